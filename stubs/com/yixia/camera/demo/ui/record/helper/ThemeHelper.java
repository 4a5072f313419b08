// Stand-in for part of the yixia video recorder demo (com.yixia.camera.demo.ui.record.helper
// .ThemeHelper): reads the description file of an unpacked theme.
package com.yixia.camera.demo.ui.record.helper;

import com.yixia.weibo.sdk.model.POThemeSingle;
import com.yixia.weibo.sdk.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ThemeHelper {

	private ThemeHelper() {
	}

	/**
	 * The theme described by "<name>.json" inside the unpacked theme folder (or, failing that, in
	 * the theme cache folder), where name is the folder's name; null when there is no readable
	 * description.
	 */
	public static POThemeSingle loadThemeJson(File themeCacheDir, File themeFolder) {
		if (themeFolder == null) {
			return null;
		}
		String name = themeFolder.getName();
		File json = new File(themeFolder, name + ".json");
		if (!json.isFile() && themeCacheDir != null) {
			json = new File(themeCacheDir, name + ".json");
		}
		StringBuilder text = FileUtils.readFile(json);
		if (text == null) {
			return null;
		}
		try {
			POThemeSingle theme = new POThemeSingle(new JSONObject(text.toString()), 0);
			if (theme.themeName == null || theme.themeName.length() == 0) {
				theme.themeName = name;
			}
			theme.themeFolder = themeFolder.getPath();
			return theme;
		} catch (JSONException e) {
			return null;
		}
	}
}
