/*
 * Grid adapter for the settings screen. Each item is a string resource id that serves both as the
 * cell label and as the key for the icon drawn above it. convert sets the text, picks the icon
 * through getDrawableWithItem, and sizes each cell to a third of the grid's current height so
 * three rows fill the grid. The grid is passed in only so its measured size can be read.
 */
package com.fendatro.guide.application.setting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.L;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.guide.R;

import java.util.List;

/**
 * @ClassName: SettingAdapter
 * @Description: 我的xx，设置界面展示
 * 
 */
public class SettingAdapter extends BaseListAdapter<Integer> {

	/**
	 * Used only for its height and width at bind time. The adapter does not attach itself to this
	 * grid.
	 */
	private GridView mGridView;

	public SettingAdapter(Context context, GridView parent, List<Integer> datas) {
		super(context, datas, R.layout.item_setting_gridview_layout);
		mGridView = parent;
	}

	@Override
	public void convert(ViewHolder holder, Integer item) {

		// TextView
		TextView textView = holder.getView(R.id.item_setting_gridview_layout_tv);
		// An item of 0 marks an empty cell: it gets no text, and the switch below gives it the
		// default icon. Integer is unboxed for this comparison, so a null item throws
		// NullPointerException.
		if (item != 0) { // 占位
			L.i(mContext.getResources().getString(item)); // 测试
			textView.setText(item);
		} else {
			textView.setText("");
		}
		// The drawable goes in the top slot at its intrinsic size, placing the icon above the
		// label.
		textView.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableWithItem(item), null, null);

		// 设置高度, 根据父布局来设置
		int height = mGridView.getHeight(); // 父布局gridview的高度
		int width = mGridView.getWidth();
		L.i("mGridView height:" + height + "  width:" + width);
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) textView.getLayoutParams();
		// Worked example: a grid 602 px high gives (602 - 2) / 3 = 200 px per cell. Before the
		// grid is laid out its height is 0, and (0 - 2) / 3 truncates to 0 in Java integer
		// division.
		params.height = (height - 2) / 3; // 占父布局高度的三分之一
		textView.setLayoutParams(params);
	}

	/**
	 * Maps each known label id to its icon. Any other id, including the placeholder 0, falls to
	 * the default case and gets setting_empty.
	 */
	private Drawable getDrawableWithItem(Integer item) {
		int resId = 0;
		switch (item) {
		case R.string.mine_fragment_contact_method:
			resId = R.drawable.setting_contact_information;
			break;
		case R.string.mine_fragment_fee_setting:
			resId = R.drawable.setting_my_price;
			break;
		case R.string.mine_fragment_my_album:
			resId = R.drawable.setting_my_photo_album;
			break;
		case R.string.mine_fragment_my_calendar:
			resId = R.drawable.setting_my_calendar;
			break;
		case R.string.mine_fragment_my_car:
			resId = R.drawable.setting_car_photo;
			break;
		case R.string.mine_fragment_my_certify_photo:
			resId = R.drawable.setting_validation_according;
			break;
		case R.string.mine_fragment_my_comments:
			resId = R.drawable.setting_about_my_comments;
			break;
		case R.string.mine_fragment_my_customer:
			resId = R.drawable.setting_group_photo;
			break;
		case R.string.mine_fragment_my_info:
			resId = R.drawable.setting_modify_data;
			break;
		case R.string.mine_fragment_my_license:
			resId = R.drawable.setting_tour_guide_certificate;
			break;
		case R.string.mine_fragment_my_video:
			resId = R.drawable.setting_my_video;
			break;
		case R.string.mine_fragment_my_voice:
			resId = R.drawable.setting_my_voice;
			break;
		case R.string.mine_fragment_recommend:
			resId = R.drawable.setting_my_recommend;
			break;
		case R.string.mine_fragment_self_intro:
			resId = R.drawable.setting_self_introduction;
			break;
		case R.string.mine_fragment_setting:
			resId = R.drawable.setting_system_setting;
			break;
		case R.string.mine_fragment_fendatro_card:
			resId = R.drawable.setting_photo_id;
			break;
		default:
			resId = R.drawable.setting_empty;
			break;
		}

		if (0 != resId) {
			return mContext.getResources().getDrawable(resId);
		} else {
			return null;
		}
	}

}
