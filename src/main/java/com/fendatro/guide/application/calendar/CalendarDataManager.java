/*
 * Holds the calendar in memory as one process-wide instance keyed by day, and syncs it with the
 * server. getCalendarFromServer replaces the map with the server's list, or with the last cached
 * JSON if the request fails, then reports to a CalendarDataListener. sendCalendarPointsToServer
 * pushes status changes. The isNeedRefresh flag links the two: a successful fetch clears it so
 * later fetches are answered from memory. A successful change or clearDatas sets it again, so the
 * next fetch goes back to the server.
 */
package com.fendatro.guide.application.calendar;

import android.content.Context;

import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.bean.CalendarItemBean;
import com.fendatro.base.bean.CalendarListBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.calendar.CalendarUtils;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.FendatroSharedPreference;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import hirondelle.date4j.DateTime;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;

/**
 * 管理日历相关的类
 * 
 */
public class CalendarDataManager {

	/**
	 * Maps the day of each calendar item, parsed from its yyyy-MM-dd string, to that item; every
	 * screen that uses this instance sees the same map.
	 */
	private Map<Date, CalendarItemBean> calendarItemBeansMap = new HashMap<Date, CalendarItemBean>();
	
	/**
	 * True until a fetch succeeds; while it is false, getCalendarFromServer sends no request.
	 */
	private boolean isNeedRefresh = true;
	
	private static CalendarDataManager mInstance;
	
	private CalendarDataManager() {
	}
	
