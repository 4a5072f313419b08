// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.model.DataResult): a page of
// results read from a JSON response; the caller fills result.
package com.yixia.weibo.sdk.model;

import org.json.JSONObject;

import java.util.ArrayList;

public class DataResult<T> {

	/** The total the response reports ("total"), or 0. */
	public int total;

	public ArrayList<T> result = new ArrayList<T>();

	public DataResult(JSONObject json) {
		if (json != null) {
			total = json.optInt("total", 0);
		}
	}
}
