/*
 * Maps AreaItemBean objects to and from rows of the area table, keyed by area_id, and offers
 * lookups by id, by parent id (area_fid) and by level. save updates an existing row with the same
 * area_id or inserts a new one. saveList hands a whole list to the base class's insertList.
 * newContentValues turns one bean into column values. Reads either build full beans through
 * getAreaItemFromCursor or pull single columns, and each query closes its cursor before returning.
 */
package com.fendatro.base.db.area;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalnotra.bean.FinalBean;
import com.dalnotra.database.DB_Base;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.AreaItemBean;

import java.util.ArrayList;
import java.util.List;

public class DB_Area extends DB_Base
{
	/**
	 * Column names; each must match a column created in DBHelper_Area, since queries and
	 * ContentValues use these strings directly.
	 */
	private final String area_id = "area_id";// id
	private final String area_fid = "area_fid";// 父id
	private final String area_name = "area_name";// 区域名称
	private final String area_index = "area_index";// 区域索引
	private final String area_pin = "area_pin";
	private final String area_en = "area_en";// 英文名称
	private final String area_level = "area_level";// 等级
	private final String area_show = "area_show";// 是否显示在列表中
	private final String area_timezone = "area_timezone";// 时区
	private final String area_currency = "area_currency";// 货币
	private final String tp_run = "tp_run";//团队出行
	private final String tp_car = "tp_car";//团队车费
	private final String pp_run = "pp_run";//个人出行
	private final String pp_car = "pp_car";//个人车费
	private final String area_note = "area_note";//视频获取的iso支持的货币值
	private final String select_time = "select_time";//最后一次选择此城市的时间
	
	public DB_Area(Context context)
	{
		// Each DB_Area creates its own DBHelper_Area, which holds the schema and the
		// drop-on-upgrade rule.
		super(new DBHelper_Area(context));
	}

	/**
	 * 是有数据
	 */
	public boolean hasData()
	{
		// True when at least one row exists. After an upgrade drops the table this is false until
		// data is saved again.
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME, null);
		boolean b = false;
		if (c.getCount() > 0)
		{
			b = true;
		}
		close(c);

