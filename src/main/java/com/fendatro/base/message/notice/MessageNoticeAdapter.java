/*
 * Adapter that feeds a list of notice items into an Android list, turning each item into one of
 * four row layouts chosen by its notice type. getView inflates or reuses a row, keeps the row's
 * found child views in a holder object stored as the view tag, and then passes the holder and item
 * to the matching fill method. Every fill method first sets the shared time and read/unread parts
 * through dealTime and dealStatus and then sets its own title, name, avatar and detail texts.
 * Order and comment rows also read the tourist-app flag to choose whose name and avatar to show.
 */
package com.fendatro.base.message.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.FendatroNoticeConstant;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.adapter.BaseMessageAdapter;
import com.fendatro.base.message.bean.FendatroNoticeItem;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.emoji.ParseEmojiMsgUtil;
import com.fendatro.base.utils.FendatroTimeUtil;
import com.fendatro.lib.R;

import java.util.List;

/**
 * 消息通知列表适配器
 */

public class MessageNoticeAdapter extends BaseMessageAdapter {

	/**
	 * The caller's list object itself, not a copy, so getCount, getItem and every row bind read
	 * whatever that list holds at the time of the call.
	 */
	private List<FendatroNoticeItem> datas;
	private LayoutInflater mInflater = null;
	private Context mContext;

