/*
 * Builds a vertical view that puts an optional title line above a list of strings, for use as a
 * dialog's body. The constructors or setters store the note, the items and a click listener, and
 * init pushes them into the title and the list. getCustomViewHeight then measures the rows so the
 * list takes its content height, capped at a third of ScreenManager.screenHeight. The inner
 * adapter picks each row's background by position so the rows read as one rounded block.
 */
package com.fendatro.base.dialog;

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

/**
 * 自定义对话框的ListView
 */
public class CustomDialogListView extends LinearLayout {
	private Context mContext = null;
	private TextView textView = null;
	private ListView listView = null;

	private String note = null;
	private String[] items = null;
	private DialogAdapter adapter = null;
	private AdapterView.OnItemClickListener listener = null;

	/**
	 * With no note, the title stays hidden, because setNoteData hides the text view when the note
	 * is empty.
	 */
	public CustomDialogListView(Context context, String[] items,
			final AdapterView.OnItemClickListener listener) {
		this(context, null, items, listener);
	}

	public CustomDialogListView(Context context, String note, String[] items,
			final AdapterView.OnItemClickListener listener) {
		super(context);
		this.note = note;
		this.items = items;
		this.listener = listener;
		init(context);
	}

	/**
	 * These constructors start with null items, which setListViewData turns into an empty list;
	 * setItems can fill it later.
	 */
	public CustomDialogListView(Context context) {
		super(context);
		init(context);
	}

	public CustomDialogListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Inflating with this as the parent attaches the layout's children to this LinearLayout,
		// so the lookups and setters below must come after it.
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

	/**
	 * Each call builds a fresh adapter and replaces the previous click listener.
	 */
	public void setItems(String[] items,
			final AdapterView.OnItemClickListener itemClickListener) {
		this.items = items;
		this.listener = itemClickListener;
		setListViewData();
	}

	/**
	 * 根据内容给ListView赋予高度，最多为屏幕高度的三分之一
	 * 
	 * @return 标题与列表的总高度
	 */
	public int getCustomViewHeight() {
		textView.measure(0, 0);
		int listHeight = getListViewHeightBasedOnChildren();

		int customHeight = textView.getMeasuredHeight() + listHeight;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: with screenHeight 1920 the cap is 640; an 80 px title plus a 304 px list gives
		// 384, so the list gets 304, while a 900 px list is cut to 640 and scrolls. The uncapped
		// sum is returned either way.
		if (customHeight < ScreenManager.screenHeight / 3) {
			params.height = listHeight;
			listView.setLayoutParams(params);
		} else {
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
		// A null items array becomes an empty list, so the adapter never receives null.
		adapter = new DialogAdapter(mContext,
				Arrays.asList(items != null ? items : new String[0]));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Sums the natural height of every row, built fresh through the adapter, plus one divider
	 * between each pair. Example: three 100 px rows with a 2 px divider give 300 + 2 * 2 = 304.
	 */
	private int getListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView); // 获取子项View
			listItem.measure(0, 0); // 计算子项的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		return totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);// listView.getDividerHeight()获取子项间分隔符占用的高度
												// listAdapter.getCount()-1
												// 获得分隔符的数量
	}

	/**
	 * 简单适配器类
	 */
	class DialogAdapter extends BaseListAdapter<String> {

		public DialogAdapter(Context context, List<String> datas) {
			super(context, datas, R.layout.layout_custom_dialog_listview_item);
		}

		@Override
		public void convert(ViewHolder holder, String item) {
			holder.setText(R.id.custom_dialog_listview_item_tv, item);
			View view = holder.getView(R.id.custom_dialog_listview_item_ll);
			int position = holder.getPosition();
			// A lone row gets the fully rounded shape; otherwise the first row gets the top shape,
			// the last row the bottom shape and the rest the middle shape. With three rows,
			// positions 0, 1 and 2 get top, middle and bottom.
			if (position == 0 && position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.selector_white_gray_full);
			} else if (position == 0 && position < getCount() - 1) {
				view.setBackgroundResource(R.drawable.selector_white_gray_top);
			} else if (position > 0 && position < getCount() - 1) {
				view.setBackgroundResource(R.drawable.selector_white_gray_middle);
			} else if (position > 0 && position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.selector_white_gray_bottom);
			}
		}
	}

}
