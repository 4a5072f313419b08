/*
 * Contact screen that sets the layout_xlistview layout with a title and loads the IM contact
 * service into a field in initData; initView and setViewData are empty.
 */
package com.fendatro.base.message;

import android.os.Bundle;

import com.alibaba.mobileim.contact.IYWContactService;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.lib.R;

public class ContactActivity extends FendatroBaseActivity{

	private IYWContactService contactService = null;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.layout_xlistview);
		initTitle("联系人");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		contactService  = WXSDKHelper.getInstance().getIMCore().getContactService();
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setViewData() {

		
	}

}
