/*
 * Shows a card of fourteen category rows: an "all" row with code 0 and thirteen classes with codes
 * 1001 to 1013. Each row has a label, an arrow and a checkbox. Before any data is loaded, the rows
 * appear as a static menu (arrows) or as a single-choice picker (checkboxes) depending on edit
 * mode. After getPoitList posts a request, the successful response is parsed into
 * recommendListBean, and resetRecommendTypeView counts items per class, shows only rows with a
 * non-zero count and labels them "name(count)". Row clicks check the matching checkbox and pass
 * the row's class code to the registered OnItemClickListener. setSelectClass and getSelectClass
 * read and write the selection through the class code stored in each checkbox tag.
 */
package com.fendatro.base.recommend;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.HttpCacheUtil;
import com.dalnotra.util.T;
import com.dalnotra.view.util.ViewFinder;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener of all fourteen row containers and tells them apart by
 * reference in onClick.
 */
public class RecommendTypeView extends LinearLayout implements View.OnClickListener {

	/**
	 * Optional callback; while it is null, clicks still update the checkboxes but notify no one.
	 */
	private OnItemClickListener listener;

	/**
	 * Row containers, shown or hidden per class; onClick compares the clicked view against each of
	 * these by identity.
	 */
	private View ll_all, ll_spot, ll_nature, ll_culture, ll_customs, ll_art, ll_music, ll_food, ll_shopping, ll_fun, ll_life, ll_easy, ll_public_welfare, ll_other;
	private TextView tv_all, tv_spot, tv_nature, tv_culture, tv_customs, tv_art, tv_music, tv_food, tv_shopping, tv_fun, tv_life, tv_easy, tv_public_welfare, tv_other;
	/**
	 * Four separators: index 0 follows the "all" row, and indexes 1 to 3 follow the spot/nature,
	 * culture/customs/art/music and food/shopping/fun/life/easy groups.
	 */
	private View[] devideViews = null;
	/**
	 * Arrow icons in the same order as the rows, from index 0 ("all") to 13 ("other"); visible
	 * only outside edit mode.
	 */
	private View[] arrViews = null;
	/**
	 * Checkboxes in row order; each tag holds the row's class code, which setSelectClass and
	 * getSelectClass read back.
	 */
	private CheckBox[] cbViews = null;

	/**
	 * In edit mode onClick clears every checkbox first, so at most one stays checked;
	 * refreshSelectView also swaps arrows for checkboxes and hides the "all" row.
	 */
	private boolean editEnable = false;// 编辑模式
	/**
	 * Assigned true only when a list request starts; from then on, an empty or missing result
	 * hides every row instead of falling back to the static menu.
	 */
	private boolean isFillData = false;// 是否已填充数据
	/**
	 * Last parsed list response; null until the first successful request, and replaced by each
	 * later success.
	 */
	private RecommendListBean recommendListBean = null;

	/**
	 * Every constructor ends in init, so all inflation paths build the same child views and
	 * initial state.
	 */
	public RecommendTypeView(Context context) {
		super(context);
		init(context);
	}

