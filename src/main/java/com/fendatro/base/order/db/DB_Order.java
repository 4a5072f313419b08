package com.fendatro.base.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.OrderListItemBean;

import java.util.ArrayList;
import java.util.List;

public class DB_Order extends DB_Base{
	
	private final String user_id = "user_id";
	
	private final String order_id = "order_id";
	private final String od_area = "od_area";
	private final String order_user = "order_user";
	private final String order_guide = "order_guide";
	private final String order_start = "order_start";
	private final String order_end = "order_end";
	private final String order_days = "order_days";
	private final String order_price = "order_price";
	private final String od_total = "od_total";
	private final String order_currency = "order_currency";
	private final String order_refund = "order_refund";
	private final String order_ctime = "order_ctime";
	private final String order_utime = "order_utime";
	private final String order_status = "order_status";
	private final String od_note = "od_note";
	private final String rm_id = "rm_id";
	private final String charge_id = "charge_id";
	private final String refund_id = "refund_id";
	private final String user_name = "user_name";
	private final String user_avatar = "user_avatar";
	private final String guide_name = "guide_name";
	private final String guide_avatar = "guide_avatar";
	private final String order_detail_json = "order_detail_json";
	
	private final String is_new = "is_new";

	public DB_Order(Context context) {
		super(new DBHelper_Order(context));
	}
	


	private long insert(String order_id, OrderListItemBean orderBean){
		long ret = -1;
		
		if(!AbStrUtil.isEmpty(order_id) && orderBean != null){			
			ContentValues args = getOrderListItemContentValues(order_id, orderBean);
			ret = insert(DBHelper_Order.TABLE_NAME, null, args);			
		}

		return ret;
	}

	private void update(String order_id, OrderListItemBean orderBean){
	     
		if(!AbStrUtil.isEmpty(order_id) && orderBean != null){
			ContentValues initialValues = getOrderListItemContentValues(order_id, orderBean);
			
			String whereClause = user_id+" = ? and "+this.order_id+" = ?";
			String[] whereArgs = {order_id, orderBean.getOd_id()};
			
			update(DBHelper_Order.TABLE_NAME, initialValues, whereClause, whereArgs);
		}
	}
	
	public void save(String order_id, OrderListItemBean orderBean){
		if(!AbStrUtil.isEmpty(order_id) && orderBean != null){
			
	    	String sql = "select * from "+DBHelper_Order.TABLE_NAME+" where "+user_id+" = ? and "+this.order_id+" = ?";	
	    	String[] selectionArgs = {order_id, orderBean.getOd_id()};
	    	Cursor cursor = rawQuery(sql, selectionArgs);
	    	if(cursor.moveToFirst()){
	    		update(order_id, orderBean);
	    	}else{
	    		insert(order_id, orderBean);
	    	}
	    	
	    	close(cursor);
		}
	}
	
	public void saveList(String order_id, List<OrderListItemBean> orderBeanList){
		if(!AbStrUtil.isEmpty(order_id) && orderBeanList != null && !orderBeanList.isEmpty()){
			for (int i = 0; i < orderBeanList.size(); i++) {
				save(order_id, orderBeanList.get(i));
			}
						
		}
	}
	public OrderListItemBean getOrderListItemBean(String order_id, String id){

		OrderListItemBean orderBean = null;
		if(!AbStrUtil.isEmpty(order_id) && !AbStrUtil.isEmpty(id)){
			String sql = "SELECT * from "+DBHelper_Order.TABLE_NAME+" where "+user_id+" = ? and "+this.order_id+" = ?";
			String[] str = new String[] {order_id, id};
			Cursor cursor = rawQuery(sql, str);
			if(cursor.moveToNext()){
				orderBean = getOrderListItemFromCursor(cursor);
			}
			close(cursor);
		}
		
		return orderBean;
	}
	
