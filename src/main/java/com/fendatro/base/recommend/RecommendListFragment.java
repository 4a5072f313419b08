/*
 * Shows recommendation points in a paged list. onCreate reads the arguments, builds the adapter
 * and requests the first page; scrolling near the end requests the next one. Each request goes
 * through getPoitList, whose callback appends results to the shared datas list, advances
 * currentPage and redraws the adapter. The auto-load flag and the scroll threshold at the bottom
 * of the class are shared by the scroll listener and the request callback, so only one
 * scroll-triggered request runs at a time. Host activities set the click, handle and collect
 * listeners and toggle edit mode through the public methods.
 */
package com.fendatro.base.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.OnLoadDataListner;
import com.dalnotra.util.HttpCacheUtil;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表主界面
 */
public class RecommendListFragment extends FendatroBaseFragment {

    /**一次加载数据的数目*/
    private static final int PAGE_LIMIT_COUNT = 10;
    private ListView         listView;
    protected RecommendListAdapter adapter;
    /**
     * Backs the adapter and grows with each successful page. Item clicks index into it by
     * position.
     */
    private List<RecommendListItem> datas               = new ArrayList<RecommendListItem>();
    private OnRecommendClickListener    itemClickListener;

    private String guideId;      // 导游ID
    private String areaId;       // 地点ID
    private int    recommendClass = 0;
    private int recommendStatus = 0; // 推荐的状态
    private boolean  isEdit       = false;
    private boolean  isCollect = false; // 是否是收藏夹
    /**
     * Read only when onCreate builds the adapter. setHandleListener and setCollectListener must
     * therefore be called before onCreate for the adapter to receive them.
     */
    protected RecommendCardView.RecommendHandleListener handleListener;
    protected RecommendCardView.RecommendCollectListener collectListener;

    /**
     * The shorter overloads default isEdit and isCollect to false.
     */
    public static final RecommendListFragment newInstance(String guideId,
            String areaId, int recommendClass,int status) {
        return newInstance(guideId, areaId, recommendClass, status, false);
    }

    public static final RecommendListFragment newInstance(String guideId,
            String areaId, int recommendClass,int status, boolean isEdit) {
        return newInstance(guideId, areaId, recommendClass, status, isEdit, false);
    }

    /**
     * Arguments go into a Bundle rather than straight into fields, so onCreate can read them back
     * when the framework recreates the fragment.
     */
    public static final RecommendListFragment newInstance(String guideId,
            String areaId, int recommendClass, int status, boolean isEdit, boolean isCollect) {

        RecommendListFragment fragment = new RecommendListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("guideId", guideId);
        bundle.putString("areaId", areaId);
        bundle.putInt("recommendClass", recommendClass);
        bundle.putInt("recommendStatus", status);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putBoolean("isCollect", isCollect);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the IDs stay null and the other filters keep 0 or false.
        if (getArguments() != null) {
            guideId        = getArguments().getString("guideId");
            areaId         = getArguments().getString("areaId");
            recommendClass = getArguments().getInt("recommendClass");
            recommendStatus = getArguments().getInt("recommendStatus");
            isEdit         = getArguments().getBoolean("isEdit");
            isCollect      = getArguments().getBoolean("isCollect");
        }

        adapter = new RecommendListAdapter(getActivity(), datas, isEdit, handleListener, isCollect, collectListener);

        // First page: currentPage is 0 here, so this asks for rows 0 to 9 and shows the loading
        // dialog.
        getPoitList(currentPage * PAGE_LIMIT_COUNT, PAGE_LIMIT_COUNT, guideId,
                areaId, recommendClass, recommendStatus, true);

    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_recommend_list;
    }

