/*
 * Builds a dialog body with an optional title line above a list of string items whose rows get
 * shaped backgrounds by position. Constructors store the title, items and click listener before
 * inflating the layout, and init then pushes them into the views; setNote and setItems later
 * replace them and refresh the same views. getCustomViewHeight measures the title and every row
 * and fixes the list height, capping it at a third of the screen height so a long list scrolls
 * instead of stretching the dialog.
 */
package com.fendatro.base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.base.ScreenManager;
import com.fendatro.lib.R;

import java.util.Arrays;
import java.util.List;

public class CustomDialogListView extends LinearLayout {

	private String note;

	private String[] items;

	private AdapterView.OnItemClickListener listener;

	private Context mContext;
	private TextView textView;
	private ListView listView;
	private DialogAdapter adapter;

	public CustomDialogListView(Context context, String[] items,
			AdapterView.OnItemClickListener listener) {
		this(context, null, items, listener);
	}

	public CustomDialogListView(Context context, String note, String[] items,
			AdapterView.OnItemClickListener listener) {
		// The fields must be assigned before init, because init at once reads note, items and
		// listener to fill the views.
		super(context);

		this.note = note;
		this.items = items;
		this.listener = listener;

		init(context);
	}

	/**
	 * These constructors leave items null, so the list starts empty until setItems supplies them.
	 */
	public CustomDialogListView(Context context) {
		super(context);
		init(context);
	}

	public CustomDialogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflates with this view as the root, so the layout's children are attached to this
	 * LinearLayout and found through the returned view.
	 */
	private void init(Context context) {
		mContext = context;
		View mainView = LayoutInflater.from(context).inflate(
				R.layout.layout_custom_dialog_listview, this);
		textView = (TextView) mainView
				.findViewById(R.id.custom_dialog_listview_title);
		listView = (ListView) mainView
				.findViewById(R.id.custom_dialog_listview_lv);
		setNoteData();
		setListViewData();
	}

	public void setNote(String note) {
		this.note = note;
		setNoteData();
	}

	public void setItems(String[] items, AdapterView.OnItemClickListener listener) {
		this.items = items;
		this.listener = listener;
		setListViewData();
	}

	/**
	 * Call after items are set, since rows are measured from the current adapter. Example: with
	 * screenHeight 1920 the cap is 640; a 100-pixel title plus 600 pixels of rows gives 700, so
	 * the list is fixed at 640 and scrolls. The returned value is the uncapped total.
	 */
	public int getCustomViewHeight(){
		textView.measure(0, 0);
		int listHeight = getListViewHeightBasedOnChildren();
		int customHeight = textView.getMeasuredHeight() + listHeight;
		
		//如果自定义试图的高度大于屏幕高度的三分之一时，就让listview注册一个固定的高度，避免dialog过高
		ViewGroup.LayoutParams params  = listView.getLayoutParams();
		if(customHeight < ScreenManager.screenHeight / 3){
			params.height = listHeight;
			listView.setLayoutParams(params);
		}else{
			params.height = ScreenManager.screenHeight / 3;
			listView.setLayoutParams(params);
		}
		return customHeight;
	}

	private void setNoteData() {
		if (AbStrUtil.isEmpty(note)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(note);
			textView.setVisibility(View.VISIBLE);
		}
	}

	private void setListViewData() {
		// A null array becomes an empty list. Each call creates a new adapter, so earlier rows are
		// discarded.
		adapter = new DialogAdapter(mContext, Arrays.asList(items == null ? new String[0] : items));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Creates each row view without recycling and measures it with an unspecified (0) spec. It
	 * then sums the row heights and adds one divider between each pair of rows.
	 */
	private int getListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		return totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
	}

	/**
	 * Binds each string to the row text and picks a background from the position and getCount(). A
	 * single row gets the full shape; otherwise the first row gets the top shape, the last the
	 * bottom shape and the rest the middle shape. Example: with 3 rows, positions 0, 1 and 2 get
	 * top, middle and bottom.
	 */
	class DialogAdapter extends BaseListAdapter<String> {

		public DialogAdapter(Context context, List<String> datas) {
			super(context, datas, R.layout.layout_custom_dialog_listview_item);
		}

		@Override
		public void convert(ViewHolder holder, String item) {
			holder.setText(R.id.custom_dialog_listview_item_tv, item);

			View view = holder
					.getView(R.id.custom_dialog_listview_item_ll);
			int position = holder.getPosition();
			
			if (position == 0 && position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.selector_white_gray_full);
			} else if (position == 0 && position < getCount() - 1) {
				view.setBackgroundResource(R.drawable.selector_white_gray_top);
			} else if (position > 0 && position < getCount() - 1) {
				view.setBackgroundResource(R.drawable.selector_white_gray_middle);
			}else if (position > 0 && position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.selector_white_gray_bottom);
			}
		}

	}
}