	public RecommendTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The three-argument LinearLayout constructor needs API level 11, which the annotation
	 * declares.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RecommendTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Must run before any other method, because every field it binds is dereferenced without null
	 * checks elsewhere.
	 */
	private void init(Context context) {
		// Inflating with this as the root attaches the layout's children directly to this
		// LinearLayout, so the later lookups search this view.
		View.inflate(context, R.layout.layout_recommend_cardview, this);

		ll_all = ViewFinder.findViewById(this, R.id.recommend_cardview_all_ll);
		ll_spot = ViewFinder.findViewById(this, R.id.recommend_cardview_spot_ll);
		ll_nature = ViewFinder.findViewById(this, R.id.recommend_cardview_nature_ll);
		ll_culture = ViewFinder.findViewById(this, R.id.recommend_cardview_culture_ll);
		ll_customs = ViewFinder.findViewById(this, R.id.recommend_cardview_customs_ll);
		ll_art = ViewFinder.findViewById(this, R.id.recommend_cardview_art_ll);
		ll_music = ViewFinder.findViewById(this, R.id.recommend_cardview_music_ll);
		ll_food = ViewFinder.findViewById(this, R.id.recommend_cardview_food_ll);
		ll_shopping = ViewFinder.findViewById(this, R.id.recommend_cardview_shopping_ll);
		ll_fun = ViewFinder.findViewById(this, R.id.recommend_cardview_fun_ll);
		ll_life = ViewFinder.findViewById(this, R.id.recommend_cardview_life_ll);
		ll_easy = ViewFinder.findViewById(this, R.id.recommend_cardview_easy_ll);
		ll_public_welfare = ViewFinder.findViewById(this, R.id.recommend_cardview_public_welfare_ll);
		ll_other = ViewFinder.findViewById(this, R.id.recommend_cardview_other_ll);

		tv_all = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_all_label_tv);
		tv_spot = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_spot_label_tv);
		tv_nature = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_nature_label_tv);
		tv_culture = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_culture_label_tv);
		tv_customs = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_customs_label_tv);
		tv_art = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_art_label_tv);
		tv_music = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_music_label_tv);
		tv_food = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_food_label_tv);
		tv_shopping = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_shopping_label_tv);
		tv_fun = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_fun_label_tv);
		tv_life = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_life_label_tv);
		tv_easy = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_easy_label_tv);
		tv_public_welfare = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_public_welfare_label_tv);
		tv_other = (TextView) ViewFinder.findViewById(this, R.id.recommend_cardview_other_label_tv);

		devideViews = new View[4];
		devideViews[0] = ViewFinder.findViewById(this, R.id.recommend_cardview_devide_01);
		devideViews[1] = ViewFinder.findViewById(this, R.id.recommend_cardview_devide_02);
		devideViews[2] = ViewFinder.findViewById(this, R.id.recommend_cardview_devide_03);
		devideViews[3] = ViewFinder.findViewById(this, R.id.recommend_cardview_devide_04);

		arrViews = new View[14];
		arrViews[0] = ViewFinder.findViewById(this, R.id.recommend_cardview_all_arrow_iv);
		arrViews[1] = ViewFinder.findViewById(this, R.id.recommend_cardview_spot_arrow_iv);
		arrViews[2] = ViewFinder.findViewById(this, R.id.recommend_cardview_nature_arrow_iv);
		arrViews[3] = ViewFinder.findViewById(this, R.id.recommend_cardview_culture_arrow_iv);
		arrViews[4] = ViewFinder.findViewById(this, R.id.recommend_cardview_customs_arrow_iv);
		arrViews[5] = ViewFinder.findViewById(this, R.id.recommend_cardview_art_arrow_iv);
		arrViews[6] = ViewFinder.findViewById(this, R.id.recommend_cardview_music_arrow_iv);
		arrViews[7] = ViewFinder.findViewById(this, R.id.recommend_cardview_food_arrow_iv);
		arrViews[8] = ViewFinder.findViewById(this, R.id.recommend_cardview_shopping_arrow_iv);
		arrViews[9] = ViewFinder.findViewById(this, R.id.recommend_cardview_fun_arrow_iv);
		arrViews[10] = ViewFinder.findViewById(this, R.id.recommend_cardview_life_arrow_iv);
		arrViews[11] = ViewFinder.findViewById(this, R.id.recommend_cardview_easy_arrow_iv);
		arrViews[12] = ViewFinder.findViewById(this, R.id.recommend_cardview_public_welfare_arrow_iv);
		arrViews[13] = ViewFinder.findViewById(this, R.id.recommend_cardview_other_arrow_iv);

		// The tags 0 and 1001 to 1013 must match the codes used in onClick and the map keys in
		// resetRecommendTypeView; all three places must change together.
		cbViews = new CheckBox[14];
		cbViews[0] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_all_cb_iv);
		cbViews[0].setTag(0);
		cbViews[1] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_spot_cb_iv);
		cbViews[1].setTag(1001);
		cbViews[2] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_nature_cb_iv);
		cbViews[2].setTag(1002);
		cbViews[3] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_culture_cb_iv);
		cbViews[3].setTag(1003);
		cbViews[4] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_customs_cb_iv);
		cbViews[4].setTag(1004);
		cbViews[5] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_art_cb_iv);
		cbViews[5].setTag(1005);
		cbViews[6] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_music_cb_iv);
		cbViews[6].setTag(1006);
		cbViews[7] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_food_cb_iv);
		cbViews[7].setTag(1007);
		cbViews[8] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_shopping_cb_iv);
		cbViews[8].setTag(1008);
		cbViews[9] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_fun_cb_iv);
		cbViews[9].setTag(1009);
		cbViews[10] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_life_cb_iv);
		cbViews[10].setTag(1010);
		cbViews[11] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_easy_cb_iv);
		cbViews[11].setTag(1011);
		cbViews[12] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_public_welfare_cb_iv);
		cbViews[12].setTag(1012);
		cbViews[13] = (CheckBox) ViewFinder.findViewById(this, R.id.recommend_cardview_other_cb_iv);
		cbViews[13].setTag(1013);

		ll_all.setOnClickListener(this);
		ll_spot.setOnClickListener(this);
		ll_nature.setOnClickListener(this);
		ll_culture.setOnClickListener(this);
		ll_customs.setOnClickListener(this);
		ll_art.setOnClickListener(this);
		ll_music.setOnClickListener(this);
		ll_food.setOnClickListener(this);
		ll_shopping.setOnClickListener(this);
		ll_fun.setOnClickListener(this);
		ll_life.setOnClickListener(this);
		ll_easy.setOnClickListener(this);
		ll_public_welfare.setOnClickListener(this);
		ll_other.setOnClickListener(this);

		// At this point recommendListBean is null and isFillData is false, so the call falls
		// through to refreshSelectView and shows all rows with arrows and hidden checkboxes.
		resetRecommendTypeView();
	}

	@Override
	public void onClick(View v) {
		// Stays 0 if the view matches none of the rows, so the listener would receive the "all"
		// code.
		int type = 0;
		// Clearing every box first gives single selection in edit mode; outside it, earlier checks
		// are left as they are.
		if (editEnable) {
			for (int i = 0; i < cbViews.length; i++) {
				cbViews[i].setChecked(false);
			}
		}
		if (v == ll_all) {
			type = 0;
			cbViews[0].setChecked(true);
		} else if (v == ll_spot) {
			type = 1001;
			cbViews[1].setChecked(true);
		} else if (v == ll_nature) {
			type = 1002;
			cbViews[2].setChecked(true);
		} else if (v == ll_culture) {
			type = 1003;
			cbViews[3].setChecked(true);
		} else if (v == ll_customs) {
			type = 1004;
			cbViews[4].setChecked(true);
		} else if (v == ll_art) {
			type = 1005;
			cbViews[5].setChecked(true);
		} else if (v == ll_music) {
			type = 1006;
			cbViews[6].setChecked(true);
		} else if (v == ll_food) {
			type = 1007;
			cbViews[7].setChecked(true);
		} else if (v == ll_shopping) {
			type = 1008;
			cbViews[8].setChecked(true);
		} else if (v == ll_fun) {
			type = 1009;
			cbViews[9].setChecked(true);
		} else if (v == ll_life) {
			type = 1010;
			cbViews[10].setChecked(true);
		} else if (v == ll_easy) {
			type = 1011;
			cbViews[11].setChecked(true);
		} else if (v == ll_public_welfare) {
			type = 1012;
			cbViews[12].setChecked(true);
		} else if (v == ll_other) {
			type = 1013;
			cbViews[13].setChecked(true);
		}
		// The listener receives the clicked row view and its class code, for example 1007 for the
		// food row.
		if (listener != null) {
			listener.onItemClick(v, type);
		}
	}

	/***
	 * 设置是否是编辑模式
	 * 
	 * @param editEnable
	 */
	public void setEditEnable(boolean editEnable) {
		this.editEnable = editEnable;
		// Re-applies visibility: with a loaded non-empty list, rows follow the counts only;
		// otherwise refreshSelectView swaps arrows and checkboxes for the new mode.
		resetRecommendTypeView();
	}

	public void setSelectClass(int recommendClass) {
		// Compares against each checkbox tag; a code that matches no tag, such as 999, leaves
		// every box unchecked, and getSelectClass then returns -1.
		for (int i = 0; i < cbViews.length; i++) {
			int reClass = (Integer) cbViews[i].getTag();
			if (reClass == recommendClass) {
				cbViews[i].setChecked(true);
			} else {
				cbViews[i].setChecked(false);
			}
		}
	}

	public int getSelectClass() {
		// Scans in row order and returns the tag of the first checked box; if none is checked, it
		// shows a toast asking the user to pick a category and returns -1.
		for (int i = 0; i < cbViews.length; i++) {
			if (cbViews[i].isChecked()) {
				return (Integer) cbViews[i].getTag();
			}
		}
		T.show(getContext(), "请选择所属类别！");
		return -1;
	}

	/****
	 * 根据需要设置对应的（0=全部，1001=名胜，1002=自然，1003=文化，1004=风俗，1005=艺术，1006=音乐，1007=美食，1008=购物，1009=玩乐，1010=生活，1011=放松，1012=公益，1013=其他）类型
	 * 
	 * @param pt_user
	 * @param pt_area
	 * @param pt_class
	 * @param showDialog
	 */
	public void getPoitList(String pt_user, String pt_area, int pt_class, int pt_status, boolean showDialog) {
		// Asks for the whole list in one page by starting at offset 0 with a limit of
		// Integer.MAX_VALUE.
		getPoitList(0, Integer.MAX_VALUE, pt_user, pt_area, pt_class, pt_status, showDialog);
	}

	private void getPoitList(int offset, int limit, String pt_user, String pt_area, int pt_class, int pt_status, final boolean showDialog) {
		// Forces non-edit mode and marks that data was requested, before the response arrives.
		editEnable = false;
		isFillData = true;
		RequestParams params = FendatroBaseParams.getRecommendPointListParams(offset, limit, pt_user, pt_area, pt_class, pt_status);
		HttpCacheUtil httpCacheUtil = new HttpCacheUtil(getContext());
		// The response is handled by the callbacks below: onStart may show a loading dialog,
		// onSuccess parses and redraws, and onFinish dismisses the dialog.
		httpCacheUtil.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GET_GET_POINT_LIST), params, true, false, new OnLoadDataListner() {
			// Held by this request's listener, so onFinish dismisses the same dialog that onStart
			// created; it stays null when showDialog is false.
			private FendatroLoadDialog dialog = null;

			@Override
			public void onStart() {
				super.onStart();
				if (showDialog) {
					dialog = new FendatroLoadDialog(RecommendTypeView.this.getContext());
					dialog.show();
				}
			};

			@Override
			public void onSuccess(int resultCode, byte[] data) {
				super.onSuccess(resultCode, data);
				// Replaces any earlier result, so the counts always reflect the latest successful
				// response.
				recommendListBean = (RecommendListBean) FendatroParse.getParseObjectListBean(data, RecommendListBean.class);
				resetRecommendTypeView();
			};

			@Override
			public void onFinish(NetErrorBean errBean) {
				super.onFinish(errBean);
				// The null check covers requests made with showDialog false; clearing the
				// reference prevents a second dismiss.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			};
		});
	}

	/**
	 * With a non-empty result, it counts items per pt_class and sets each row's visibility and
	 * label from the counts. For example, classes [1001, 1001, 1003, 1007, 1013] show 全部(5),
	 * 名胜(2), 文化(1), 美食(1) and 其他(1), hide the other rows, and make dividers 0 to 3 visible.
	 * Otherwise it defers to refreshSelectView.
	 */
	private void resetRecommendTypeView() {
		if (recommendListBean != null) {
			List<RecommendListItem> temp = recommendListBean.getResult();
			if (temp != null && temp.size() > 0) {
				// Every class key is seeded with 0, so each row's count starts at zero and the
				// increment below can unbox map.get(reClass).
				Map<Integer, Integer> map = new HashMap<>();
				// Key 0 holds the total item count for the "all" row rather than a per-class
				// tally.
				map.put(0, temp.size());
				map.put(1001, 0);
				map.put(1002, 0);
				map.put(1003, 0);
				map.put(1004, 0);
				map.put(1005, 0);
				map.put(1006, 0);
				map.put(1007, 0);
				map.put(1008, 0);
				map.put(1009, 0);
				map.put(1010, 0);
				map.put(1011, 0);
				map.put(1012, 0);
				map.put(1013, 0);
				// Adds one to the bucket matching each item's pt_class.
				for (RecommendListItem recommendListItem : temp) {
					int reClass = recommendListItem.getPt_class();
					map.put(reClass, map.get(reClass) + 1);
				}
				int class_all = map.get(0);
				int class_spots = map.get(1001);
				int class_nature = map.get(1002);
				int class_culture = map.get(1003);
				int class_customs = map.get(1004);
				int class_art = map.get(1005);
				int class_music = map.get(1006);
				int class_food = map.get(1007);
				int class_shopping = map.get(1008);
				int class_fun = map.get(1009);
				int class_life = map.get(1010);
				int class_easy = map.get(1011);
				int class_public_welfare = map.get(1012);
				int class_other = map.get(1013);
				// Divider 0 belongs to the "all" row and is shown or hidden with it.
				if (class_all > 0) {
					ll_all.setVisibility(View.VISIBLE);
					tv_all.setText("全部(" + class_all + ")");
					devideViews[0].setVisibility(View.VISIBLE);
				} else {
					ll_all.setVisibility(View.GONE);
					devideViews[0].setVisibility(View.GONE);
				}
				if (class_spots > 0) {
					ll_spot.setVisibility(View.VISIBLE);
					tv_spot.setText("名胜(" + class_spots + ")");
				} else {
					ll_spot.setVisibility(View.GONE);
				}
				if (class_nature > 0) {
					ll_nature.setVisibility(View.VISIBLE);
					tv_nature.setText("自然(" + class_nature + ")");
				} else {
					ll_nature.setVisibility(View.GONE);
				}
				// A group divider stays visible when any row in its group has items, here spot or
				// nature.
				if (class_spots > 0 || class_nature > 0) {
					devideViews[1].setVisibility(View.VISIBLE);
				} else {
					devideViews[1].setVisibility(View.GONE);
				}
				if (class_culture > 0) {
					ll_culture.setVisibility(View.VISIBLE);
					tv_culture.setText("文化(" + class_culture + ")");
				} else {
					ll_culture.setVisibility(View.GONE);
				}
				if (class_customs > 0) {
					ll_customs.setVisibility(View.VISIBLE);
					tv_customs.setText("风俗(" + class_customs + ")");
				} else {
					ll_customs.setVisibility(View.GONE);
				}
				if (class_art > 0) {
					ll_art.setVisibility(View.VISIBLE);
					tv_art.setText("艺术(" + class_art + ")");
				} else {
					ll_art.setVisibility(View.GONE);
				}
				if (class_music > 0) {
					ll_music.setVisibility(View.VISIBLE);
					tv_music.setText("音乐(" + class_music + ")");
				} else {
					ll_music.setVisibility(View.GONE);
				}
				// Divider 2 covers the culture, customs, art and music group.
				if (class_culture > 0 || class_customs > 0 || class_art > 0 || class_music > 0) {
					devideViews[2].setVisibility(View.VISIBLE);
				} else {
					devideViews[2].setVisibility(View.GONE);
				}
				if (class_food > 0) {
					ll_food.setVisibility(View.VISIBLE);
					tv_food.setText("美食(" + class_food + ")");
				} else {
					ll_food.setVisibility(View.GONE);
				}
				if (class_shopping > 0) {
					ll_shopping.setVisibility(View.VISIBLE);
					tv_shopping.setText("购物(" + class_shopping + ")");
				} else {
					ll_shopping.setVisibility(View.GONE);
				}
				if (class_fun > 0) {
					ll_fun.setVisibility(View.VISIBLE);
					tv_fun.setText("玩乐(" + class_fun + ")");
				} else {
					ll_fun.setVisibility(View.GONE);
				}
				if (class_life > 0) {
					ll_life.setVisibility(View.VISIBLE);
					tv_life.setText("生活(" + class_life + ")");
				} else {
					ll_life.setVisibility(View.GONE);
				}
				if (class_easy > 0) {
					ll_easy.setVisibility(View.VISIBLE);
					tv_easy.setText("放松(" + class_easy + ")");
				} else {
					ll_easy.setVisibility(View.GONE);
				}
				// Divider 3 covers the food, shopping, fun, life and easy group.
				if (class_food > 0 || class_shopping > 0 || class_fun > 0 || class_life > 0 || class_easy > 0) {
					devideViews[3].setVisibility(View.VISIBLE);
				} else {
					devideViews[3].setVisibility(View.GONE);
				}
				// The public welfare and other rows have no divider of their own.
				if (class_public_welfare > 0) {
					ll_public_welfare.setVisibility(View.VISIBLE);
					tv_public_welfare.setText("公益(" + class_public_welfare + ")");
				} else {
					ll_public_welfare.setVisibility(View.GONE);
				}
				if (class_other > 0) {
					ll_other.setVisibility(View.VISIBLE);
					tv_other.setText("其他(" + class_other + ")");
				} else {
					ll_other.setVisibility(View.GONE);
				}
				// Returning here skips refreshSelectView, so arrow and checkbox visibility keeps
				// whatever the last refresh set.
				return;
			}
		}
		// Reached when no response has been parsed yet, or the parsed result list is null or
		// empty.
		refreshSelectView();
	}

	/**
	 * Sets row visibility when no counted data is available; it does not change divider
	 * visibility.
	 */
	private void refreshSelectView() {
		// A request was made but returned nothing to show, so every row is hidden instead of
		// showing the static menu.
		if (isFillData) {
			ll_all.setVisibility(View.GONE);
			ll_spot.setVisibility(View.GONE);
			ll_nature.setVisibility(View.GONE);
			ll_culture.setVisibility(View.GONE);
			ll_customs.setVisibility(View.GONE);
			ll_art.setVisibility(View.GONE);
			ll_music.setVisibility(View.GONE);
			ll_food.setVisibility(View.GONE);
			ll_shopping.setVisibility(View.GONE);
			ll_fun.setVisibility(View.GONE);
			ll_life.setVisibility(View.GONE);
			ll_easy.setVisibility(View.GONE);
			ll_public_welfare.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
		} else {
			// In edit mode the "all" row is hidden, so only codes 1001 to 1013 can be picked as a
			// selection.
			if (editEnable) {
				ll_all.setVisibility(View.GONE);
				ll_spot.setVisibility(View.VISIBLE);
				ll_nature.setVisibility(View.VISIBLE);
				ll_culture.setVisibility(View.VISIBLE);
				ll_customs.setVisibility(View.VISIBLE);
				ll_art.setVisibility(View.VISIBLE);
				ll_music.setVisibility(View.VISIBLE);
				ll_food.setVisibility(View.VISIBLE);
				ll_shopping.setVisibility(View.VISIBLE);
				ll_fun.setVisibility(View.VISIBLE);
				ll_life.setVisibility(View.VISIBLE);
				ll_easy.setVisibility(View.VISIBLE);
				ll_public_welfare.setVisibility(View.VISIBLE);
				ll_other.setVisibility(View.VISIBLE);
				// Arrows are hidden and checkboxes shown, so each row reads as a choice rather
				// than a link.
				for (View v : arrViews) {
					v.setVisibility(View.GONE);
				}
				for (View v : cbViews) {
					v.setVisibility(View.VISIBLE);
				}
			} else {
				// Outside edit mode, every row is shown as a menu entry with its arrow, and its
				// checkbox is hidden.
				ll_all.setVisibility(View.VISIBLE);
				ll_spot.setVisibility(View.VISIBLE);
				ll_nature.setVisibility(View.VISIBLE);
				ll_culture.setVisibility(View.VISIBLE);
				ll_customs.setVisibility(View.VISIBLE);
				ll_art.setVisibility(View.VISIBLE);
				ll_music.setVisibility(View.VISIBLE);
				ll_food.setVisibility(View.VISIBLE);
				ll_shopping.setVisibility(View.VISIBLE);
				ll_fun.setVisibility(View.VISIBLE);
				ll_life.setVisibility(View.VISIBLE);
				ll_easy.setVisibility(View.VISIBLE);
				ll_public_welfare.setVisibility(View.VISIBLE);
				ll_other.setVisibility(View.VISIBLE);
				for (View v : arrViews) {
					v.setVisibility(View.VISIBLE);
				}
				for (View v : cbViews) {
					v.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Receives the clicked row view and its class code: 0 for "all", or 1001 to 1013.
	 */
	public interface OnItemClickListener {

		public void onItemClick(View v, int class_type);
	}

	/**
	 * Replaces any earlier listener; passing null stops click notifications.
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		listener = l;
	}
}
