/*
 * Builds a country picker screen in code: a search box above a list whose rows show a section
 * header, a name and a "+code". setListViewData keeps a sorted copy of the data in allItems. On
 * each text change, filter rebuilds shownItems from allItems, and the adapter reads only
 * shownItems. Tapping a row passes the matching shown item to onItemClick. setListViewData and
 * setEmptyTips may run before onCreate, when they only store values; onCreate applies those values
 * once it has built the views.
 */
package com.dalnotra.activity.country;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotra.activity.FinalActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 国家和地区选择页：顶部搜索框（按中文名、英文名或区号过滤），下面是按首字母分组的列表。
 * 子类在onCreate之前用setListViewData交入数据，点选一项时收到onItemClick。
 */
public abstract class AbCountryActivity extends FinalActivity {

	/**
	 * All non-null items in section order; every filter pass starts from this list.
	 */
	private final List<CountryItemBean> allItems = new ArrayList<CountryItemBean>();
	/**
	 * The subset that matches the current search and the adapter's only data, so every change to
	 * it must be followed by notifyDataSetChanged.
	 */
	private final List<CountryItemBean> shownItems = new ArrayList<CountryItemBean>();
	private CountryAdapter adapter;
	private TextView emptyView;
	/**
	 * Kept so that tips set before onCreate can be applied when emptyView is created.
	 */
	private String emptyTips = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		final EditText searchEdit = new EditText(this);
		searchEdit.setHint("搜索国家或地区、区号");
		searchEdit.setSingleLine(true);
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LinearLayout.LayoutParams searchLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// At density 2.0 this is 20 px, and the bottom margin is half of it.
		int margin = dp(10);
		searchLp.setMargins(margin, margin, margin, margin / 2);
		root.addView(searchEdit, searchLp);

		FrameLayout listFrame = new FrameLayout(this);
		ListView listView = new ListView(this);
		listFrame.addView(listView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setText(emptyTips);
		listFrame.addView(emptyView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 lets the list fill the space left under the search box.
		root.addView(listFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0, 1));

		adapter = new CountryAdapter();
		listView.setAdapter(adapter);
		// The list shows emptyView whenever the adapter has no rows, which covers both "no data"
		// and "no match".
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes shownItems, so the callback receives the filtered item, not the
				// item at that index in allItems.
				AbCountryActivity.this.onItemClick(adapter.getItem(position));
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
		setAbContentView(root);
		// Fills shownItems for data that arrived before onCreate, because setListViewData skipped
		// filtering while adapter was null.
		filter("");
	}

	private int dp(float value) {
		// Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
		// 28.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 设置列表数据（可在onCreate之前调用）；按首字母排序，字母相同的保持原顺序，没有首字母的排在最后
	 */
	public void setListViewData(List<CountryItemBean> items) {
		allItems.clear();
		if (items != null) {
			for (CountryItemBean item : items) {
				if (item != null) {
					allItems.add(item);
				}
			}
		}
		// Collections.sort is stable, so items in the same section keep their given order. The "~"
		// key sorts after "A" to "Z" in String order, so sections "B", "~", "A" end up as "A",
		// "B", "~".
		java.util.Collections.sort(allItems, new java.util.Comparator<CountryItemBean>() {
			@Override
			public int compare(CountryItemBean a, CountryItemBean b) {
				return sectionOf(a).compareTo(sectionOf(b));
			}
		});
		// Before onCreate there is no adapter, so filtering is left to onCreate's own filter("")
		// call.
		if (adapter != null) {
			filter("");
		}
	}

	/**
	 * 没有数据或没有匹配项时显示的文字
	 */
	public void setEmptyTips(String tips) {
		emptyTips = tips == null ? "" : tips;
		if (emptyView != null) {
			emptyView.setText(emptyTips);
		}
	}

	/**
	 * 点选了一项，参数为CountryItemBean
	 */
	public abstract void onItemClick(Object listValue);

	/**
	 * The section key is the first character of the trimmed sortLetters, upper-cased; " bj" gives
	 * "B". A null or blank value gives "~", which sorts last and is shown as "#".
	 */
	private static String sectionOf(CountryItemBean item) {
		String letter = item.getSortLetters();
		if (letter == null || letter.trim().length() == 0) {
			return "~";
		}
		return letter.trim().substring(0, 1).toUpperCase(Locale.US);
	}

	private void filter(String keyword) {
		// Matching ignores case, because the key is lowercased here and the names are lowercased
		// in contains. A leading "+" is dropped, so "+8" matches the codes "86" and "852". Codes
		// are matched by prefix and names by substring.
		String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.US);
		if (key.startsWith("+")) {
			key = key.substring(1);
		}
		shownItems.clear();
		for (CountryItemBean item : allItems) {
			// An empty key keeps every item.
			if (key.length() == 0 || contains(item.getName1(), key) || contains(item.getName2(), key)
					|| (item.getCode() != null && item.getCode().startsWith(key))) {
				shownItems.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private static boolean contains(String text, String key) {
		// A null name never matches.
		return text != null && text.toLowerCase(Locale.US).contains(key);
	}

	private class CountryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shownItems.size();
		}

		@Override
		public CountryItemBean getItem(int position) {
			return shownItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row index in the current filtered list, so it changes whenever the
			// filter does.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowHolder holder;
			// Each new row is built once and its holder stored as the tag; a recycled row reuses
			// the holder's views.
			if (convertView == null) {
				holder = new RowHolder();
				LinearLayout row = new LinearLayout(AbCountryActivity.this);
				row.setOrientation(LinearLayout.VERTICAL);
				holder.letter = new TextView(AbCountryActivity.this);
				holder.letter.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
				holder.letter.setTextColor(Color.GRAY);
				holder.letter.setPadding(dp(15), dp(4), dp(15), dp(4));
				row.addView(holder.letter, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				LinearLayout line = new LinearLayout(AbCountryActivity.this);
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setGravity(Gravity.CENTER_VERTICAL);
				line.setPadding(dp(15), dp(12), dp(15), dp(12));
				holder.name = new TextView(AbCountryActivity.this);
				holder.name.setTextColor(Color.BLACK);
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				line.addView(holder.name, new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				holder.code = new TextView(AbCountryActivity.this);
				holder.code.setTextColor(Color.GRAY);
				holder.code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				line.addView(holder.code);
				row.addView(line);
				row.setTag(holder);
				convertView = row;
			} else {
				holder = (RowHolder) convertView.getTag();
			}
			CountryItemBean item = getItem(position);
			String section = sectionOf(item);
			// Only the first row of each section shows a header. Comparing with the previous shown
			// row works because shownItems keeps the sorted order of allItems, so after filtering
			// the header moves to the first match of each letter.
			boolean first = position == 0 || !section.equals(sectionOf(getItem(position - 1)));
			// Both visibilities are set because a recycled row may still carry the previous row's
			// state.
			holder.letter.setVisibility(first ? View.VISIBLE : View.GONE);
			holder.letter.setText("~".equals(section) ? "#" : section);
			holder.name.setText(item.getName1());
			// Codes are stored without "+", and a null code shows as blank.
			holder.code.setText(item.getCode() == null ? "" : "+" + item.getCode());
			return convertView;
		}
	}

	private static class RowHolder {
		TextView letter;
		TextView name;
		TextView code;
	}
}
