/*
 * Binds a phone number to a WeChat login before registration. The WeChat profile and token arrive
 * in the launching Intent, the user picks a country code through CountryActivity and types a
 * number, and sendVerCode asks the server to send a code to that number with the country code in
 * front. On success the screen opens MsgCodeInputBaseActivity for result, and when it returns
 * RESULT_OK its result string goes to the subclass's doWechatRegister. A separate chain runs
 * downloadWXAvatar, then uploadWXAvatar, then updateWXAvatar, then updateAvatar: it fetches the
 * WeChat head image, uploads it and links the uploaded name to the user, stopping silently at any
 * failure.
 */
package com.fendatro.base.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.imageloader.ImageLoaderTask;
import com.alibaba.sdk.android.media.imageloader.LoadingListener;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.CountryActivity;
import com.fendatro.base.contants.SendCodeType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.wechat.WechatInfoBean;
import com.fendatro.lib.R;

import org.apache.http.Header;

/* 
   微信登录后绑定手机号码界面：
     选择国家区号、填写手机号码并发送短信验证码，验证通过后执行微信注册。
*/
public abstract class OpenRegisterPhoneBaseActivity extends FendatroBaseActivity implements View.OnClickListener {
	public static final String INTENT_KEY_WECHAT_INFO_BEAN = "OpenRegisterPhoneActivity.INTENT_KEY_WECHAT_INFO_BEAN";
	public static final String INTENT_KEY_WECHAT_TOKEN = "OpenRegisterPhoneActivity.INTENT_KEY_WECHAT_TOKEN";
	
	/**
	 * Used as the request code for the code-entry screen; it must differ from
	 * REQUEST_CODE_SELECT_CONTRY so onActivityResult can tell the two results apart.
	 */
	protected static final int RESULT_CODE_MSG_CODE_INPUT_SCREEN = 12;
	protected static final int REQUEST_CODE_SELECT_CONTRY = 11;
	
	protected Button backButton;//返回按钮
	protected LinearLayout countrySelectLayout; // 选择国家 布局
	protected TextView contrySelectedTextView;  //已选择的国家
	protected EditText phoneHeaderEditText; // 手机号码头
	/**
	 * Stored without the plus sign. The "+" is added only for display, and the raw digits are put
	 * in front of the number sent to the server, for example "86" plus the typed number.
	 */
	protected String phoneHeader="86";
	
	protected ClearEditText phoneEditText; // 输入手机号码
	protected String phoneNum;
	protected Button sendButton;
	protected Button bindButton;
	
	protected UserLoginBean userLoginBean; //登陆用户信息
	
	protected WechatInfoBean wechatInfoBean;  // 从微信返回的用户信息
	protected String wechatToken; // 微信生成的token
	