    @Override
    protected void initView(View v) {
        listView = (ListView) findView(R.id.recommend_list_activity);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onRecommendClick(datas.get(position));
                }

            }
        });

        
        // The empty message depends on whether the host app's package name matches a fixed value,
        // so the wording differs between host apps.
        String emptyStr = getActivity().getPackageName().equalsIgnoreCase("com.fendatro.guide") 
                ? ("您还没有推荐哟！") : ("当地丸子还没有任何推荐！");
        setupEmptyView(listView,emptyStr, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping the empty view asks from offset 0 with no practical count limit. The
                // result is appended to datas and advances currentPage like any page.
                getPoitList(0, Integer.MAX_VALUE, guideId, areaId, recommendClass, recommendStatus,true);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Loads the next page when the first visible row reaches the threshold or the end of
                // the list shows, then moves it half a page past the current total: with 10 items it
                // becomes 15.
                if (!isAotuLoad && (firstVisibleItem >= scrollVisibleItem
                        || (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount))) {
                    isAotuLoad = true;
                    scrollVisibleItem = totalItemCount + PAGE_LIMIT_COUNT/2;
                    getPoitList(currentPage * PAGE_LIMIT_COUNT, PAGE_LIMIT_COUNT,
                            guideId, areaId, recommendClass, recommendStatus,
                            false);
                }
            }
        });

    }

    public void setOnRecommendClickListener(OnRecommendClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Flips the local flag and pushes it to the adapter. The host's edit button reads isEdit right
     * after to set its label.
     */
    public void toggleEditable() {
        isEdit = !isEdit;
        adapter.setEditable(isEdit);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setHandleListener(RecommendCardView.RecommendHandleListener handleListener) {
        this.handleListener = handleListener;
    }

    public void setCollectListener(RecommendCardView.RecommendCollectListener collectListener) {
        this.collectListener = collectListener;
    }

    /**
     * 修改UI，收藏相应的推荐项
     */
    public void collectRecommendItemUI(RecommendListItem curItem) {
        // Ignores the item and only redraws, so what changes on screen is whatever the caller
        // already set on the item.
        adapter.notifyDataSetChanged();
    }

    public void removeRecommendItemFromUI(RecommendListItem item) {
        // There is nothing to remove from an empty list, so it returns without redrawing or
        // touching the empty view.
        if (datas == null || datas.isEmpty()) {
            return;
        }

        // Removal uses the list's equality check on the given item. An item that is not present
        // leaves datas unchanged, but the list is still redrawn.
        datas.remove(item);
        adapter.notifyDataSetChanged();

        refreshEmptyView(new NetErrorBean());
    }

    public interface OnRecommendClickListener {
        void onRecommendClick(RecommendListItem item);
    }

    /**
     * Builds the request from offset, count and filters, then posts it. showDialog decides whether
     * a loading dialog covers the request; the first load and the retry use one, scroll loads do
     * not.
     */
    private void getPoitList(int start, int count, String pt_user,
            String pt_area, int pt_class, int status,final boolean showDialog) {

        RequestParams params = FendatroBaseParams.getRecommendPointListParams(
                start, count, pt_user, pt_area, pt_class, status);
        HttpCacheUtil client = new HttpCacheUtil(getActivity());
        client.post(FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_GET_GET_POINT_LIST),
                params, true, false,
                new OnLoadDataListner() {
                    
                    FendatroLoadDialog dialog = null;
                    // Starts at a full page, so a failed or empty-result request still unlocks
                    // auto-load in onFinish. For example, a network error leaves it at 10, and
                    // since 10 >= 10, scrolling can retry.
                    int loadedCount = PAGE_LIMIT_COUNT;
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(showDialog){
                        dialog = new FendatroLoadDialog(getActivity());
                        dialog.show();
                        }
                    }
                    @Override
                    public void onSuccess(int resultCode, byte[] data) {
                        super.onSuccess(resultCode, data);
                        RecommendListBean recommendListBean = (RecommendListBean) FendatroParse.getParseObjectListBean(
                                data, RecommendListBean.class);
                        // A null parse shows a retry toast, and a server failure shows the
                        // server's own message. In both cases currentPage and loadedCount stay as
                        // they were.
                        if (recommendListBean == null) {
                            showToast("数据异常，请重试");
                            
                        }else if(!recommendListBean.isSuccess()){
                            recommendListBean.showMessageWithCode();
                            
                        }
                        else if (recommendListBean.getResult() != null) {
                            // currentPage advances only on a usable result, so the next offset is
                            // currentPage times 10: after two pages it is 20.
                            currentPage++;
                            // A short page sets loadedCount below 10, which keeps auto-load locked
                            // in onFinish.
                            loadedCount = recommendListBean.getResult().size();
                            datas.addAll(recommendListBean.getResult());
                            adapter.setList(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFinish(NetErrorBean errBean) {
                        super.onFinish(errBean);
                        // Auto-load stays locked after a short page (fewer than 10 results),
                        // which stops further requests at the end of the data.
                        if(isAotuLoad && loadedCount >= PAGE_LIMIT_COUNT){
                            isAotuLoad = false;
                            // The threshold moves half a page before the new end. With 20 items
                            // loaded it becomes 15, so the next load starts when row 15 becomes
                            // the first visible row.
                            scrollVisibleItem = datas.size() - PAGE_LIMIT_COUNT/2;
                        }
                        // Only a dialog shown by this request is dismissed; scroll loads never
                        // create one.
                        if(dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                            dialog = null;
                        }
                        // Runs after every request, successful or not, so the empty view follows
                        // the latest data and error.
                        refreshEmptyView(errBean);
                    }
                });

    }

    /*------------------自动加载相关数据------------------*/
    private boolean  isAotuLoad = false;
    /**
     * Number of pages appended so far. getPoitList offsets are currentPage * PAGE_LIMIT_COUNT.
     */
    private int currentPage      = 0;
    /**
     * First-load threshold of half a page: auto-load triggers when row 5 becomes the first visible
     * row, or earlier if the end of the list is already on screen.
     */
    private int scrollVisibleItem = 5;

}