	public List<OrderListItemBean> getOrderListBean(String order_id, int offset, int pagesize){
		
		List<OrderListItemBean> list = new ArrayList<OrderListItemBean>();
		
		if(!AbStrUtil.isEmpty(order_id)){
			String sql = "SELECT * from "+DBHelper_Order.TABLE_NAME+" where "+user_id+" = ? order by "+order_ctime+" desc limit "+pagesize+" offset "+offset;		
			Cursor cursor = rawQuery(sql, new String[] {order_id});
			while(cursor.moveToNext()){
				OrderListItemBean orderBean = getOrderListItemFromCursor(cursor);
				list.add(orderBean);
			}
            close(cursor);
		}
      
        
        return list;
    }
	
	public List<OrderListItemBean> getOrderListBeanByStatus(String order_id, int offset, int pagesize, int status){
		
		List<OrderListItemBean> list = new ArrayList<OrderListItemBean>();
		
		if(!AbStrUtil.isEmpty(order_id)){
			String orderStatus = "";
			String[] args = {order_id};
			if(status != -1){
				// 状态4时同时查询状态4、6、7
				if(status == 4){
					orderStatus = " and "+order_status + " in (?, ?, ?)";
					args = new String[]{order_id, String.valueOf(4), String.valueOf(6), String.valueOf(7)};
				}else{
					orderStatus = " and "+order_status + " = ?";
					args = new String[]{order_id, String.valueOf(status)};
				}
				
			}
			String sql = "SELECT * from "+DBHelper_Order.TABLE_NAME+" where "+user_id+" = ?"+orderStatus+" order by "+order_ctime+" desc limit "+pagesize+" offset "+offset;		
			Cursor cursor = rawQuery(sql, args);
			while(cursor.moveToNext()){
				OrderListItemBean orderBean = getOrderListItemFromCursor(cursor);
				list.add(orderBean);
			}
            close(cursor);
		}
      
        
        return list;
    }
	
	/**
	 * 清除缓存
	 */
	public int deleteAll(){
		return delete(DBHelper_Order.TABLE_NAME, null, null);
	}
	
	public int delete(String order_id, int status){
		int ret = 0;
		
		if(!AbStrUtil.isEmpty(order_id)){
			String orderStatus = "";
			String[] args = {order_id};
			if(status != -1){
				orderStatus = " and "+order_status + " = ?";
				args = new String[]{order_id, String.valueOf(status)};
			}
			String whereClause = user_id + " = ?"+orderStatus;		
			ret = delete(DBHelper_Order.TABLE_NAME, whereClause, args);
		}
		return ret;
	}
	
	private OrderListItemBean getOrderListItemFromCursor(Cursor cursor){
		OrderListItemBean orderBean = null;

		if(cursor == null){
			//do nothing.
		}else{
			orderBean = new OrderListItemBean();
			
			orderBean.setOd_id(cursor.getString(cursor.getColumnIndex(order_id)));
			orderBean.setOd_user(cursor.getString(cursor.getColumnIndex(order_user)));
			orderBean.setOd_guide(cursor.getString(cursor.getColumnIndex(order_guide)));
			orderBean.setOd_start(cursor.getString(cursor.getColumnIndex(order_start)));
			orderBean.setOd_end(cursor.getString(cursor.getColumnIndex(order_end)));
			orderBean.setOd_status(cursor.getInt(cursor.getColumnIndex(order_status)));
			orderBean.setOd_ctime(cursor.getLong(cursor.getColumnIndex(order_ctime)));
			orderBean.setOd_utime(cursor.getLong(cursor.getColumnIndex(order_utime)));
			orderBean.setOd_currency(cursor.getString(cursor.getColumnIndex(order_currency)));
			orderBean.setOd_price(cursor.getString(cursor.getColumnIndex(order_price)));
			orderBean.setOd_total(cursor.getString(cursor.getColumnIndex(od_total)));
			orderBean.setOd_refund(cursor.getInt(cursor.getColumnIndex(order_refund)));
			orderBean.setOd_days(cursor.getInt(cursor.getColumnIndex(order_days)));
			orderBean.setUser_name(cursor.getString(cursor.getColumnIndex(user_name)));
			orderBean.setUser_avatar(cursor.getString(cursor.getColumnIndex(user_avatar)));
			orderBean.setGuide_name(cursor.getString(cursor.getColumnIndex(guide_name)));
			orderBean.setGuide_avatar(cursor.getString(cursor.getColumnIndex(guide_avatar)));
			orderBean.setOrderDetailJson(cursor.getString(cursor.getColumnIndex(order_detail_json)));

		}
		
		return orderBean;
		
	}
	
