/*
 * Fetches theme lists, recommended themes, music themes and an effect-store banner from one remote
 * host, sending fixed "version" and "os" parameters with each request. Each method builds a
 * parameter map, passes it with a full endpoint URL to the inherited getRequestString, and parses
 * the "result" field of the JSON reply into POThemeSingle or banner objects. getThemes reuses
 * getThemeString for its raw JSON. Exceptions are caught inside every method, so callers get an
 * empty value rather than an error, though what counts as empty differs by method.
 */
package com.yixia.weibo.sdk.api;

import com.yixia.weibo.sdk.model.DataResult;
import com.yixia.weibo.sdk.model.POThemeSingle;
import com.yixia.weibo.sdk.model.VideoEffectStoreBannerModel;
import com.yixia.weibo.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:获取微博主题相关的Api
 */

public class ThemeAPI extends BaseAPI {

	private static final String URL_THEME = "sina_theme.json";
	private static final String URL_THEME_RECOMMEND = "sina_recommend_theme.json";
	private static final String URL_THEME_BANNER = "sina_banner.json";

	/**
	 * 获取主题列表
	 *
	 * @param type 主题类型
	 * @return 主题列表json
	 */
	public static String getThemeString(int type) {
		// Stays null when the request throws, because the catch below swallows the exception
		// without logging.
		String json = null;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// Paging is fixed at page 1 with per 1000; only the type varies between calls.
			map.put("page", 1);
			map.put("per", 1000);
			map.put("type", type);
			map.put("version", "1.0.0");
			map.put("os", "android");

			json = getRequestString("http://api.videoapp.example/m/" + URL_THEME, map);
		} catch (Exception e) {
		}

		return json;
	}

	/**
	 * 推荐主题
	 *
	 * @param recommendCount 推荐主题个数
	 */
	public static ArrayList<POThemeSingle> getRecommendTheme(int recommendCount) {
		// Created up front so the method returns an empty list, never null, when the request or
		// parsing fails.
		ArrayList<POThemeSingle> recThemes = new ArrayList<POThemeSingle>();
		String json;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", 20);
			map.put("version", "1.0.0");
			map.put("os", "android");
			map.put("size", recommendCount);

			json = getRequestString("http://api.videoapp.example/m/" + URL_THEME_RECOMMEND, map);

			if (StringUtils.isNotEmpty(json)) {
				JSONObject result = new JSONObject(json);
				JSONArray dataArray = result.optJSONArray("result");
				if (dataArray != null) {
					int length = dataArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject object = dataArray.optJSONObject(i);
						// Non-object array entries are skipped, so the list can be shorter than
						// the array.
						if (object != null) {
							POThemeSingle themeSingle = new POThemeSingle(
									object, 99);
							recThemes.add(themeSingle);
						}
					}
				}
			}
		} catch (Exception e) {

		}

		return recThemes;
	}


	public static VideoEffectStoreBannerModel getVideoEffectStoreBannerModel() {
		// Returned even when parsing fails, keeping only the fields set before the failure.
		VideoEffectStoreBannerModel bannerModel = new VideoEffectStoreBannerModel();
		String json;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("version", "1.0.0");
			map.put("os", "android");
			json = getRequestString("http://api.videoapp.example/m/" + URL_THEME_BANNER, map);
			if (StringUtils.isNotEmpty(json)) {
				JSONObject result = new JSONObject(json);
				// A reply without a "result" object makes the next line throw; the catch then
				// returns the model as built so far.
				JSONObject resultJsonObj = result.optJSONObject("result");
				bannerModel.setImageUrl(resultJsonObj.optString("pic"));
				bannerModel.setSchemaUrl(resultJsonObj.optString("url"));
				bannerModel.setTitle(resultJsonObj.optString("title"));
			}
		} catch (Exception e) {

		}
		return bannerModel;
	}

	/**
	 * 推荐音乐
	 */
	public static ArrayList<POThemeSingle> getThemeMusic() {
		ArrayList<POThemeSingle> musicThemes = null;
		String json;

		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", 22);
			map.put("version", "1.0.0");
			map.put("os", "android");

			json = getRequestString("http://api.videoapp.example/m/" + URL_THEME, map);

			if (StringUtils.isNotEmpty(json)) {
				// Any non-empty reply returns this list, which is empty when "result" is absent.
				musicThemes = new ArrayList<POThemeSingle>();
				JSONObject result = new JSONObject(json);
				JSONArray dataArray = result.optJSONArray("result");
				if (dataArray != null) {
					int length = dataArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject object = dataArray.optJSONObject(i);
						if (object != null) {
							String music_classify_name = object
									.optString("name");
							POThemeSingle themeSingle = new POThemeSingle(
									object, 3);
							// Keeps the entry's "name" field in categoryBackup next to the parsed
							// theme.
							themeSingle.categoryBackup = music_classify_name;
							musicThemes.add(themeSingle);
						}
					}
				}
				return musicThemes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on an empty reply or an exception, so callers never receive null.
		return new ArrayList<POThemeSingle>(0);
	}

	/**
	 * 获取主题列表
	 *
	 * @param type 主题类型
	 * @return 返回主题列表
	 */
	public static DataResult<POThemeSingle> getThemes(int type) {
		// Stays null when the reply is empty or its JSON fails to parse, unlike the list-returning
		// methods.
		DataResult<POThemeSingle> result = null;
		try {
			String json = getThemeString(type);

			if (!StringUtils.isEmpty(json)) {
				JSONObject jsonObject = new JSONObject(json);
				// The wrapper is built from the whole reply; the loop then adds one POThemeSingle
				// per object in "result".
				result = new DataResult<POThemeSingle>(jsonObject);
				JSONArray channelArry = jsonObject.optJSONArray("result");
				if (channelArry != null) {
					int length = channelArry.length();
					for (int i = 0; i < length; i++) {
						JSONObject object = channelArry.optJSONObject(i);
						if (object != null) {
							result.result.add(new POThemeSingle(object, 5));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
