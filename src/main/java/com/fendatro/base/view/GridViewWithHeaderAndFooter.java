/*
 * Keeps the footer views in a list shared by the grid and its inner adapter, so footers may be
 * added before or after setAdapter. setAdapter wraps any non-null adapter, after releasing the
 * previous wrapper's observer. The wrapper maps each position to a data cell, a filler cell or a
 * footer. onMeasure watches the column count and refreshes the wrapper when it changes, because
 * the number of filler cells depends on it. Each footer sits in a cached FullWidthLayout, which
 * sizes itself to the grid's inner width rather than one column.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可以添加底部View的GridView
 * <p>
 * A footer takes a whole row below the data, across all columns. The grid's adapter is wrapped:
 * after the data cells the last data row is filled up with empty cells, then every footer takes
 * numColumns cells, the first holding the footer stretched over the grid's width and the rest
 * empty. Only data cells are enabled, so item clicks never report a footer.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * The list order is the row order of the footers, and the wrapper reads the list live each
     * time it lays out.
     */
    private final List<View> footerViews = new ArrayList<View>();
    private FooterViewGridAdapter footerAdapter = null;
    /**
     * Starts at -1 so the first measure always counts as a change in column count.
     */
    private int lastNumColumns = -1;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 添加底部View,显示在数据之后的单独一行
     */
    public void addFooterView(View v) {
        // A null view is ignored, and so is a view already in the list, so each footer appears
        // once.
        if (v == null || footerViews.contains(v)) {
            return;
        }
        // Android throws when a view that already has a parent is added to another one, so the
        // view is detached here first.
        ViewParent parent = v.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(v);
        }
        footerViews.add(v);
        // With no adapter set yet, the view is only recorded; the wrapper picks it up when it is
        // created.
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 移除底部View
     *
     * @return 是否移除了该View
     */
    public boolean removeFooterView(View v) {
        // Besides dropping the view from the list, removeFooter detaches it from its container so
        // it can be added elsewhere.
        boolean removed = footerViews.remove(v);
        if (removed && footerAdapter != null) {
            footerAdapter.removeFooter(v);
            footerAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the observer stops the old wrapped adapter from driving this grid after it
        // has been replaced.
        if (footerAdapter != null) {
            footerAdapter.release();
            footerAdapter = null;
        }
        // A null adapter is passed through unwrapped, and footers stay recorded for the next
        // adapter.
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        footerAdapter = new FooterViewGridAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto_fit the number of columns is only known after measuring; the padding cells
        // depend on it, so the wrapped adapter is refreshed when it changes.
        int numColumns = getNumColumns();
        if (numColumns != lastNumColumns) {
            lastNumColumns = numColumns;
            if (footerAdapter != null) {
                // The notify is posted so it runs after the current measure pass. The null check
                // is repeated inside because setAdapter(null) may run before the post does.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (footerAdapter != null) {
                            footerAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clamped to at least 1, so the modulo and division below never see zero or a negative column
     * count, as can happen before the grid has been measured.
     */
    private int getColumnCount() {
        return Math.max(1, getNumColumns());
    }

    /**
     * 容纳底部View的单元格,宽度撑满整个GridView
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before the grid has been measured its width is 0, so the cell falls back to the size
            // in its own spec. The grid's horizontal padding is subtracted because cells are laid
            // out inside it, and the result is clamped at 0.
            int gridWidth = GridViewWithHeaderAndFooter.this.getMeasuredWidth();
            if (gridWidth <= 0) {
                gridWidth = MeasureSpec.getSize(widthMeasureSpec);
            }
            int width = gridWidth - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Positions run as data cells, then filler cells, then numColumns cells per footer. For
     * example, 7 data items in 3 columns with 2 footers give 2 filler cells and a count of 7 + 2 +
     * 6 = 15, with the footers at positions 9 and 12.
     */
    private class FooterViewGridAdapter extends BaseAdapter {
        private final ListAdapter wrapped;
        /**
         * One container per footer view, reused on later getView calls so the footer is not moved
         * to a new parent on each layout.
         */
        private final Map<View, FullWidthLayout> containers = new HashMap<View, FullWidthLayout>();
        /**
         * Forwards changes from the wrapped adapter, so the grid re-lays out the data and the
         * filler cells together.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        FooterViewGridAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(observer);
        }

        void release() {
            wrapped.unregisterDataSetObserver(observer);
        }

        void removeFooter(View footer) {
            FullWidthLayout container = containers.remove(footer);
            if (container != null) {
                container.removeView(footer);
            }
        }

        private int getDataCount() {
            return wrapped.getCount();
        }

        /** 数据最后一行的空白单元格数 */
        private int getPaddingCount() {
            int columns = getColumnCount();
            // With 6 data items in 3 columns, rest is 0 and no filler is needed; with 7, rest is 1
            // and 2 filler cells finish the row.
            int rest = getDataCount() % columns;
            return rest == 0 ? 0 : columns - rest;
        }

        @Override
        public int getCount() {
            // With no footers there are no filler cells either, so the grid looks exactly like the
            // wrapped adapter.
            if (footerViews.isEmpty()) {
                return getDataCount();
            }
            return getDataCount() + getPaddingCount() + footerViews.size() * getColumnCount();
        }

        @Override
        public Object getItem(int position) {
            return position < getDataCount() ? wrapped.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < getDataCount() ? wrapped.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returns false once any footer exists, so GridView asks isEnabled for each position
            // and footer cells stay unclickable.
            return footerViews.isEmpty() && wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return position < getDataCount() && wrapped.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // No extra view type is needed, because filler and footer cells report
            // ITEM_VIEW_TYPE_IGNORE.
            return wrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getDataCount()) {
                return wrapped.getItemViewType(position);
            }
            // Empty cells and footers are never recycled into data cells.
            return AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int dataCount = getDataCount();
            if (position < dataCount) {
                return wrapped.getView(position, convertView, parent);
            }
            // Counts from the first footer cell. With 7 data items in 3 columns, position 12 gives
            // 12 - 7 - 2 = 3, which is divisible by 3, so it shows footer index 1. Position 10
            // gives 1, which is an empty cell.
            int footerPosition = position - dataCount - getPaddingCount();
            int columns = getColumnCount();
            if (footerPosition >= 0 && footerPosition % columns == 0) {
                View footer = footerViews.get(footerPosition / columns);
                FullWidthLayout container = containers.get(footer);
                if (container == null) {
                    container = new FullWidthLayout(parent.getContext());
                    containers.put(footer, container);
                }
                // The footer is re-parented only when it is not already in its container, for
                // example after removeFooter or after another view claimed it.
                if (footer.getParent() != container) {
                    ViewParent oldParent = footer.getParent();
                    if (oldParent instanceof ViewGroup) {
                        ((ViewGroup) oldParent).removeView(footer);
                    }
                    container.addView(footer);
                }
                return container;
            }
            // 空白单元格
            View empty = new View(parent.getContext());
            // A filler cell adds no height of its own, so its row takes its height from the other
            // cells in it.
            empty.setMinimumHeight(0);
            return empty;
        }
    }
}
