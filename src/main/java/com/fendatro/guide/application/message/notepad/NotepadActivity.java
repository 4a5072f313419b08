/*
 * Shows the note kept between the logged-in guide and one other user, whose id arrives as the
 * "user_id" extra. setViewData first shows the locally stored note, then registers on EventBus and
 * asks the server for the note. The title button hands the current note to NotepadEditActivity,
 * which posts the edited ChatNoteBean back over EventBus. onEventMainThread then shows that note,
 * saves it locally and starts NotePadService. noteBean is the state shared by the view refresh,
 * the edit button and both update paths.
 */
package com.fendatro.guide.application.message.notepad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.imageview.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class NotepadActivity extends BaseActivity {

	private CircleImageView iv_head;
	private TextView tv_name;
	private TextView tv_date;
	private TextView tv_adult;
	private TextView tv_child;
	private TextView tv_hotel;
	private TextView tv_detail;
	private TextView tv_airport;
	private TextView tv_airline;
	
	/**
	 * Id of the other user. If it is empty, setViewData closes the screen before any lookup.
	 */
	private String oppUserId;
	/**
	 * Current note. Null means nothing was stored or fetched, and resetViewDate then shows the
	 * 暂无数据 placeholders.
	 */
	private ChatNoteBean noteBean;

	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_chat_note);
		initTitle("记事本");

		setRightTitleBtn("编 辑", R.color.white, 0, new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NotepadActivity.this, NotepadEditActivity.class);
				// noteBean may still be null here, and the edit screen then builds a new note at
				// status 0.
				intent.putExtra(NotepadEditActivity.INTENT_KEY_NOTEPAD_BEAN, noteBean);
				intent.putExtra("user_id", oppUserId);
				startActivity(intent);
			}
			
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			oppUserId = getIntent().getStringExtra("user_id"); 
		}
	}

	@Override
	public void initView() {
		iv_head = findView(R.id.activity_chat_note_head_iv);
		tv_name = findView(R.id.activity_chat_note_name_tv);
		tv_date = findView(R.id.activity_chat_note_date_tv);
		tv_adult = findView(R.id.activity_chat_note_adult_num_tv);
		tv_child = findView(R.id.activity_chat_note_child_num_tv);
		tv_airport = findView(R.id.activity_chat_note_airport_tv);
		tv_airline = findView(R.id.activity_chat_note_airline_tv);
		tv_hotel = findView(R.id.activity_chat_note_hotel_tv);
		tv_detail = findView(R.id.activity_chat_note_detail_tv);
	}

	@Override
	public void setViewData() {
		// No note can be looked up without a user id, so the screen ends before any view, event or
		// network work.
		if (AbStrUtil.isEmpty(oppUserId)) {
			finish();
			showToast("数据出错");
			return;
		}
		
		// 显示用户信息	
		String headUrl = UserProfileHelper.getUserAvatar(oppUserId);
		// A drawable-scheme avatar is a local resource and is shown as is. Any other value is
		// treated as a server path and prefixed by getPicHeaderUrl.
		if (ImageDownloader.Scheme.ofUri(headUrl) == ImageDownloader.Scheme.DRAWABLE) {
			BitmapHelper.getInstance().displayImage(headUrl, iv_head, BitmapHelper.headOptions);
		}else{
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(headUrl), iv_head, BitmapHelper.headOptions);
		}
		tv_name.setText(UserProfileHelper.getUserName(oppUserId));
		
		// 显示记事本信息
		noteBean = FendatroApp.getInstance().getDB_Notepad().getChatNoteBean(FendatroApp.getUserLoginId(), oppUserId);
		// Shows the stored copy at once, so the screen has content before the server replies.
		resetViewDate();;
		
		// Registering here lets the ChatNoteBean posted by NotepadEditActivity reach
		// onEventMainThread. onDestroy undoes it.
		EventBus.getDefault().register(this);
		getNotepad();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	private void getNotepad() {
		RequestParams params = new RequestParams();
		params.put("guide_id", FendatroApp.getUserLoginId());
		params.put("token", FendatroApp.getUserToken());
		params.put("user_id", oppUserId);
		
		// Sends guide id, token and user id. A failed request is ignored, so the screen keeps
		// showing the local note.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_NOTEPAD_GET), params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ChatNoteBean bean = FendatroParse.getParseBean(arg2, ChatNoteBean.class);
				if (bean != null) {
					// Only a successful reply with a result replaces the shown note and overwrites
					// the local record, as a synced note (status 1), and only when the local note
					// holds no edit still waiting for NotePadService. Other replies leave both
					// untouched and only show the server message.
					if (bean.isSuccess() && bean.getResult() != null) {
						if (noteBean == null || noteBean.getDm_status() == 1) {
							noteBean = bean.getResult();
							noteBean.setDm_status(1);
							resetViewDate();
							FendatroApp.getInstance().getDB_Notepad().save(noteBean);
						}
					}else {
						bean.showMessageWithCode();
					}
				}
			}});
	}
	
	/**
	 * Start and end are stored in seconds and shown as yyyy-MM-dd, joined by a tab, dash, tab
	 * separator. Counts get a 人 suffix, so zero adults shows as "0（人）".
	 */
	private void resetViewDate() {
		if (noteBean != null) {
	    	tv_date.setText(TimeUtil.getDateStringFromPhpTime(noteBean.getDm_start(), "yyyy-MM-dd") + "\t──\t" 
	    			+ TimeUtil.getDateStringFromPhpTime(noteBean.getDm_end(), "yyyy-MM-dd"));
			tv_adult.setText(noteBean.getDm_pc() + "（人）");
			tv_child.setText(noteBean.getDm_cc() + "（人）");
			tv_airport.setText(noteBean.getDm_airport());
			tv_airline.setText(noteBean.getDm_flight());
			tv_hotel.setText(noteBean.getDm_hotel());
			tv_detail.setText(noteBean.getDm_detail());
		}else {
			tv_date.setText("暂无数据");
			tv_adult.setText("暂无数据");
			tv_child.setText("暂无数据");
			tv_airport.setText("暂无数据");
			tv_airline.setText("暂无数据");
			tv_hotel.setText("暂无数据");
			tv_detail.setText("暂无数据");
		}
	}

	/**
	 * The edit screen never posts a status-1 note: it posts 0 for a note never synced and 2 for
	 * one changed after syncing. Saving it therefore keeps the server reply in getNotepad from
	 * overwriting this edit. NotePadService is started after the save so that it finds the stored
	 * note.
	 */
	public void onEventMainThread(ChatNoteBean bean) {
		noteBean = bean;
		resetViewDate();
		FendatroApp.getInstance().getDB_Notepad().save(noteBean);
		startService(new Intent(this, NotePadService.class));
	}
}
