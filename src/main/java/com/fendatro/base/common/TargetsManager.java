package com.fendatro.base.common;

import android.content.Context;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 导游标签（target）的图标。A target with id X shows the drawable named "icn_target_X" when the
 * app has one, otherwise the common icn_target_default. Looked-up ids are kept in memory.
 */
public class TargetsManager {

	/** 图标资源名的前缀 */
	public static final String ICON_NAME_PREFIX = "icn_target_";

	/**
	 * Ids without a drawable are cached too, mapped to the default icon, so the name lookup runs
	 * once per id. The map is plain and is only touched inside the synchronized method.
	 */
	private static final Map<String, Integer> targetResMap = new HashMap<String, Integer>();

	/**
	 * 标签id对应的图标资源id；id为空时返回0
	 */
	public static synchronized int getTargetResById(String tg_id) {
		if (AbStrUtil.isEmpty(tg_id)) {
			return 0;
		}
		Integer res = targetResMap.get(tg_id);
		if (res == null) {
			Context context = FendatroBaseApp.getInstance();
			// getIdentifier returns 0 when no drawable of that name exists, for example
			// "icn_target_" + an id the app has no icon for.
			int id = context.getResources().getIdentifier(ICON_NAME_PREFIX + tg_id, "drawable", context.getPackageName());
			res = id != 0 ? id : R.drawable.icn_target_default;
			targetResMap.put(tg_id, res);
		}
		return res;
	}
}
