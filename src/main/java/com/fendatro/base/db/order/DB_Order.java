package com.fendatro.base.db.order;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.OrderListItemBean;

import java.util.ArrayList;
import java.util.List;

public class DB_Order extends DB_Base {

	private final String user_id = "user_id";
	private final String order_id = "order_id";
	private final String order_user = "order_user";
	private final String order_guide = "order_guide";
	private final String order_start = "order_start";
	private final String order_end = "order_end";
	private final String order_status = "order_status";
	private final String order_ctime = "order_ctime";
	private final String order_utime = "order_utime";
	private final String order_currency = "order_currency";
	private final String order_price = "order_price";
	private final String od_total = "od_total";
	private final String order_refund = "order_refund";
	private final String order_days = "order_days";
	private final String user_name = "user_name";
	private final String user_avatar = "user_avatar";
	private final String guide_name = "guide_name";
	private final String guide_avatar = "guide_avatar";
	private final String order_detail_json = "order_detail_json";

	public DB_Order(Context context) {
		super(new DBHelper_Order(context));
	}

	/**
	 * 增加数据
	 * 
	 * @param loginId
	 * @param item
	 * @return long 添加数据库后的返回值 -1是失败
	 */
	private long insert(String loginId, OrderListItemBean item) {
		long flag = -1;
		if (!AbStrUtil.isEmpty(loginId) && item != null) {
			ContentValues values = getOrderListItemContentValues(loginId, item);
			flag = insert(DBHelper_Order.TABLE_NAME, null, values);
		}
		return flag;
	}

	/**
	 * 更新数据 根据我的id、订单id更新
	 * 
	 * @param loginId
	 * @param item
	 */
	private void update(String loginId, OrderListItemBean item) {
		if (!AbStrUtil.isEmpty(loginId) && item != null) {
			ContentValues values = getOrderListItemContentValues(loginId, item);
			update(DBHelper_Order.TABLE_NAME, values, user_id + " = ? and " + order_id + " = ?", new String[] { loginId, item.getOd_id() });
		}
	}

	/**
	 * 保存数据 查询库中有，更新，查询库中没有，新增
	 * 
	 * @param loginId
	 * @param item
	 */
	public void save(String loginId, OrderListItemBean item) {
		if (!AbStrUtil.isEmpty(loginId) && item != null) {
			Cursor cursor = rawQuery("select * from " + DBHelper_Order.TABLE_NAME + " where " + user_id + " = ? and " + order_id + " = ?", new String[] { loginId, item.getOd_id() });
			if (cursor.moveToFirst()) {
				update(loginId, item);
			} else {
				insert(loginId, item);
			}
			close(cursor);
		}
	}

	/**
	 * 逐条保存数据列表
	 * 
	 * @param loginId
	 * @param list
	 */
	public void saveList(String loginId, List<OrderListItemBean> list) {
		if (!AbStrUtil.isEmpty(loginId) && list != null) {
			for (int i = 0; i < list.size(); i++) {
				save(loginId, list.get(i));
			}
		}
	}

	/**
	 * 获取订单数据Bean
	 * 
	 * @param loginId
	 * @param orderId
	 * @return 订单数据Bean
	 */
	public OrderListItemBean getOrderListItemBean(String loginId, String orderId) {
		OrderListItemBean orderBean = null;
		if (!AbStrUtil.isEmpty(loginId) && !AbStrUtil.isEmpty(orderId)) {
			Cursor c = rawQuery("SELECT * from " + DBHelper_Order.TABLE_NAME + " where " + user_id + " = ? and " + order_id + " = ?", new String[] { loginId, orderId });
			if (c.moveToNext()) {
				orderBean = getOrderListItemFromCursor(c);
			}
			close(c);
		}
		return orderBean;
	}

	/**
	 * 获取列表订单数据
	 * 
	 * @param loginId
	 * @param startIndex
	 * @param limitNum
	 * @return 订单数据Bean List
	 */
	public List<OrderListItemBean> getOrderListBean(String loginId, int startIndex, int limitNum) {
		List<OrderListItemBean> orderList = new ArrayList<OrderListItemBean>();
		if (!AbStrUtil.isEmpty(loginId)) {
			Cursor c = rawQuery("SELECT * from " + DBHelper_Order.TABLE_NAME + " where " + user_id + " = ? order by " + order_ctime + " desc" + " limit " + limitNum + " offset " + startIndex, new String[] { loginId });
			while (c.moveToNext()) {
				orderList.add(getOrderListItemFromCursor(c));
			}
			close(c);
		}
		return orderList;
	}