	public MessageNoticeAdapter(Context context, List<FendatroNoticeItem> datas) {
		mContext = context;
		this.datas = datas;
		// Built once from the context and used for every row inflation in getView.
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Follows the List contract, so a position outside 0..size-1 throws
		// IndexOutOfBoundsException.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow an item when the list is reordered
		// or items are inserted.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the four layouts handled in getView; Android requires getItemViewType to
		// return a value from 0 to this count minus one.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// The notice type from FendatroNoticeConstant decides both the layout and the holder class.
		// The same item must always map to the same value.
		FendatroNoticeItem dataItem = datas.get(position);
		return FendatroNoticeConstant.getNoticeType(dataItem.getType());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exactly one of these four holders is filled in below, the one that matches the row's
		// type; the others stay null and are never passed on.
		CustomViewHolder customViewHolder = null;
		RichViewHolder richViewHolder = null;
		OrderViewHolder orderViewHolder = null;
		CommentViewHolder commentViewHolder = null;
		if (convertView == null) {

			switch (getItemViewType(position)) {
			case 0: // 自定义
				convertView = mInflater.inflate(R.layout.layout_message_notice_custom_item, null);

				customViewHolder = new CustomViewHolder();
				customViewHolder.tv_time = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_custom_time_tv);
				customViewHolder.iv_head = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_custom_head_iv);
				customViewHolder.tv_title = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_custom_title_tv);
				customViewHolder.tv_content = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_custom_content_tv);

				// The four read-status views use the same ids in all four layouts, so the
				// BaseViewHolder fields are looked up the same way in every case.
				customViewHolder.view_unRead = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_unread_view);
				customViewHolder.tv_unRead_tips = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_unread_tips_tv);
				customViewHolder.view_hasRead = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_hasread_view);
				customViewHolder.tv_hasRead_tips = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_hasread_tips_tv);
				// Storing the holder as the tag lets a recycled row skip all the findViewById
				// lookups on its next bind.
				convertView.setTag(customViewHolder);
				break;
			case 1: // 图文信息
				convertView = mInflater.inflate(R.layout.layout_message_notice_richtxt_item, null);

				richViewHolder = new RichViewHolder();
				richViewHolder.tv_time = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_richtxt_time_tv);
				richViewHolder.iv_face = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_richtxt_face_iv);
				richViewHolder.tv_title = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_richtxt_title_tv);
				richViewHolder.tv_content = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_richtxt_content_tv);

				richViewHolder.view_unRead = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_unread_view);
				richViewHolder.tv_unRead_tips = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_unread_tips_tv);
				richViewHolder.view_hasRead = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_hasread_view);
				richViewHolder.tv_hasRead_tips = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_hasread_tips_tv);
				convertView.setTag(richViewHolder);
				break;
			case 2: // 订单通知
				convertView = mInflater.inflate(R.layout.layout_message_notice_order_item, null);

				orderViewHolder = new OrderViewHolder();
				orderViewHolder.tv_time = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_order_time_tv);
				orderViewHolder.iv_head = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_order_head_iv);
				orderViewHolder.tv_name = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_order_name_tv);
				orderViewHolder.tv_title = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_order_title_tv);
				orderViewHolder.tv_order_createtime = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_order_createtime_tv);
				orderViewHolder.tv_order_num = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_order_num_tv);
				orderViewHolder.tv_order_status = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_order_status_tv);

				orderViewHolder.view_unRead = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_unread_view);
				orderViewHolder.tv_unRead_tips = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_unread_tips_tv);
				orderViewHolder.view_hasRead = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_hasread_view);
				orderViewHolder.tv_hasRead_tips = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_hasread_tips_tv);
				convertView.setTag(orderViewHolder);
				break;
			case 3: // 评论通知
				convertView = mInflater.inflate(R.layout.layout_message_notice_comment_item, null);

				commentViewHolder = new CommentViewHolder();
				commentViewHolder.tv_time = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_comment_time_tv);
				commentViewHolder.iv_head = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_comment_head_iv);
				commentViewHolder.tv_name = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_comment_name_tv);
				commentViewHolder.tv_title = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_comment_title_tv);
				commentViewHolder.tv_order_createtime = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_comment_createtime_tv);
				commentViewHolder.tv_order_num = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_comment_num_tv);
				commentViewHolder.tv_order_status = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_comment_status_tv);

				commentViewHolder.view_unRead = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_unread_view);
				commentViewHolder.tv_unRead_tips = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_unread_tips_tv);
				commentViewHolder.view_hasRead = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_hasread_view);
				commentViewHolder.tv_hasRead_tips = ViewFinder.findViewById(convertView, R.id.activity_message_notice_item_status_hasread_tips_tv);
				convertView.setTag(commentViewHolder);
				break;
			default:
				break;
			}

		} else {
			// The list only hands back a convertView that was created for the same view type, so
			// casting the tag to the holder class for that type matches the holder stored when the
			// row was inflated.
			switch (getItemViewType(position)) {
			case 0: // 自定义
				customViewHolder = (CustomViewHolder) convertView.getTag();
				break;
			case 1: // 图文信息
				richViewHolder = (RichViewHolder) convertView.getTag();
				break;
			case 2: // 订单通知
				orderViewHolder = (OrderViewHolder) convertView.getTag();
				break;
			case 3: // 评论通知
				commentViewHolder = (CommentViewHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}

		// The item is fetched again after the view is ready, and the type below is recomputed from
		// it, so holder and data always come from the same position.
		FendatroNoticeItem dataItem = datas.get(position);

		switch (getItemViewType(position)) {
		case 0: // 自定义
			fillCustomData(customViewHolder, dataItem);
			break;
		case 1: // 图文信息
			fillRichData(richViewHolder, dataItem);
			break;
		case 2: // 订单通知
			fillOrderData(orderViewHolder, dataItem);
			break;
		case 3: // 评论通知
			fillCommentData(commentViewHolder, dataItem);
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 父类 处理时间
	 * 
	 * @param viewHolder
	 * @param ywMessage
	 */
	private void dealTime(BaseViewHolder viewHolder, YWMessage ywMessage) {
		// Formats the message's time in milliseconds with FendatroTimeUtil.getTime1 and writes it
		// to the shared time view.
		viewHolder.tv_time.setText(FendatroTimeUtil.getTime1(ywMessage.getTimeInMillisecond()));
	}

	/**
	 * 父类 处理 读取状态
	 * 
	 * @param viewHolder
	 * @param ywMessage
	 */
	private void dealStatus(BaseViewHolder viewHolder, YWMessage ywMessage) {
		// Only status 0 counts as unread; any other value shows the read view. Exactly one of the
		// two views is visible after this, which also resets a recycled row.
		if (ywMessage.getMsgReadStatus() == 0) { // 未读
			viewHolder.view_unRead.setVisibility(View.VISIBLE);
			viewHolder.view_hasRead.setVisibility(View.GONE);
		} else { // 已读
			viewHolder.view_unRead.setVisibility(View.GONE);
			viewHolder.view_hasRead.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 自定义样式 消息
	 * 
	 * @param viewHolder
	 * @param dataItem
	 */
	private void fillCustomData(CustomViewHolder viewHolder, FendatroNoticeItem dataItem) {
		// The whole row is filled only when a body was parsed for the item.
		if (dataItem.getBody() != null) {

			dealTime(viewHolder, dataItem.getYwMessage());
			dealStatus(viewHolder, dataItem.getYwMessage());

			// The avatar path comes from the author id of the underlying message, and the image
			// address is a fixed prefix, that path and the suffix "@100w".
			String avatarPath = UserProfileHelper.getUserAvatar(dataItem.getYwMessage().getAuthorUserId());
			String url = "http://img.cdn.example/images/" + avatarPath + "@100w";
			BitmapHelper.getInstance().displayImage(url, viewHolder.iv_head, BitmapHelper.headOptions);

			viewHolder.tv_title.setText(dataItem.getMessage());
			viewHolder.tv_content.setText(dataItem.getBody().getContent());
		}
	}

	/**
	 * 图文信息 消息
	 * 
	 * @param viewHolder
	 * @param dataItem
	 */
	private void fillRichData(RichViewHolder viewHolder, FendatroNoticeItem dataItem) {
		if (dataItem.getBody() != null) {
			dealTime(viewHolder, dataItem.getYwMessage());
			dealStatus(viewHolder, dataItem.getYwMessage());

			// Measured sizes are 0 until the view has been laid out, which is the case for a
			// freshly inflated row on its first bind.
			int w = viewHolder.iv_face.getMeasuredWidth();
			int h = viewHolder.iv_face.getMeasuredHeight();
			String pic_suffix = null;
			if (w != 0 && h != 0) {
				// For example, a cover view measured at 300 by 200 gives the suffix
				// "@300w_200h_1e_1c".
				pic_suffix = String.format("@%dw_%dh_1e_1c", w, h);
			}
			// With no suffix the cover path is requested as is, with the loader's default options
			// rather than the head options used for avatars.
			BitmapHelper.getInstance().displayImage("http://img.cdn.example/images/" + dataItem.getBody().getCover() + (pic_suffix == null ? "" : pic_suffix), viewHolder.iv_face);

			viewHolder.tv_title.setText(dataItem.getMessage());
			viewHolder.tv_content.setText(dataItem.getBody().getContent());
		}
	}

	/**
	 * 订单相关 消息
	 * 
	 * @param viewHolder
	 * @param dataItem
	 */
	private void fillOrderData(OrderViewHolder viewHolder, FendatroNoticeItem dataItem) {

		dealTime(viewHolder, dataItem.getYwMessage());
		dealStatus(viewHolder, dataItem.getYwMessage());

		// Decides whose details the row shows: the gd_ name and avatar in the tourist app, the
		// user name and avatar otherwise.
		boolean isPlayer = FendatroBaseApp.getInstance().isTouristApp();

		FendatroNoticeItem.BodyEntity orderBody = dataItem.getBody(); // 外层解析出来的 订单内容
																	// entity

		if (orderBody != null) {
			// Only the non-tourist branch rewrites the read-status tip texts below.
			if (isPlayer) { // 游客端
				viewHolder.tv_name.setText(orderBody.getGd_name());

				String url = "http://img.cdn.example/images/" + orderBody.getGd_avatar() + "@100w";

				BitmapHelper.getInstance().displayImage(url, viewHolder.iv_head, BitmapHelper.headOptions);
			} else { // 非游客端
				viewHolder.tv_name.setText(orderBody.getUser_name());
				String url = "http://img.cdn.example/images/" + orderBody.getUser_avatar() + "@100w";
				BitmapHelper.getInstance().displayImage(url, viewHolder.iv_head, BitmapHelper.headOptions);

				// 更改 已读 未读 提示文字
				refreshReadStatusTips(dataItem.getType(), viewHolder.tv_unRead_tips, viewHolder.tv_hasRead_tips);
			}

			viewHolder.tv_title.setText(dataItem.getMessage());
			// The order creation time is formatted with the pattern yyyy-MM-dd HH:mm.
			viewHolder.tv_order_createtime.setText("创建时间: " + TimeUtil.getDateStringFromPhpTime(orderBody.getOd_ctime(), "yyyy-MM-dd HH:mm"));
			viewHolder.tv_order_num.setText("订单编号: " + orderBody.getOd_id());
			// The status text comes from the message type, not from a field in the body.
			viewHolder.tv_order_status.setText("订单状态: " + getOrderTypeTips(dataItem.getType()));
		} else {

			// Without a body the name is cleared and the three labels are shown with no values,
			// while the title still comes from the message.
			viewHolder.tv_name.setText("");

			viewHolder.tv_title.setText(dataItem.getMessage());
			viewHolder.tv_order_createtime.setText("创建时间: ");
			viewHolder.tv_order_num.setText("订单编号: ");
			viewHolder.tv_order_status.setText("订单状态: ");

		}
	}

	/**
	 * 根据消息类型 显示不同 订单状态
	 * 
	 * @param type
	 * @return
	 */
	private String getOrderTypeTips(int type) {
		// Any type not listed returns this default text, for example type 7.
		String status = "未知";
		switch (type) {
		case 1: // 有新订单
			status = "新订单";
			break;
		case 2: // 接单
			status = "已接受";
			break;
		case 3: // 拒单
			status = "已拒绝";
			break;
		case 4: // 已取消
			status = "已取消";
			break;
		// Types 4 and 5 give the same status text.
		case 5: // 已取消
			status = "已取消";
			break;
		case 6: // 已完成
			status = "已完成";
			break;
		case 10: // 评论 消息
			status = "您有新的评论";
			break;
		default:
			break;
		}
		return status;
	}

	/**
	 * 评论相关 消息
	 * 
	 * @param viewHolder
	 * @param dataItem
	 */
	private void fillCommentData(CommentViewHolder viewHolder, FendatroNoticeItem dataItem) {
		// Unlike fillOrderData, the tip texts are rewritten here in both apps and before the body
		// is checked.
		dealTime(viewHolder, dataItem.getYwMessage());
		dealStatus(viewHolder, dataItem.getYwMessage());

		// 更改 已读 未读 提示文字
		refreshReadStatusTips(dataItem.getType(), viewHolder.tv_unRead_tips, viewHolder.tv_hasRead_tips);

		viewHolder.tv_title.setText(dataItem.getMessage());

		boolean isPlayer = FendatroBaseApp.getInstance().isTouristApp();

		FendatroNoticeItem.BodyEntity orderBody = dataItem.getBody(); // 外层解析出来的 订单内容
																	// entity
		if (orderBody != null) {
			if (isPlayer) { // 游客端
				viewHolder.tv_name.setText(orderBody.getGd_name());

				String url = "http://img.cdn.example/images/" + orderBody.getGd_avatar() + "@100w";
				BitmapHelper.getInstance().displayImage(url, viewHolder.iv_head, BitmapHelper.headOptions);

				// 根据消息类型 再赋值
				switch (dataItem.getType()) {
				// The field named for creation time is reused to hold the reply text after emoji
				// parsing, and the order number and status lines are hidden.
				case 11: // 评论回复
					viewHolder.tv_order_createtime.setText(ParseEmojiMsgUtil.parseEmojiStr(dataItem.getBody().getRm_reply()));
					viewHolder.tv_order_num.setVisibility(View.GONE);
					viewHolder.tv_order_status.setVisibility(View.GONE);
					break;
				case 6: // 订单完成
					viewHolder.tv_order_createtime.setText("创建时间: " + TimeUtil.getDateStringFromPhpTime(orderBody.getRm_ctime(), "yyyy-MM-dd HH:mm"));
					// The two lines are made visible again because a recycled row may have hidden
					// them while showing a type 10 or 11 item.
					viewHolder.tv_order_num.setVisibility(View.VISIBLE);
					viewHolder.tv_order_status.setVisibility(View.VISIBLE);

					viewHolder.tv_order_num.setText("订单编号: " + orderBody.getOd_id());
					viewHolder.tv_order_status.setText("订单状态: " + getOrderTypeTips(dataItem.getType()));
					break;
				case 10: // 评论
					viewHolder.tv_order_createtime.setText(ParseEmojiMsgUtil.parseEmojiStr(dataItem.getBody().getRm_content()));
					viewHolder.tv_order_num.setVisibility(View.GONE);
					viewHolder.tv_order_status.setVisibility(View.GONE);
					break;
				// For any other type the three detail views keep whatever text and visibility the
				// row already had.
				default:
					break;
				}

			} else {
				// The non-tourist app always shows the comment content here, whatever the message
				// type, and hides the order number and status lines.
				viewHolder.tv_name.setText(orderBody.getUser_name());

				String url = "http://img.cdn.example/images/" + orderBody.getUser_avatar() + "@100w";
				BitmapHelper.getInstance().displayImage(url, viewHolder.iv_head, BitmapHelper.headOptions);

				viewHolder.tv_order_createtime.setText(ParseEmojiMsgUtil.parseEmojiStr(dataItem.getBody().getRm_content()));
				viewHolder.tv_order_num.setVisibility(View.GONE);
				viewHolder.tv_order_status.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tv_name.setText("");

			viewHolder.tv_order_createtime.setText("创建时间: ");
			// Visibility is restored so that a recycled row whose lines were hidden shows the
			// empty labels.
			viewHolder.tv_order_num.setVisibility(View.VISIBLE);
			viewHolder.tv_order_status.setVisibility(View.VISIBLE);
			viewHolder.tv_order_num.setText("订单编号: ");
			viewHolder.tv_order_status.setText("订单状态: ");
		}
	}

	/**
	 * 根据 消息类型 更改 已读 未读 提示字符串
	 * 
	 * @param type
	 * @param tv_unRead_tips
	 * @param tv_hasRead_tips
	 */
	private void refreshReadStatusTips(int type, TextView tv_unRead_tips, TextView tv_hasRead_tips) {
		// Sets the pair of tip texts shown next to the unread and read markers; each case writes
		// both, so a recycled row never keeps a tip from another type.
		switch (type) {
		case 1: // 有新订单
			tv_unRead_tips.setText("● 立即处理");
			tv_hasRead_tips.setText("已处理");
			break;
		case 6: // 订单完成
			tv_unRead_tips.setText("● 去写评论");
			tv_hasRead_tips.setText("已评论");
			break;
		case 10: // 评论
			tv_unRead_tips.setText("● 立即查看");
			tv_hasRead_tips.setText("已查看");
			break;
		case 7:
			tv_unRead_tips.setText("● 立即回复");
			tv_hasRead_tips.setText("已回复");
			break;
		case 11: // 评论回复
			tv_unRead_tips.setText("● 立即查看");
			tv_hasRead_tips.setText("已查看");
			break;
		// Types 10 and 11 use the same texts as this default.
		default: // 默认 查看
			tv_unRead_tips.setText("● 立即查看");
			tv_hasRead_tips.setText("已查看");
			break;
		}
	}

	/**
	 * 基类viewHolder
	 */
	class BaseViewHolder {
		/**
		 * Views shared by all four row layouts; dealTime and dealStatus work on this type so that
		 * they accept any of the holders.
		 */
		TextView tv_time;

		View view_unRead;
		TextView tv_unRead_tips;
		View view_hasRead;
		TextView tv_hasRead_tips;
	}

	/**
	 * 自定义类 视图
	 */
	class CustomViewHolder extends BaseViewHolder {

		/**
		 * Filled from the custom layout's head view and loaded from the author's avatar path.
		 */
		ImageView iv_head; // 头像
		TextView tv_title;
		TextView tv_content;

	}

	/**
	 * 订单相关类 视图
	 */
	class OrderViewHolder extends BaseViewHolder {

		ImageView iv_head; // 头像
		TextView tv_title;
		TextView tv_name;

		/**
		 * Shows the order creation time, order number and order status, each behind its own label.
		 */
		TextView tv_order_createtime;
		TextView tv_order_num;
		TextView tv_order_status;

	}

	/**
	 * 评论相关类 视图
	 */
	class CommentViewHolder extends BaseViewHolder {

		ImageView iv_head; // 头像
		TextView tv_title;
		TextView tv_name;

		/**
		 * In comment rows the creation-time view may instead hold comment or reply text, and the
		 * number and status views can be hidden.
		 */
		TextView tv_order_createtime;
		TextView tv_order_num;
		TextView tv_order_status;
	}

	/**
	 * 图文信息类 视图
	 */
	class RichViewHolder extends BaseViewHolder {

		/**
		 * Its measured size sets the size suffix of the cover image address.
		 */
		ImageView iv_face; // 封面
		TextView tv_title;
		TextView tv_content;

	}
}
