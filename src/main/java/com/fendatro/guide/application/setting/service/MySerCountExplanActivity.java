/*
 * Shows a fixed explanation list about fee settings. initData builds the rows and the adapter,
 * initView finds the ListView, and setViewData joins the two, so setViewData depends on both
 * earlier steps having run.
 */
package com.fendatro.guide.application.setting.service;

import android.os.Bundle;
import android.widget.ListView;

import com.fendatro.guide.R;
import com.fendatro.guide.application.common.CommonExplainListAdapter;
import com.fendatro.guide.lib.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description 收费说明
 */
public class MySerCountExplanActivity extends BaseActivity {
	private ListView contentListView;
	private CommonExplainListAdapter adapter;
	/**
	 * Each row is a map keyed by order, title and content.
	 */
	private List<Map<String, String>> datas = null;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_my_ser_count_explan);
		initTitle("收费设置");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		datas = new ArrayList<Map<String, String>>();
		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("order", "1");
		item1.put("title", "关于收费设置的说明？");
		item1.put("content", "\t\t平台为各城市的不同服务类型设定了基础价格，向导可以根据自己可提供的服务以及综合旅行者出行的人数、日期、行程计划等适当对收费进行调整，在基础价格上按照50的倍数增加金额。");
		// Only one row is added, so the list shows a single explanation item.
		datas.add(item1);
		
		
		// The adapter is built here but attached only in setViewData, once the ListView has been
		// found.
		adapter = new CommonExplainListAdapter(this, datas);
	}

	@Override
	public void initView() {
		contentListView = (ListView) findView(R.id.my_ser_count_explain_activity_content_listview);
	}

	@Override
	public void setViewData() {
		contentListView.setAdapter(adapter);
	}
}