	public static CalendarDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new CalendarDataManager();
		}
		return mInstance;
	}
	
	/**
	 * 从服务器获得某些日期的日历
	 */
	public void getCalendarFromServer(Context context, DateTime startDate, DateTime endDate, final boolean isShownToast, final CalendarDataListener listener) {
		// When the data is fresh, the start and end dates are unused and the listener gets the
		// size of the whole current map, not of the requested range.
		if (!isNeedRefresh()) {
			if (listener != null) {
				listener.requestNewCalendarData(true, (getCalendarItemBeansMap() != null) ? getCalendarItemBeansMap().size() : 0);
			}
			return;
		}
		HttpManager.post(context, FendatroUrl.getFullUrl(FendatroUrl.URL_CALENDAR_GET_CALENDAR), FendatroParams.getCalendarParams(CalendarUtils.convertDateTimeToDate(startDate), CalendarUtils.convertDateTimeToDate(endDate), 0), new FendatroHttpResponseHandler(context, isShownToast, true) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String byteStr = null;
				try {
					byteStr = new String(responseBody, "UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				CalendarListBean calendarListBean = FendatroParse.getParseObjectBean(byteStr, CalendarListBean.class);
				
				// A body that does not parse, or that parses with a failure flag, counts as a
				// failed fetch and leaves both the map and the refresh flag unchanged.
				if (calendarListBean == null) {
					FendatroApp.showToast("数据异常，请重试");
					if (listener != null) {
						listener.requestNewCalendarData(false, 0);
					}
				} else if (!calendarListBean.isSuccess()) {
					calendarListBean.showMessageWithCode();
					if (listener != null) {
						listener.requestNewCalendarData(false, 0);
					}
				} else {
					addAllCalendarItem(calendarListBean.getResult());
					if (listener != null) {
						listener.requestNewCalendarData(true, calendarListBean.getResult() != null ? calendarListBean.getResult().size() : 0);
					}
					// Only this branch clears the flag and saves the raw response, so the offline
					// fallback replays the last successful body.
					setNeedRefresh(false);
					FendatroSharedPreference.getInstance().setCalendarCache(byteStr);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// On a network failure the code falls back to the cached body; the flag stays
				// true, so the next call tries the server again.
				String byteStr = FendatroSharedPreference.getInstance().getCalendarCache();
				CalendarListBean calendarListBean = FendatroParse.getParseObjectBean(byteStr, CalendarListBean.class);
				if (calendarListBean != null) {
					addAllCalendarItem(calendarListBean.getResult());
					if (listener != null) {
						listener.requestNewCalendarData(true, calendarListBean.getResult() != null ? calendarListBean.getResult().size() : 0);
					}
				} else if (listener != null) {
					listener.requestNewCalendarData(false, 0);
				}
			}
			
		});
	}
	
	/**
	 * 修改约单状态
	 */
	public int settingCalendarDatesToServer(Context context, Map<Date, CalendarItemBean> changedItems, final CalendarDataListener listener) {
		// Returns how many requests were started, from 0 to 2, so the caller knows how many
		// callbacks to wait for.
		int requestCount = 0;
		if (changedItems == null || changedItems.size() == 0) {
			return requestCount;
		}
		if (changedItems != null && changedItems.size() > 0) {
			List<Date> setToFeeDates = new ArrayList<Date>();
			List<Date> setToFreeDates = new ArrayList<Date>();
			Iterator<Entry<Date, CalendarItemBean>> iter = changedItems.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Date, CalendarItemBean> entry = (Map.Entry<Date, CalendarItemBean>) iter.next();
				CalendarItemBean item = entry.getValue();
				// Dates with status 0 are sent with type 0 and dates with status 1 with type 1;
				// any other status is logged and dropped. For example, changes with statuses 0, 0,
				// 1 and 2 give one request for two dates, one request for one date, and a return
				// value of 2.
				if (item.getCa_status() == 0) {
					setToFeeDates.add(entry.getKey());
				} else if (1 == item.getCa_status()){
					setToFreeDates.add(entry.getKey());
				} else {
					// 有约单的状态不能更改
					L.e("Guide should not change the ordered date.");
				}
			}
			if (setToFeeDates != null && setToFeeDates.size() > 0) {
				CalendarDataManager.getInstance().sendCalendarPointsToServer(context, setToFeeDates, 0, listener);
				requestCount += 1;
			}
			if (setToFreeDates != null && setToFreeDates.size() > 0) {
				CalendarDataManager.getInstance().sendCalendarPointsToServer(context, setToFreeDates, 1, listener);
				requestCount += 1;
			}
		}
		return requestCount;
	}
	
	/**
	 * 将收费/免费的日期收集起来，发送给服务器
	 * 
	 * @param context
	 * @param datePoints 发送给服务器的点
	 * @param calendarDateType 将该点的状态设置成收费/免费/无约
	 */
	public void sendCalendarPointsToServer(Context context, List<Date> datePoints, final int calendarDateType, final CalendarDataListener listener) {
		// Posts all the dates in one request; the listener gets exactly one callback, carrying the
		// same calendarDateType, whether the request succeeds or fails.
		HttpManager.post(context, FendatroUrl.getFullUrl(FendatroUrl.URL_CALENDAR_SET_CALENDAR_POINT), FendatroParams.setCalendarPointsParams(datePoints, "", calendarDateType), new FendatroHttpResponseHandler(context, true, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				// A null parse result or a failure flag counts as failure; the server's message is
				// shown only when the body parsed.
				if (resultBean == null || !resultBean.isSuccess()) {
					if (resultBean != null) {
						resultBean.showMessageWithCode();
					}
					if (listener != null) {
						listener.settingCalendarChangedDatas(false, calendarDateType);
					}
				} else {
					if (listener != null) {
						listener.settingCalendarChangedDatas(true, calendarDateType);
						// Marks the map stale so the next getCalendarFromServer asks the server;
						// this line sits inside the listener check, so it runs only when a
						// listener was passed.
						setNeedRefresh(true);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				if (listener != null) {
					listener.settingCalendarChangedDatas(false, calendarDateType);
				}
			}
		});
	}
	
	/**
	 * 准备日历数据
	 * @param calendarItems 从服务器返回的数据
	 */
	public void addAllCalendarItem(List<CalendarItemBean> calendarItems) {
		// A null or empty list returns before the clear, so the previous entries stay in place.
		if (calendarItems == null || calendarItems.isEmpty()) {
			return;
		}
		if (calendarItemBeansMap == null) {
			calendarItemBeansMap = new HashMap<Date, CalendarItemBean>();
		}
		calendarItemBeansMap.clear();
		for (CalendarItemBean item : calendarItems) {
			Date date = TimeUtil.getDateFromString(item.getCa_date(), "yyyy-MM-dd");
			if (calendarItemBeansMap.containsKey(date)) {
				calendarItemBeansMap.remove(date);
			}
			calendarItemBeansMap.put(date, item);
		}
	}
	
	public CalendarItemBean getItemWithDate(Date date) {
		return calendarItemBeansMap.get(date);
	}
	
	/**
	 * Drops the entries and also forces the next fetch to go to the server.
	 */
	public void clearDatas() {
		calendarItemBeansMap.clear();
		setNeedRefresh(true);
	}
	
	public Map<Date, CalendarItemBean> getCalendarItemBeansMap() {
		return calendarItemBeansMap;
	}
	
	public void setCalendarItemBeansMap(
			Map<Date, CalendarItemBean> calendarItemBeansMap) {
		this.calendarItemBeansMap = calendarItemBeansMap;
	}

	public boolean isNeedRefresh() {
		return isNeedRefresh;
	}

	public void setNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}
	
	/**
	 * 日历更新监听
	 *
	 */
	public static interface CalendarDataListener {
		/**
		 * count is the number of items received, or the current map size when no request was made;
		 * it is 0 on failure.
		 */
		public void requestNewCalendarData(boolean isSuccess, int count);
		/**
		 * Called once for each request sent, with the status type that request set.
		 */
		public void settingCalendarChangedDatas(boolean isSuccess, int changedType);
	}
	
}
