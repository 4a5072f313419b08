/*
 * Lists a guide's self-introduction entries and opens the multi-picture viewer when a picture
 * entry is tapped. Subclasses supply the adapter, fill datas and imageList, and fetch the list.
 */
package com.fendatro.base.guide;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.ImageItemBean;
import com.fendatro.base.bean.ServiceContentListItemBean;
import com.fendatro.base.common.MultiPicViewActivity;
import com.fendatro.base.guide.adapter.BaseSelfIntroduceListAdapter;
import com.fendatro.lib.R;

import java.io.Serializable;
import java.util.List;

/**
 *
 * @Description 自我介绍活动类
 *
 */
public abstract class BaseSelfIntroductionActivity extends FendatroBaseActivity
{
	protected ListView listView;
	protected BaseSelfIntroduceListAdapter adapter;
	protected List<ImageItemBean> imageList;
	protected List<ServiceContentListItemBean> datas;

	/**
	 * Subclasses set this to false before setViewData when the data is already present, which
	 * skips getServiceContentList.
	 */
	protected boolean isNeedRequest = true;

	@Override
	public void loadXml()
	{
		setAbContentView(R.layout.activity_self_introduction);

	}

	@Override
	public void initView()
	{
		listView = (ListView) findViewById(R.id.self_introduction_activity_sort_lv);
	}

	@Override
	public void setViewData()
	{
		// The adapter must be created before this call, or the list is left without one.
		listView.setAdapter(adapter);
		if (isNeedRequest)
		{
			getServiceContentList();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 传入当前选择的图片的索引到浏览多张图片的界面
				int selectedIndex = getSelectedIndex(position);
				// A result of -1 means the tapped entry is not a picture, or its image was not
				// found, so nothing opens.
				if (selectedIndex != -1)
				{
					Intent intent = new Intent(BaseSelfIntroductionActivity.this, MultiPicViewActivity.class);
					intent.putExtra("index", selectedIndex);
					// The viewer receives the whole image list plus the starting index, so
					// imageList must be a Serializable List implementation.
					intent.putExtra("img", (Serializable) imageList);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 根据用户点击的位置信息来获取当前图片的索引
	 * 
	 * @param position 点击的位置
	 * @return 图片的索引, 没有找到时返回-1
	 */
	private int getSelectedIndex(int position)
	{
		// Gives the position of the tapped entry's image in imageList by comparing note content
		// with image names; the first match wins, and note_type 1 marks picture entries. The
		// position must be within datas, and imageList is built lazily on the first picture tap.
		if (null == datas || datas.size() == 0)
		{
			return -1;
		}
		int selectedPostion = -1;
		ServiceContentListItemBean data = datas.get(position);
		// 类型1为图片
		if (1 == data.getNote_type())
		{
			if (null == imageList)
			{
				// 初始化图片的列表信息
				initAllImages();
			}
			for (int i = 0; i < imageList.size(); i++)
			{
				if (data.getNote_content().equals(imageList.get(i).getImageName()))
				{
					selectedPostion = i;
					// 找到点击的图片索引之后, 跳出循环
					break;
				}
			}
		}
		return selectedPostion;
	}

	/**
	 * 初始化全部图片信息
	 */
	protected abstract void initAllImages();

	/**
	 * 获取服务内容列表(自我介绍列表)
	 */
	protected abstract void getServiceContentList();

}