	/**
	 * 获取列表订单数据带过滤参数
	 * 
	 * @param loginId
	 * @param startIndex
	 * @param limitNum
	 * @param orderStatus
	 * @return 订单数据Bean List
	 */
	public List<OrderListItemBean> getOrderListBeanByStatus(String loginId, int startIndex, int limitNum, int orderStatus) {
		List<OrderListItemBean> orderList = new ArrayList<OrderListItemBean>();
		if (!AbStrUtil.isEmpty(loginId)) {
			String strStatus = "";
			String[] args = new String[] { loginId };
			if (orderStatus == 4) {
				strStatus = " and " + order_status + " in (?, ?, ?)";
				args = new String[] { loginId, String.valueOf(4), String.valueOf(6), String.valueOf(7) };
			} else if (orderStatus != 0) {
				strStatus = " and " + order_status + " = ?";
				args = new String[] { loginId, String.valueOf(orderStatus) };
			}
			Cursor c = rawQuery("SELECT * from " + DBHelper_Order.TABLE_NAME + " where " + user_id + " = ?" + strStatus + " order by " + order_ctime + " desc" + " limit " + limitNum + " offset " + startIndex, args);
			while (c.moveToNext()) {
				orderList.add(getOrderListItemFromCursor(c));
			}
			close(c);
		}
		return orderList;
	}

	/**
	 * 删除所有订单数据
	 * 
	 * @return
	 */
	public int deleteAll() {
		return delete(DBHelper_Order.TABLE_NAME, null, null);
	}

	/**
	 * 删除某用户所有订单数据或某用户指定订单类型数据
	 * 
	 * @param loginId
	 * @param orderStatus
	 * @return
	 */
	public int delete(String loginId, int orderStatus) {
		int result = 0;
		if (!AbStrUtil.isEmpty(loginId)) {
			String strStatus = "";
			String[] args = new String[] { loginId };
			if (orderStatus != 0) {
				strStatus = " and " + order_status + " = ?";
				args = new String[] { loginId, String.valueOf(orderStatus) };
			}
			result = delete(DBHelper_Order.TABLE_NAME, user_id + " = ?" + strStatus, args);
		}
		return result;
	}

	/**
	 * 根据Cursor对象返回订单数据Bean
	 * 
	 * @param c
	 * @return 订单数据Bean
	 */
	private OrderListItemBean getOrderListItemFromCursor(Cursor c) {
		OrderListItemBean orderBean = null;
		if (c == null) {
			return orderBean;
		}
		orderBean = new OrderListItemBean();
		orderBean.setOd_id(c.getString(c.getColumnIndex(order_id)));
		orderBean.setOd_user(c.getString(c.getColumnIndex(order_user)));
		orderBean.setOd_guide(c.getString(c.getColumnIndex(order_guide)));
		orderBean.setOd_start(c.getString(c.getColumnIndex(order_start)));
		orderBean.setOd_end((c.getString(c.getColumnIndex(order_end))));
		orderBean.setOd_status(c.getInt(c.getColumnIndex(order_status)));
		orderBean.setOd_ctime(c.getLong(c.getColumnIndex(order_ctime)));
		orderBean.setOd_utime(c.getLong(c.getColumnIndex(order_utime)));
		orderBean.setOd_currency(c.getString(c.getColumnIndex(order_currency)));
		orderBean.setOd_price(c.getString(c.getColumnIndex(order_price)));
		orderBean.setOd_total(c.getString(c.getColumnIndex(od_total)));
		orderBean.setOd_refund(c.getInt(c.getColumnIndex(order_refund)));
		orderBean.setOd_days(c.getInt(c.getColumnIndex(order_days)));
		orderBean.setUser_name(c.getString(c.getColumnIndex(user_name)));
		orderBean.setUser_avatar(c.getString(c.getColumnIndex(user_avatar)));
		orderBean.setGuide_name(c.getString(c.getColumnIndex(guide_name)));
		orderBean.setGuide_avatar(c.getString(c.getColumnIndex(guide_avatar)));
		orderBean.setOrderDetailJson(c.getString(c.getColumnIndex(order_detail_json)));
		return orderBean;
	}

	private ContentValues getOrderListItemContentValues(String loginId, OrderListItemBean item) {
		ContentValues cValues = null;
		if (!AbStrUtil.isEmpty(loginId) && item != null) {
			cValues = new ContentValues();
			cValues.put(user_id, loginId);
			cValues.put(order_id, item.getOd_id());
			cValues.put(order_user, item.getOd_user());
			cValues.put(order_guide, item.getOd_guide());
			cValues.put(order_start, item.getOd_start());
			cValues.put(order_end, item.getOd_end());
			cValues.put(order_status, item.getOd_status());
			cValues.put(order_ctime, item.getOd_ctime());
			cValues.put(order_utime, item.getOd_utime());
			cValues.put(order_currency, item.getOd_currency());
			cValues.put(order_price, item.getOd_price());
			cValues.put(od_total, item.getOd_total());
			cValues.put(order_refund, item.getOd_refund());
			cValues.put(order_days, item.getOd_days());
			cValues.put(user_name, item.getUser_name());
			cValues.put(user_avatar, item.getUser_avatar());
			cValues.put(guide_name, item.getGuide_name());
			cValues.put(guide_avatar, item.getGuide_avatar());
			if (!AbStrUtil.isEmpty(item.getOrderDetailJson())) {
				cValues.put(order_detail_json, item.getOrderDetailJson());
			}
		}
		return cValues;
	}
}
