/*
 * Supplies the images and target screens for the shared start-comment screen, which offers
 * commenting on or complaining about a user. Both actions are refused with a toast in view-only
 * mode. If either child screen returns RESULT_OK, this screen also reports RESULT_OK and closes.
 */
package com.fendatro.guide.application.comment;

import android.content.Intent;

import com.fendatro.base.comment.BaseStartCommentActivity;
import com.fendatro.guide.R;

public class StartCommentActivity extends BaseStartCommentActivity {

	private static final int REQUEST_CODE_COMMENT_USER=11;
	private static final int REQUEST_CODE_COMPLAIN_USER=12;

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		
		// For example, request 12 returning RESULT_OK finishes with OK; a cancelled result or
		// another request code leaves the screen open.
		if ((arg0 == REQUEST_CODE_COMMENT_USER || arg0 == REQUEST_CODE_COMPLAIN_USER)
				&& arg1 == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected int requestCommentImageResource() {
		return R.drawable.comment_complain_write_a_review_to_tourist;
	}
	
	@Override
	protected int requestComplainImageResource() {
		return R.drawable.comment_complain_private_reflection_about_tourist;
	}
	
	@Override
	protected void startCommentScreen() {
		if(isViewOnly)
		{
			showToast("您不能在这里进行点评哟！");
			return;
		}
		Intent commentIntent = new Intent(this, CommentUserActivity.class);
		commentIntent.putExtra("user_id", userId);
		
		// The name and order id are sent only when an order summary exists; otherwise the comment
		// screen gets just user_id.
		if(orderSummaryBean!=null)
		{
			commentIntent.putExtra("user_name", orderSummaryBean.getGuide());
			commentIntent.putExtra("order_id", orderSummaryBean.getOrderId());
		}
		startActivityForResult(commentIntent, REQUEST_CODE_COMMENT_USER);
	}

	@Override
	protected void startComplainScreen() {
		if(isViewOnly)
		{
			showToast("您不能在这里进行投诉哟！");
			return;
		}
		Intent complainIntent = new Intent(this, ComplainUserActivity.class);
		complainIntent.putExtra("ComplainUserActivity.INTENT_KEY_USER_ID", userId);
		
		// The complaint screen uses its own prefixed extra keys, not the plain keys used for
		// comments.
		if(orderSummaryBean!=null)
			complainIntent.putExtra("ComplainUserActivity.INTENT_KEY_ORDER_ID", orderSummaryBean.getOrderId());
		startActivityForResult(complainIntent, REQUEST_CODE_COMPLAIN_USER);
	}
}
