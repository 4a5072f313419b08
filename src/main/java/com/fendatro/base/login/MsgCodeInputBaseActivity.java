/*
 * Runs the SMS-code entry screen. It reads a phone number, a send-code type and an optional button
 * label from the launching Intent, starts a 60-tick countdown, and lets the user submit the typed
 * code to the server. A Timer thread decrements updateTime once per second and posts each value to
 * a main-thread Handler. The Handler shows the remaining seconds and, once the count is spent,
 * tears the timer down and re-enables the "收不到验证码？" link, which opens a bottom menu for re-sending
 * a text or voice code. When the server accepts the code, its result string goes back to the
 * caller under INTENT_KEY_RESULT_TOKEN with RESULT_OK.
 */
package com.fendatro.base.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.SendCodeType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 短信验证码输入界面
 *   倒计时结束后可点击“收不到验证码？”弹出菜单，可重新发送短信验证码或语音验证码。
 *   验证成功后通过 INTENT_KEY_RESULT_TOKEN 返回验证结果。
 */
public class MsgCodeInputBaseActivity extends FendatroBaseActivity implements
		View.OnClickListener {
	public static final String INTENT_KEY_USER_PHONE_STR = "MsgCodeInputBaseActivity.INTENT_KEY_USER_PHONE_STR";
	public static final String INTENT_KEY_NEED_CHECK_PHONE = "MsgCodeInputBaseActivity.INTENT_KEY_NEED_CHECK_PHONE";
	
	public static final String INTENT_KEY_NEXT_BTN_TXT = "MsgCodeInputBaseActivity.INTENT_KEY_NEXT_BTN_TXT";
	/**
	 * Extra key for the verification result string in the result Intent; callers read it in
	 * onActivityResult.
	 */
	public static final String INTENT_KEY_RESULT_TOKEN = "MsgCodeInputBaseActivity.INTENT_KEY_RESULT_TOKEN";

	private final static int TIMER_START = 1;
	private final static int TIMER_STOP = 2;

	/**
	 * Number of one-second ticks per countdown; countDownSchedule copies it into updateTime each
	 * time it starts a timer.
	 */
	private static int SCHEDULE_TIME = 60;
	protected Timer timer;
	protected CodeTimerTask timerTask = null;
	/**
	 * Remaining seconds, decremented on the Timer thread by CodeTimerTask; at 0 the next tick
	 * sends TIMER_STOP instead of a count.
	 */
	protected int updateTime = 0;

	protected String userPhone;        // 手机号码
	
	private SendCodeType sendCodeType = SendCodeType.None;  // 检测短信验证码类型
	
	protected Button backButton;
	protected TextView phoneNumTextView; // 通过intent传过来的手机号码
	protected EditText msgCodeEditText;  // 短信验证码输入框
	protected Button nextButton;
	
	protected LinearLayout bottomLayout;
	protected View bottomBlankView;
	protected TextView reSendTextView;	// 重新发送
	protected TextView sendVedioTextView;   // 语音验证码
	protected TextView cancelTextView;
	
	protected TextView notReciveTextView;
	private String btnString;
	
	@Override
	public void loadXml(){
		setAbContentView(R.layout.activity_msg_code_input);
		setTitleVisible(false);
	}
	@Override
	protected int requestStatusbarColorId() {
		return R.color.theme_color_light;
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			userPhone = getIntent().getStringExtra(INTENT_KEY_USER_PHONE_STR);
			// This type is forwarded unchanged to getSendVerCodeParams whenever a code is re-sent
			// from this screen.
			sendCodeType = (SendCodeType) getIntent().getSerializableExtra(INTENT_KEY_NEED_CHECK_PHONE);
			btnString = getIntent().getStringExtra(INTENT_KEY_NEXT_BTN_TXT);
		}
	}
	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.msg_code_input_activity_title_back_btn);
		phoneNumTextView = (TextView) findViewById(R.id.msg_code_input_activity_phone_num_tv);
		msgCodeEditText = (EditText) findViewById(R.id.msg_code_input_activity_msg_code_et);
		nextButton = (Button) findViewById(R.id.msg_code_input_activity_next_btn);
		notReciveTextView = (TextView) findViewById(R.id.msg_code_input_activity_note_tv);
		bottomLayout = (LinearLayout) findViewById(R.id.msg_code_input_activity_bottom_layout);
		bottomBlankView = findViewById(R.id.msg_code_input_activity_bottom_blank_v);
		reSendTextView = (TextView) findViewById(R.id.msg_code_input_activity_resent_tv);
		sendVedioTextView = (TextView) findViewById(R.id.msg_code_input_activity_voice_code_tv);
		cancelTextView = (TextView) findViewById(R.id.msg_code_input_activity_cancel_tv);
	}
	@Override
	public void setViewData() {
		// Without a phone number there is nothing to verify, so the screen closes before any
		// listener or timer is set up.
		if (userPhone == null) {
			L.e("数据异常");
			finish();
		}else{
			// Callers pass the number with its country code but no plus sign, for example "86"
			// followed by the digits, so it displays as "+86" and the digits.
			phoneNumTextView.setText("+"+AbStrUtil.stringNotNull(userPhone));
			if(!AbStrUtil.isEmpty(btnString)){
				nextButton.setText(btnString);
			}
			
			backButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			notReciveTextView.setOnClickListener(this);
			bottomBlankView.setOnClickListener(this);
			reSendTextView.setOnClickListener(this);
			sendVedioTextView.setOnClickListener(this);
			cancelTextView.setOnClickListener(this);
			
			// The re-send menu starts hidden and the countdown begins at once, on the basis that a
			// code was sent before this screen opened.
			bottomLayout.setVisibility(View.GONE);
			countDownSchedule();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the Timer thread so it does not keep posting ticks to the Handler after the
		// Activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.msg_code_input_activity_next_btn) { //校验短信验证码
			invalidateVerCode();
		} else if (v.getId() == R.id.msg_code_input_activity_title_back_btn) {
			finish();
		} else if (v.getId() == R.id.msg_code_input_activity_note_tv) {
			// The user can only reach this after TIMER_STOP, because the Handler makes the link
			// unclickable during the countdown.
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.msg_code_input_activity_resent_tv) {
			// The countdown restarts only if the server reports that the text code was sent; the
			// menu hides either way.
			sendVerCode();
			bottomLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.msg_code_input_activity_voice_code_tv) {
			// A voice code does not restart the countdown, so the link stays available afterwards.
			sendVerCode(true);
			bottomLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.msg_code_input_activity_cancel_tv) {
			bottomLayout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.msg_code_input_activity_bottom_blank_v) {
			bottomLayout.setVisibility(View.GONE);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (TIMER_START):
				notReciveTextView.setFocusable(false);
				notReciveTextView.setClickable(false);
				Integer timeDown = (Integer) msg.obj;
				notReciveTextView.setText(String.format("接收短信验证码倒计时：%1$s秒",String.valueOf(timeDown)));
				break;
			case (TIMER_STOP):
				// Cancelling both the Timer and the task ends the background thread; the fields
				// are nulled so a later countDownSchedule builds fresh objects.
				if (timer != null) {
					timer.purge();
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				notReciveTextView.setFocusable(true);
				notReciveTextView.setClickable(true);
				notReciveTextView.setText("收不到验证码？");
				break;
			default:
				break;
			}
		}
	};

	class CodeTimerTask extends TimerTask {

		@Override
		public void run() {
				Message message = Message.obtain();
				// Trace with SCHEDULE_TIME 60: the first run at delay 0 posts 59, the run about 59
				// seconds later posts 0, and the next run finds updateTime at 0 and posts
				// TIMER_STOP.
				if(updateTime <= 0){
					message.what = TIMER_STOP;
				}else {
					message.what= TIMER_START;
					message.obj = --updateTime;
				}
				handler.sendMessage(message);
		}
	}

	// 开启启倒记时
	private void countDownSchedule() {
		// Each call creates a new Timer and task; the first tick fires immediately and then every
		// 1000 ms.
		updateTime = SCHEDULE_TIME;
		timer = new Timer();
		timerTask = new CodeTimerTask();
		timer.schedule(timerTask, 0, 1000);
	}

	// 检测输入的验证码是否正确
	private void invalidateVerCode() {
		final String verCode = msgCodeEditText.getText().toString();
		// An empty field is rejected locally with a toast, and no request is sent.
		if (AbStrUtil.isEmpty(verCode)) {
			showToast("请输入验证码");
			return;
		}
		HttpManager.post(MsgCodeInputBaseActivity.this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDVERIFYCODE),
				FendatroBaseParams.verifyVerCodeParams(userPhone, verCode),
				new FendatroHttpResponseHandler(MsgCodeInputBaseActivity.this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody,
								ResultOnlyBean.class);
						if (bean == null) {
							showToast("验证异常，请重试");
						} else if (!bean.isSuccess()) {
							// Server code 1001 means a wrong code and gets its own toast; other
							// failure codes show the server's message.
							if (1001 == bean.getCode()) { // 验证码错误提示
								showToast("验证码错误");
							} else {
								bean.showMessageWithCode();
							}
						} else {
							// Stops the countdown before finishing so no further ticks reach this
							// screen.
							handler.sendEmptyMessage(TIMER_STOP);
							Intent intent = new Intent();
							intent.putExtra(INTENT_KEY_RESULT_TOKEN, bean.getResult());
							setResult(RESULT_OK,intent);
							finish();
						}
					}
				});

	}


	// 发送短信验证码，默认是文本验证码
	private void sendVerCode() {
		sendVerCode(false);
	}
		
	// 发送短信验证码或者是语音验证码
	private void sendVerCode(final boolean isVoice) {
		// Asks the server to send a new code to the same number with the same type; isVoice
		// chooses between a voice call and a text.
		HttpManager.post(MsgCodeInputBaseActivity.this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDPHONE),
				FendatroBaseParams.getSendVerCodeParams(userPhone,sendCodeType,isVoice),
				new FendatroHttpResponseHandler(MsgCodeInputBaseActivity.this,true,true){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody,
							ResultOnlyBean.class);
					if(bean == null){
						showToast("数据异常，请重试");
					}else if(!bean.isSuccess()){
						bean.showMessageWithCode();
					}else{ 
						if (!isVoice) {
							countDownSchedule();
							T.show(MsgCodeInputBaseActivity.this, "验证码已发送到您的手机");
						}else{
							T.show(MsgCodeInputBaseActivity.this, "请注意接听验证码语音电话");
						}
					}
				}
			});
	}
}
