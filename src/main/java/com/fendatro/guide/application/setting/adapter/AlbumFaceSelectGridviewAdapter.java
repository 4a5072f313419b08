/*
 * Grid adapter for picking one album photo as the cover. Each cell loads its photo from a URL
 * built from the photo's id and type, and shows a checked or unchecked mark taken from the checks
 * array. Tapping a cell goes through setCheckState, which keeps at most one cell selected and
 * redraws the grid. getCheckItemIndex reads back the choice.
 */
package com.fendatro.guide.application.setting.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.guide.R;
import com.fendatro.guide.constants.FendatroUrl;

import java.util.List;

/**
 * @ClassName: AlbumFaceSelectGridviewAdapter
 * @Description: 封面选择的表格适配器
 * 
 */
public class AlbumFaceSelectGridviewAdapter extends BaseListAdapter<GuidePhotoItemBean> {

	/**
	 * One flag per position, indexed by holder.getPosition(). It must be at least as long as the
	 * data list.
	 */
	private boolean[] checks = null; // CheckBox选择的标志

	public AlbumFaceSelectGridviewAdapter(Context context, List<GuidePhotoItemBean> datas) {
		super(context, datas, R.layout.item_album_gridview_select);
		this.checks = new boolean[datas.size()];
	}

	@Override
	public void convert(final ViewHolder holder, final GuidePhotoItemBean item) {
		ImageView imageView = holder.getView(R.id.album_gridview_item_iv);
		String url = FendatroUrl.getPicUrl(item.getPt_id() + "." + item.getPt_type());
		BitmapHelper.getInstance().displayImage(url, imageView);
		ImageView iv = holder.getView(R.id.album_gridview_item_select_cb);

		// 显示当前状态
		if (checks[holder.getPosition()]) {
			iv.setImageResource(R.drawable.confirmation_p);
		} else {
			iv.setImageResource(R.drawable.confirmation_n);
		}

		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the cell: tapping the selected cell clears it, and tapping another cell
				// moves the selection there.
				setCheckState(holder.getPosition(), !checks[holder.getPosition()]);
			}
		});
	}

	/**
	 * @Method: getCheckItemIndex
	 * @Description: 获取选中的位置
	 * @return -1为未选择
	 */
	public int getCheckItemIndex() {
		int ret = -1;
		for (int i = 0; i < checks.length; i++) {
			if (checks[i]) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	public void setCheckState(int index, boolean state) {
		// A fresh array drops every earlier choice. For example, with cell 2 selected,
		// setCheckState(4, true) leaves only cell 4 true, so getCheckItemIndex returns 4. A
		// following setCheckState(4, false) leaves nothing selected, and it returns -1.
		checks = new boolean[mDatas.size()]; // 排除之前选择的
		checks[index] = state;
		notifyDataSetChanged();
	}

}