	private ContentValues getOrderListItemContentValues(String order_id, OrderListItemBean orderBean){
		
		ContentValues values = null;
		
		if(!AbStrUtil.isEmpty(order_id) && orderBean != null){			
			values = newContentValues(orderBean);
			values.put(user_id, order_id);
		}
		
		return values;
	}
	
	// 判断订单是否未读
	public boolean isNew(String user_id_str, String order_id_str) {
		boolean isNew = false;
		if(!AbStrUtil.isEmpty(user_id_str) && !AbStrUtil.isEmpty(order_id_str)){
			String sql = "SELECT "+is_new+" from "+DBHelper_Order.TABLE_NAME+" where "+user_id+" = ? and "+order_id+" = ? ";
			String[] str = new String[] {user_id_str, order_id_str};
			Cursor cursor = rawQuery(sql, str);
			if (cursor.moveToFirst()) {
				int is_new_int = getInt(cursor, is_new) ;
				if (is_new_int > 0) {
					isNew = false;
				} else {
					isNew = true;
				}
			}
			close(cursor);
		}
		return isNew;
	}
	
	// 获取新订单数量
	public int getUnreadOrderNum(String user_id_str) {
		int number = 0;
		if(!AbStrUtil.isEmpty(user_id_str)){
			String sql = "SELECT count(*) from "+DBHelper_Order.TABLE_NAME+" where "+user_id+" = ? and "+is_new+" = '0'";
			String[] str = new String[] {user_id_str};
			Cursor cursor = rawQuery(sql, str);
			if (cursor.moveToFirst()) {
				number = getInt(cursor, "count(*)") ;
			}
			close(cursor);
		}

		return number;
	}
	
	// 标记订单已读
	public void markOrderReaded(String user_id_str, String order_id_str) {
		if(!AbStrUtil.isEmpty(user_id_str) && !AbStrUtil.isEmpty(order_id_str)){
			execSQL("update "+DBHelper_Order.TABLE_NAME+" set "+is_new+" = 1 where "+user_id+" = ? and "+order_id+" = ?", new String[]{user_id_str, order_id_str});
		}
	}

	@Override
	protected ContentValues newContentValues(FinalBean bean) {
		OrderListItemBean orderBean = (OrderListItemBean)bean;
		ContentValues values = new ContentValues();		
		values.put(order_id, orderBean.getOd_id());
		values.put(order_user, orderBean.getOd_user());
		values.put(order_guide, orderBean.getOd_guide());
		values.put(order_start, orderBean.getOd_start());
		values.put(order_end, orderBean.getOd_end());
		values.put(order_status, orderBean.getOd_status());
		values.put(order_ctime, orderBean.getOd_ctime());
		values.put(order_utime, orderBean.getOd_utime());
		values.put(order_currency, orderBean.getOd_currency());
		values.put(order_price, orderBean.getOd_price());
		values.put(od_total, orderBean.getOd_total());
		values.put(order_refund, orderBean.getOd_refund());
		values.put(order_days, orderBean.getOd_days());
		values.put(user_name, orderBean.getUser_name());
		values.put(user_avatar, orderBean.getUser_avatar());
		values.put(guide_name, orderBean.getGuide_name());
		values.put(guide_avatar, orderBean.getGuide_avatar());
		if(!AbStrUtil.isEmpty(orderBean.getOrderDetailJson())){
			values.put(order_detail_json, orderBean.getOrderDetailJson());
		}
		return values;
	}
}
