package com.fendatro.base.guide.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自我介绍列表适配器基类
 * <p>
 * Holds the rows (text, title and picture entries of a self introduction); the app's adapter
 * draws them in getView. The list is kept by reference, so BaseSelfIntroductionActivity can map
 * a clicked position straight to its own data list.
 */
public abstract class BaseSelfIntroduceListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseSelfIntroduceListAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getItem never meet null. Any other
        // list is kept as given, so changes made to it show after notifyDataSetChanged.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    /**
     * 替换列表数据并刷新
     */
    public void setList(List<T> list) {
        // The same null rule as the constructor applies, so callers may pass null to clear the
        // rows.
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
