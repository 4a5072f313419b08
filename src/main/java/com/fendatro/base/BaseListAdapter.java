package com.fendatro.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.helper.BitmapHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fendatro.lib.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器
 * <p>
 * Rows are made either from a layout, or as instances of a view class (built with its
 * (Context, AttributeSet) constructor), and are recycled through ViewHolder; subclasses fill a
 * row in convert. The data list is kept by reference: changes the caller makes to it show after
 * notifyDataSetChanged, and setList replaces it.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    private final int layoutId;
    private final Class<? extends View> itemViewClass;
    private Context itemViewContext = null;

    /**
     * @param layoutId 每一行的布局
     */
    public BaseListAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        // A null list becomes a new empty list, so getCount never sees null.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.layoutId = layoutId;
        this.itemViewClass = null;
    }

    /**
     * @param itemViewClass 每一行的View类,需要(Context, AttributeSet)构造方法
     */
    public BaseListAdapter(Context context, List<T> datas, Class<? extends View> itemViewClass) {
        this.mContext = context;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        // Class rows use the fixed one-view layout, and ItemViewContext's inflater turns its root
        // into itemViewClass.
        this.layoutId = R.layout.item_base_list_view;
        this.itemViewClass = itemViewClass;
    }

    /**
     * 填充一行
     */
    public abstract void convert(ViewHolder holder, T item);

    public List<T> getList() {
        return mDatas;
    }

    /**
     * 替换列表数据并刷新
     */
    public void setList(List<T> datas) {
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /**
     * 从列表中移除一项并刷新
     */
    public void remove(T item) {
        // Removes only the first equal item, and refreshes only when something was removed.
        if (mDatas.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 在行内的ImageView中显示网络图片
     */
    public void setImageByUrl(ViewHolder holder, int viewId, String url, DisplayImageOptions options) {
        ImageView imageView = holder.getView(viewId);
        BitmapHelper.getInstance().displayImage(url, imageView, options);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout rows inflate with the adapter's context; class rows need the wrapping context so
        // their root is replaced.
        Context rowContext = itemViewClass == null ? mContext : getItemViewContext();
        ViewHolder holder = ViewHolder.get(rowContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Rows of a view class are made from the one-view layout item_base_list_view: this context
     * hands out an inflater that builds the layout's root as an instance of the class (with the
     * adapter's own context), so ViewHolder sets it up like any inflated row.
     */
    private Context getItemViewContext() {
        // Made once, so every class row reuses the same cloned inflater.
        if (itemViewContext == null) {
            itemViewContext = new ItemViewContext(mContext, itemViewClass);
        }
        return itemViewContext;
    }

    private static class ItemViewContext extends ContextWrapper {
        private final Context rowContext;
        private final Class<? extends View> viewClass;
        private LayoutInflater inflater = null;

        ItemViewContext(Context base, Class<? extends View> viewClass) {
            super(base);
            // The new view gets the adapter's context, not this wrapper with its custom inflater.
            this.rowContext = base;
            this.viewClass = viewClass;
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                if (inflater == null) {
                    // The application's inflater has no factory yet (an activity's may have one).
                    inflater = LayoutInflater.from(getApplicationContext()).cloneInContext(this);
                    inflater.setFactory2(new LayoutInflater.Factory2() {
                        @Override
                        public View onCreateView(View parent, String tagName, Context context, AttributeSet attrs) {
                            return onCreateView(tagName, context, attrs);
                        }

                        @Override
                        public View onCreateView(String tagName, Context context, AttributeSet attrs) {
                            // Only the layout's View tag is replaced; returning null leaves any
                            // other tag to normal inflation.
                            if (!"View".equals(tagName)) {
                                return null;
                            }
                            return newItemView(attrs);
                        }
                    });
                }
                return inflater;
            }
            return super.getSystemService(name);
        }

        private View newItemView(AttributeSet attrs) {
            try {
                // getConstructor finds only public constructors, so the (Context, AttributeSet)
                // one must be public.
                Constructor<? extends View> constructor = viewClass.getConstructor(Context.class, AttributeSet.class);
                return constructor.newInstance(rowContext, attrs);
            } catch (Exception e) {
                // Any reflection failure is rethrown unchecked with the class name.
                throw new IllegalStateException("cannot create list row " + viewClass.getName(), e);
            }
        }
    }
}