		return b;
	}
	
	/**
	 * 增加
	 */
	private long insert(AreaItemBean bean)
	{
		// Writes all sixteen data columns; _id is left to the table's autoincrement.
		ContentValues values = new ContentValues();
					values.put(area_id,bean.getArea_id());
					values.put(area_fid,bean.getArea_fid());
					values.put(area_name,bean.getArea_name());
					values.put(area_index,bean.getArea_index());
					values.put(area_pin,bean.getArea_pin());
					values.put(area_en,bean.getArea_en());
					values.put(area_level,bean.getArea_level());
					values.put(area_show,bean.getArea_show());
					values.put(area_timezone,bean.getArea_timezone());
					values.put(area_currency,bean.getArea_currency());
					values.put(tp_run,bean.getTp_run());
					values.put(tp_car,bean.getTp_car());
					values.put(pp_run,bean.getPp_run());
					values.put(pp_car,bean.getPp_car());
					values.put(area_note,bean.getArea_note());
					values.put(select_time,bean.getSelect_time());
		return insert(DBHelper_Area.TABLE_NAME, null, values);
	}
	
	/**
	 * 修改	
	 */
	private void update(AreaItemBean bean)
	{
		ContentValues values = new ContentValues();
					values.put(area_id,bean.getArea_id());
					values.put(area_fid,bean.getArea_fid());
					values.put(area_name,bean.getArea_name());
					values.put(area_index,bean.getArea_index());
					values.put(area_pin,bean.getArea_pin());
					values.put(area_en,bean.getArea_en());
					values.put(area_level,bean.getArea_level());
					values.put(area_show,bean.getArea_show());
					values.put(area_timezone,bean.getArea_timezone());
					values.put(area_currency,bean.getArea_currency());
					values.put(tp_run,bean.getTp_run());
					values.put(tp_car,bean.getTp_car());
					values.put(pp_run,bean.getPp_run());
					values.put(pp_car,bean.getPp_car());
					values.put(area_note,bean.getArea_note());
					values.put(select_time,bean.getSelect_time());
		// Matches rows by area_id; if none has that id, nothing changes.
		update(DBHelper_Area.TABLE_NAME, values, area_id + " = ?", new String[] { String.valueOf(bean.getArea_id()) });
	}
	
	/**
	 * 保存
	 */
	public void save(AreaItemBean bean)
	{
		// Upsert: an existing row with the same area_id is updated, otherwise a new row is
		// inserted, so repeated saves of one area do not add rows. The lookup and the write are
		// separate statements.
		Cursor cursor = rawQuery("select * from " + DBHelper_Area.TABLE_NAME + " where " + area_id +" = ?", new String[] { String.valueOf(bean.getArea_id()) });
		if (cursor.moveToFirst()) {
			update(bean);
		} else {
			insert(bean);
		}
		close(cursor);
	}

	/**
	 * 批量存储
	 */
	public void saveList(List<AreaItemBean> list)
	{
		L.i("save list start time:"+System.currentTimeMillis());
		// Unlike save, this makes no lookup by area_id before writing. The two log lines bracket
		// the write with millisecond timestamps.
		insertList(list,DBHelper_Area.TABLE_NAME);
		L.i("save list end time:"+System.currentTimeMillis());
	}
	
	/**
	 * 获取
	 */
	public AreaItemBean getAreaItem(String areaId)
	{
		AreaItemBean item = null;
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_id+"=?", new String[] { String.valueOf(areaId) });
		// Uses the first row with that id; returns null when none matches.
		if (c.moveToNext())
		{
			item = getAreaItemFromCursor(c);
		}

		close(c);
		return item;
	}
	/**
	 * 获取父节点，洲节点返回自身，其他等级返回null
	 */
	public AreaItemBean getAreaItemParent(AreaItemBean item)
	{
		// Level "0" returns the item itself. Level "1" returns the row its area_fid points to.
		// Level "2" climbs two steps, e.g. an item with fid 86 whose row 86 has fid 1 returns row
		// 1. Any other level, or a missing middle row, gives null, and a missing target row gives
		// null from getAreaItem.
		if(!"0".equals(item.getArea_level())){
			if("1".equals(item.getArea_level())){//当前是国节点，父节点是洲节点
				item = getAreaItem(item.getArea_fid());
			}else if("2".equals(item.getArea_level())){//当前是州节点 , 所以这的父节点是洲节点
				AreaItemBean itemStat = getAreaItem(item.getArea_fid());
				if(itemStat != null){
					item = getAreaItem(itemStat.getArea_fid());
				}else{
					item = null;
				}
			}else{
				item = null;
			}
		}
		return item;
	}

	public String getAreaContinentName(String area_continent_id)
	{
		String name = null;
		// Returns area_name for the row with this id at any level, or null when no row matches.
		Cursor c = rawQuery("SELECT " + area_name + " from " + DBHelper_Area.TABLE_NAME + " where " + area_id + "=?", new String[] { String.valueOf(area_continent_id) });
		if (c.moveToNext())
		{
			name = c.getString(c.getColumnIndex(area_name));
		}

		close(c);
		return name;
	}
	
	/**
	 * 查询所有
	 */
	public List<AreaItemBean> getAreaList()
	{
		List<AreaItemBean> list = new ArrayList<AreaItemBean>();
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME, null);
		// Full scan in no set order; an empty table gives an empty list, not null.
		while (c.moveToNext())
		{
			list.add(getAreaItemFromCursor(c));
		}
		close(c);
		return list;
	}
	
	/**
	 * 查询拥有fid的所有数据
	 */
	public List<AreaItemBean> getAreaListWithFid(String fid)
	{
		List<AreaItemBean> list = new ArrayList<AreaItemBean>();
		// Direct children of the given parent, sorted by area_pin ascending. Because area_pin is
		// TEXT, this is a string comparison.
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_fid+"=?"+" order by "+area_pin+" asc", new String[] { String.valueOf(fid) });
		while (c.moveToNext())
		{
			list.add(getAreaItemFromCursor(c));
		}
		close(c);
		return list;
	}

	/**
	 * 查询所有国家
	 */
	public List<AreaItemBean> getAreaListByCountry()
	{
		List<AreaItemBean> list = new ArrayList<>();
		// Level is stored as TEXT but compared with the number 1. SQLite applies the column's TEXT
		// affinity to the literal, so rows with level "1" match and a value like "01" does not.
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_level+"=1", null);
		while (c.moveToNext())
		{
			list.add(getAreaItemFromCursor(c));
		}
		close(c);
		return list;
	}
	
	/**
	 * 查询所有fid不为空的数据
	 */
	public List<AreaItemBean> getAreaListFidNotNULL()
	{
		List<AreaItemBean> list = new ArrayList<AreaItemBean>();
		// Leaves out rows whose area_fid is exactly '0'. Rows with a NULL area_fid are also left
		// out, because NULL != '0' is not true in SQL. The most recent select_time comes first.
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_fid+" !='0'"+" order by "+select_time+" desc", null);
		while (c.moveToNext())
		{
			list.add(getAreaItemFromCursor(c));
		}
		close(c);
		return list;
	}

	/**
	 * 查询所有fid不为空的数据
	 */
	public List<String> getAreaNameListFidNotNULL()
	{
		List<String> list = new ArrayList<String>();
		// Same filter and order as getAreaListFidNotNULL, but keeps only area_name.
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_fid+" !='0'"+" order by "+select_time+" desc", null);
		while (c.moveToNext())
		{
			list.add(getString(c,area_name));
		}
		close(c);
		return list;
	}

	/**
	 * 官根据各级id 获取城市name
	 */
	public String getAreaNameById(String a_id){
		// An empty id returns "" without querying; a non-empty id with no row returns null, so
		// callers meet both values.
		String name = "";
		if(AbStrUtil.isEmpty(a_id)){
			return name;
		}
		name = null;
		Cursor c = rawQuery("SELECT "+area_name+" from " + DBHelper_Area.TABLE_NAME + " where "+area_id+"=?", new String[] { a_id });
		if (c.moveToFirst())
		{
			name = getString(c,area_name);
		}
		close(c);
		return name;
	}
	/**
	 * 官根据区域id 获取全名  形如： 北京，中国
	 */
	public String getAreaFullNameById(String a_id){
		String name = "";
		if(AbStrUtil.isEmpty(a_id)){
			return name;
		}
		name = null;
		// Builds "name · parentName" in one query from two subqueries, both bound to a_id. A query
		// with no FROM always yields one row. Because || gives NULL when either side is NULL, an
		// unknown id or a missing parent row makes full_name NULL, not just the child's name.
		Cursor cursor = rawQuery("select (select " + area_name + " from " + DBHelper_Area.TABLE_NAME + " where " + DBHelper_Area.TABLE_NAME + "."
								 + area_id + " =? ) || ' · ' ||(select " + area_name
								 + " from " + DBHelper_Area.TABLE_NAME + " where " + DBHelper_Area.TABLE_NAME + "." + area_id + " = (select "
								 + area_fid + " from " + DBHelper_Area.TABLE_NAME + " where " + DBHelper_Area.TABLE_NAME + "." + area_id + " =? )) full_name ",new String[]{a_id,a_id});
		
		if (cursor.moveToFirst())
		{
			name = getString(cursor, "full_name");
		}
		close(cursor);
		return name;
	}
	/**
	 * 官根据区域id 获取全名  形如： 北京，中国
	 */
	public String getAreaFullNameById(String a_id,String symbol){
		String name = "";
		if(AbStrUtil.isEmpty(a_id)){
			return name;
		}
		name = null;
		// Same as the one-argument version, but the separator is bound as a parameter;
		// String.valueOf turns a null symbol into the text "null".
		Cursor cursor = rawQuery("select (select " + area_name + " from " + DBHelper_Area.TABLE_NAME + " where " + DBHelper_Area.TABLE_NAME + "."
								 + area_id + " =? ) || ? ||(select " + area_name
								 + " from " + DBHelper_Area.TABLE_NAME + " where " + DBHelper_Area.TABLE_NAME + "." + area_id + " = (select "
								 + area_fid + " from " + DBHelper_Area.TABLE_NAME + " where " + DBHelper_Area.TABLE_NAME + "." + area_id + " =? )) full_name ",new String[]{a_id,String.valueOf(symbol),a_id});

		if (cursor.moveToFirst())
		{
			name = getString(cursor, "full_name");
		}
		close(cursor);
		return name;
	}

	/**
	 * 查询货币
	 */
	public String getArea_currency(String a_id)
	{
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_id+"=?", new String[] { String.valueOf(a_id) });
		String str = null;
		if (c.moveToNext())
		{
			str = getString(c, area_currency);
			// Upper-cases a non-empty code, so a stored "usd" comes back as "USD". An empty value
			// is returned unchanged, and null is returned when no row matches.
			if(!AbStrUtil.isEmpty(str)){
				str = str.toUpperCase();
			}
		}
		close(c);
		return str;
	}
	/**
	 * 查询tp_run
	 */
	public float getTp_run(String a_id)
	{
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_id+"=?", new String[] { String.valueOf(a_id) });
		// Returns 0 when no row matches, so a missing area looks the same as a stored zero. The
		// three getters below behave the same way.
		float t_r = 0;
		if (c.moveToNext())
		{
			t_r = getFloat(c, tp_run);
		}
		close(c);
		return t_r;
	}
	/**
	 * 查询tp_car
	 */
	public float getTp_car(String a_id)
	{
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_id+"=?", new String[] { String.valueOf(a_id) });
		float t_c = 0;
		if (c.moveToNext())
		{
			t_c = getFloat(c, tp_car);
		}
		close(c);
		return t_c;
	}
	/**
	 * 查询pp_run
	 */
	public float getPp_run(String a_id)
	{
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_id+"=?", new String[] { String.valueOf(a_id) });
		float p_r = 0;
		if (c.moveToNext())
		{
			p_r = getFloat(c, pp_run);
		}
		close(c);
		return p_r;
	}
	/**
	 * 查询pp_car
	 */
	public float getPp_car(String a_id)
	{
		Cursor c = rawQuery("SELECT * from " + DBHelper_Area.TABLE_NAME + " where "+area_id+"=?", new String[] { String.valueOf(a_id) });
		float p_c = 0;
		if (c.moveToNext())
		{
			p_c = getFloat(c, pp_car);
		}
		close(c);
		return p_c;
	}
	/**
	 * 删除
	 */
	public void deleteAll()
	{
		// Passes no where clause, so every row in the table is removed.
		delete(DBHelper_Area.TABLE_NAME,null,null);
	}
	
	/**
	 * 根据区域id删除一条
	 */
	public void delete(String a_id)
	{
		delete(DBHelper_Area.TABLE_NAME, area_id + " = ?", new String[] { a_id });
	}
	
	private AreaItemBean getAreaItemFromCursor(Cursor c)
	{
		// Reads the cursor's current row, so callers must move it onto a row first. Columns are
		// looked up by name, so the query must select all of them, as the SELECT * queries here
		// do.
		if (c == null)
		{
			return null;
		}
		
		
		AreaItemBean bean = new AreaItemBean();
		
					bean.setArea_id(c.getString(c.getColumnIndex(area_id)));
					bean.setArea_fid(c.getString(c.getColumnIndex(area_fid)));
					bean.setArea_name(c.getString(c.getColumnIndex(area_name)));
					bean.setArea_index(c.getString(c.getColumnIndex(area_index)));
					bean.setArea_pin(c.getString(c.getColumnIndex(area_pin)));
					bean.setArea_en(c.getString(c.getColumnIndex(area_en)));
					bean.setArea_level(c.getString(c.getColumnIndex(area_level)));
					bean.setArea_show(c.getString(c.getColumnIndex(area_show)));
					bean.setArea_timezone(c.getString(c.getColumnIndex(area_timezone)));
					bean.setArea_currency(getString(c,area_currency));
					bean.setTp_run(getFloat(c, tp_run));
					bean.setTp_car(getFloat(c, tp_car));
					bean.setPp_run(getFloat(c, pp_run));
					bean.setPp_car(getFloat(c, pp_car));
					bean.setArea_note(c.getString(c.getColumnIndex(area_note)));
					// select_time is read back as a long, while the four price columns go through
					// the base getFloat helper.
					bean.setSelect_time(c.getLong(c.getColumnIndex(select_time)));
		
		return bean;
	}	

	
	@Override
	protected ContentValues newContentValues(FinalBean bean)
	{
		// The cast has no check, so any other FinalBean type throws ClassCastException. The column
		// mapping is the same as in insert above.
		AreaItemBean areaItem = (AreaItemBean) bean;
		ContentValues values = new ContentValues();
					values.put(area_id,areaItem.getArea_id());
					values.put(area_fid,areaItem.getArea_fid());
					values.put(area_name,areaItem.getArea_name());
					values.put(area_index,areaItem.getArea_index());
					values.put(area_pin,areaItem.getArea_pin());
					values.put(area_en,areaItem.getArea_en());
					values.put(area_level,areaItem.getArea_level());
					values.put(area_show,areaItem.getArea_show());
					values.put(area_timezone,areaItem.getArea_timezone());
					values.put(area_currency,areaItem.getArea_currency());
					values.put(tp_run,areaItem.getTp_run());
					values.put(tp_car,areaItem.getTp_car());
					values.put(pp_run,areaItem.getPp_run());
					values.put(pp_car,areaItem.getPp_car());
					values.put(area_note,areaItem.getArea_note());
					values.put(select_time,areaItem.getSelect_time());
		return values;
	}
}
