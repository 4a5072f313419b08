/*
 * Shows the screen after a third-party login succeeds and hands both next steps to a subclass. The
 * complete-info button calls doCompleteInfo, while the enter button, the title back button and the
 * system back key all call startMainScreen.
 */
package com.fendatro.base.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

/**
 * 第三方登录成功界面
 */
public abstract class OpenLoginSuccessBaseActivity extends FendatroBaseActivity implements View.OnClickListener {
	private Button backButton;
	private Button completeInfoButton;
	private Button enterButton;
	
	@Override
	public void loadXml(){
		setAbContentView(R.layout.activity_open_login_success);
		setTitleVisible(false);
	}
	@Override
	protected int requestStatusbarColorId() {
		return R.color.theme_color_light;
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		
	}
	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.open_login_success_activity_title_back_btn);
		completeInfoButton = (Button) findViewById(R.id.open_login_success_activity_complete_info_btn);
		enterButton = (Button) findViewById(R.id.open_login_success_activity_enter_btn);
	}


	@Override
	public void setViewData() {
		backButton.setOnClickListener(this);
		completeInfoButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.open_login_success_activity_complete_info_btn){
			doCompleteInfo();
		}else if(v.getId() == R.id.open_login_success_activity_enter_btn || v.getId() == R.id.open_login_success_activity_title_back_btn){
			startMainScreen();
		}
	}

	/**
	 * Pressing back does not just close this screen; like the enter button, it goes on to the main
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		startMainScreen();
	}
	
	protected abstract void startMainScreen(); // 启动主界面
	protected abstract void doCompleteInfo();  // 执行完善信息
}