	@Override
	public void loadXml(){
		setAbContentView(R.layout.activity_open_register_phone);
		setTitleVisible(false);
	}
	@Override
	protected int requestStatusbarColorId() {
		return R.color.theme_color_light;
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		if(getIntent()!=null){
			wechatToken = getIntent().getStringExtra(INTENT_KEY_WECHAT_TOKEN);
			wechatInfoBean = (WechatInfoBean) getIntent().getSerializableExtra(INTENT_KEY_WECHAT_INFO_BEAN);
		}
		
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.open_register_phone_activity_title_back_btn);
		countrySelectLayout = (LinearLayout) findViewById(R.id.open_register_phone_activity_contry_select_layout);
		contrySelectedTextView = (TextView) findViewById(R.id.open_register_phone_activity_contry_selected_tv);
		phoneHeaderEditText = (EditText) findViewById(R.id.open_register_phone_activity_phone_head_et);
		phoneEditText = (ClearEditText) findViewById(R.id.open_register_phone_activity_phone_et);
		sendButton = (Button) findViewById(R.id.open_register_phone_activity_send_msg_code_btn);
		bindButton = (Button) findViewById(R.id.open_register_phone_activity_bind_btn);
		
		
	}

	@Override
	public void setViewData() {
		// The WeChat profile is required, so the screen closes without it; a missing token is only
		// logged and the screen stays usable.
		if(wechatInfoBean == null){
			L.e("Get wechat info bean from intent is null.");
			finish();
		}else{
			if(AbStrUtil.isEmpty(wechatToken)){
				L.e("Get wechat token from intent is empty.");
			}
			
			phoneHeaderEditText.setText("+"+phoneHeader);
			
			backButton.setOnClickListener(this);
			countrySelectLayout.setOnClickListener(this);
			contrySelectedTextView.setOnClickListener(this);
			sendButton.setOnClickListener(this);
			bindButton.setOnClickListener(this);
			phoneHeaderEditText.setOnClickListener(this);
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The country result is applied whenever data is present, whatever the resultCode; it
		// reads the "phoneHead" and "country" extras and updates both the label and the code
		// field.
		if(REQUEST_CODE_SELECT_CONTRY == requestCode){
			if(null != data){
				phoneHeader = AbStrUtil.stringNotNull(data.getExtras().getString("phoneHead"));
				String country = AbStrUtil.stringNotNull(data.getExtras().getString("country"));
				L.d("phoneHead:"+phoneHeader+",country:"+country);
				contrySelectedTextView.setText(country);
				phoneHeaderEditText.setText("+"+phoneHeader);
			}
		}else if(RESULT_CODE_MSG_CODE_INPUT_SCREEN == requestCode && resultCode==Activity.RESULT_OK){
			if (data != null) {
				String micode = data.getStringExtra(MsgCodeInputBaseActivity.INTENT_KEY_RESULT_TOKEN);
				doWechatRegister(micode);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the country row, its label or the country-code field all open the country
		// picker.
		if(v.getId() == R.id.open_register_phone_activity_contry_select_layout 
				|| v.getId()==R.id.open_register_phone_activity_phone_head_et 
				|| v.getId() == R.id.open_register_phone_activity_contry_selected_tv){
			Intent intent = new Intent(OpenRegisterPhoneBaseActivity.this, CountryActivity.class);
			OpenRegisterPhoneBaseActivity.this.startActivityForResult(intent, REQUEST_CODE_SELECT_CONTRY);
		}else if(v.getId() == R.id.open_register_phone_activity_send_msg_code_btn ){
			sendVerCode();
		}else if( v.getId() == R.id.open_register_phone_activity_bind_btn){
		}else if(v.getId() == R.id.open_register_phone_activity_title_back_btn)
			finish();
	}
	
	// 启动填写验证码界面
	protected void startMsgCodeInputScreen(){
		Intent it = new Intent(OpenRegisterPhoneBaseActivity.this, MsgCodeInputBaseActivity.class);
		// Reads the number from the field again and joins it to the country code without a plus;
		// MsgCodeInputBaseActivity adds the plus when it shows the number.
		it.putExtra(MsgCodeInputBaseActivity.INTENT_KEY_USER_PHONE_STR, phoneHeader+phoneEditText.getText().toString());
		// SendCodeType.None is also the type sendVerCode uses, so re-sends from the code screen
		// use the same type as the first send.
		it.putExtra(MsgCodeInputBaseActivity.INTENT_KEY_NEED_CHECK_PHONE,SendCodeType.None);
		// Replaces the code screen's next-button label with this text.
		it.putExtra(MsgCodeInputBaseActivity.INTENT_KEY_NEXT_BTN_TXT, "绑定");
		startActivityForResult(it, RESULT_CODE_MSG_CODE_INPUT_SCREEN);
	}
	
	// 发送短信验证码
	private void sendVerCode() {
		phoneNum = phoneEditText.getText().toString();
		if (AbStrUtil.isEmpty(phoneNum)) {
			showToast("请填写手机号");
			return;
		} else if ("86".equals(phoneHeader) && !AbStrUtil.isInnerMobileNo(phoneNum)) {
			showToast("请填写正确的手机号");
			return;
		}
		// The first code is sent from here, and the code screen starts its countdown on the basis
		// that this send succeeded.
		HttpManager.post(OpenRegisterPhoneBaseActivity.this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SENDPHONE), FendatroBaseParams.getSendVerCodeParams(
				phoneHeader + phoneNum, SendCodeType.None,false), new FendatroHttpResponseHandler(
				OpenRegisterPhoneBaseActivity.this, true, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody,
						ResultOnlyBean.class);
				if(bean==null){
					showToast("数据异常，请重试");
					return;
				}else if(!bean.isSuccess()){
					bean.showMessageWithCode();
				}else {
					// The code screen opens only after the server confirms the send.
					startMsgCodeInputScreen();
				}
			}
		});
	}
	
	// 下载微信头像，上传后设置为用户头像
	protected void downloadWXAvatar(){
		// Does nothing without a WeChat profile, and a failed image load is ignored.
		if(wechatInfoBean!=null){
			// 1.下载微信首像
			AlbcManager.getInstance().loadImage(wechatInfoBean.getHeadimgurl(), new LoadingListener() {
				@Override
				public void onLoadingFailed(ImageLoaderTask imageLoaderTask, String s) {
				}
				@Override
				public void onLoadingComplete(ImageLoaderTask imageLoaderTask) {
					if (imageLoaderTask != null) {
						// The downloaded image bytes go straight to the upload step.
						uploadWXAvatar(imageLoaderTask.getImageInfo().getData());
					} 
				}
			});
		}
	}
	
	// 2. 上传微信首像，上传失败不提示
	private void uploadWXAvatar(byte[] data){
		// Uploads under the "/images" path; only a parsed, successful result with a file name
		// moves on to the linking step.
		AlbcManager.getInstance().uploadDatas(data, "/images", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				UploadResultBean bean = FendatroParse.getParseObjectBean(bytes, UploadResultBean.class);
				if(bean != null && bean.isSuccess()){
					updateWXAvatar(bean.getName());
				}
			}
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			}
		});
	}
	
	//3. 把上传后的图片名与用户关联
	private void updateWXAvatar(final String user_avatar){
		// Links the uploaded file name to the user on the server; on success the same name is
		// passed to the subclass through updateAvatar.
		HttpManager.post(OpenRegisterPhoneBaseActivity.this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_SET_AVATAR),
				FendatroBaseParams.setUserAvatarParams(user_avatar),new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(bytes, ResultOnlyBean.class);
						if(baseBean != null && baseBean.isSuccess()){
							updateAvatar(user_avatar);
						}
					}
					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					}
		});
	}
	
	protected abstract void startMainScreen(); //启动主界面 
	/**
	 * Receives the result string that the code-entry screen returned.
	 */
	protected abstract void doWechatRegister(String micode); // 执行微信登陆注册
	protected abstract void updateAvatar(String  user_avatar); // 如果微信用户信息获取到用户信息时候，更细用户的首像
}
