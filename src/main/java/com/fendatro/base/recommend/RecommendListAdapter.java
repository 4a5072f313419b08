/*
 * Adapts a list of RecommendListItem to RecommendCardView rows through BaseListAdapter. For each
 * row, convert pushes the item, the edit and collect flags and both listeners into the card, and
 * always turns sharing on. The two flags can change after construction, and their setters call
 * notifyDataSetChanged so the rows are bound again with the new values.
 */
package com.fendatro.base.recommend;

import android.content.Context;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;

import java.util.List;

/**
 * 推荐列表适配器
 */
public class RecommendListAdapter extends BaseListAdapter<RecommendListItem> {

    /**
     * Both flags default to false, so a display-only list hides the edit bar and collect icon.
     */
    private boolean isEditable = false;
    private boolean isCollectable = false;
    private RecommendCardView.RecommendHandleListener handleListener;
    private RecommendCardView.RecommendCollectListener collectListener;

    /**
     * 带有操作项的适配器，一般使用
     *
     * @param context
     * @param datas
     * @param isEditable              是否显示操作按钮
     * @param recommendHandleListener
     * @param isCollectable           是否显示收藏按钮
     * @param collectListener
     */
    public RecommendListAdapter(Context context, List<RecommendListItem> datas, boolean isEditable,
                                RecommendCardView.RecommendHandleListener recommendHandleListener, boolean isCollectable, RecommendCardView.RecommendCollectListener collectListener) {
        // Passes RecommendCardView.class to the base adapter, and convert only fills rows whose
        // view is that card type.
        super(context, datas, RecommendCardView.class);
        this.isEditable = isEditable;
        this.isCollectable = isCollectable;
        this.handleListener = recommendHandleListener;
        this.collectListener = collectListener;
    }

    /**
     * 仅显示的适配器
     *
     * @param context
     * @param datas
     */
    public RecommendListAdapter(Context context, List<RecommendListItem> datas) {
        // Display-only form: no buttons and null listeners, so edit, delete and collect taps have
        // no effect. Sharing still works.
        this(context, datas, false, null, false, null);
    }

    @Override
    public void convert(ViewHolder holder, RecommendListItem item) {
        // Views of any other type are skipped without error and keep whatever they showed.
        if (holder.getConvertView() instanceof RecommendCardView) {
            RecommendCardView cardView = (RecommendCardView) holder.getConvertView();
            cardView.setRecommendItem(item);
            // The order matters. setEditable may change the share and collect icons, and the
            // setCollectable and setShareable calls that follow override that.
            cardView.setEditable(isEditable);
            cardView.setCollectable(isCollectable);// 设置是否可收藏的属性
            cardView.setOnRecommendHandleListener(handleListener);
            cardView.setOnRecommendCollectListener(collectListener);
            cardView.setShareable(true);//是否显示分享按钮
        }
    }

    /**
     * Changing a flag redraws every bound row, because convert reads the flag again for each row.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    public void setCollectable(boolean isCollectable) {
        this.isCollectable = isCollectable;
        notifyDataSetChanged();
    }

}
