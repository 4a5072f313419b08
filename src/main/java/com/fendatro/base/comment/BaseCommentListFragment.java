/*
 * Provides the shared behaviour of the comment list screens. It reads user_id and coment_can_reply
 * from the fragment arguments, builds an XListView with an optional header, and loads comments
 * nine at a time from an endpoint chosen by the subclass's commentType. Pull-to-refresh resets
 * paging and replaces the list on success, load-more appends, and the server's total count decides
 * whether load-more stays enabled. While the view exists, the fragment listens on EventBus to
 * patch in replies and to prompt a refresh when a new comment arrives.
 */
package com.fendatro.base.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dalnotra.util.T;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.listview.xlistview.XListView;
import com.dalnotra.view.util.RefreshViewTool;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseFragment;
import com.fendatro.base.bean.CommentListBean;
import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.base.comment.adapter.CommentListAdapter;
import com.fendatro.base.comment.adapter.CommentType;
import com.fendatro.base.contants.LoadMode;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.event.CommentEvent;
import com.fendatro.base.event.EventReply;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public abstract class BaseCommentListFragment extends FendatroBaseFragment
        implements XListView.IXListViewListener {

    protected XListView lv;
    protected View headView;

    /**
     * Backing list shared with the adapter. It is cleared and appended in place rather than
     * replaced, so the adapter keeps seeing the same instance.
     */
    protected List<CommentListItemBean> mDatas = null;
    protected CommentListAdapter adapter = null;

    protected String userId = null;

    protected boolean canReply = false;

    /**
     * Number of pages loaded since the last refresh; the request offset is curPage * 9.
     */
    protected int curPage = 0;// 页面使用

    /**
     * Must be set before setViewData, because both the adapter and getCommentData read it. The
     * subclasses shown set it in their constructors.
     */
    protected CommentType commentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            userId = data.getString("user_id");
            // Defaults to false when the argument is absent. With no arguments at all, userId
            // stays null and canReply stays false.
            canReply = data.getBoolean("coment_can_reply");
        }
    }

    @Override
    public int requestLayoutId() {
        return R.layout.fragment_comment_list;
    }

    @Override
    protected void initView(View rootView) {
        lv = (XListView) rootView.findViewById(R.id.coment_list_lv);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // 这里初始化操作
        mDatas = new ArrayList<CommentListItemBean>();// 一定要new List
        adapter = new CommentListAdapter(getActivity(), mDatas, commentType, canReply);
        // The header is added before setAdapter, which older ListView versions require for
        // headers. A null header means the list has none.
        headView = initHeadView();
        if(headView != null)
            lv.addHeaderView(headView);// 加入头部View

        lv.setAdapter(adapter);

        // Load-more starts off and is enabled only after a response shows that more comments
        // remain.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);

        autoRefresh();// 自动下拉刷新

        // Tapping the empty view hides it and detaches it from the list before refreshing, so the
        // list no longer switches to it while the new load runs.
        setupEmptyView(lv, "还没有评论哟！", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyView.setVisibility(View.GONE);
                lv.setEmptyView(null);
                autoRefresh();
            }
        });

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 接收消息 有人回复自己的评论
     *
     * @param event
     */
    public void onEventMainThread(EventReply event) {
        // Updates the first loaded item whose rm_id matches, then stops; any later matches are
        // left as they are.
        if (mDatas != null && event != null) {
            for (CommentListItemBean itemBean : mDatas) {
                if (event.getRm_id().equals(itemBean.getRm_id())) {
                    itemBean.setRm_reply(event.getReplyContent());
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void onEventMainThread(CommentEvent event) {

        // Plays the message sound, then shows a dialog whose view button reloads the list from the
        // first page.
        FendatroBaseApp.getInstance().play(FendatroBaseApp.music_msg);

        // 有人评价自己的评论
        FendatroCustomDialog alertD = (FendatroCustomDialog) new FendatroCustomDialog(getActivity())
                .setTitleText("温馨提示")
                .setMessageText("您收到一条新的评论！")
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        autoRefresh();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertD.show();
    }

    protected void autoRefresh(){
        // Posts the list's autoRefresh to run 150 ms later on the list's message queue rather than
        // calling it immediately.
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.autoRefresh();
            }
        }, 150);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 0, but the existing items stay until a successful response
        // clears them.
        curPage = 0;
        curLoadDataMode = LoadMode.Refresh;
        getCommentData();
    }

    @Override
    public void onLoadMore() {
        curLoadDataMode = LoadMode.LoadMore;
        getCommentData();
    }

    protected void getCommentData() {
        String url = null;
        // Offset paging with a fixed page size of 9: page 0 requests items 0-8, and page 1
        // requests items 9-17.
        int start = curPage * 9;
        int limit = 9;
        RequestParams params = FendatroBaseParams.getCommentListParams(userId,
                start, limit);

        // Each of the four comment types maps to its own list endpoint.
        switch (commentType) {
            case COMMENT_TO_GUIDE:// 游客点评价指导员列表
                url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GET_GUIDE_LIST);
                break;
            case COMMENT_OF_GUIDE:// 指导员评价列表
                url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GUIDE_GET_MY_LIST);
                break;
            case COMMENT_TO_TOURIST:// 指导员点评价游客列表
                url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_GET_USER_LIST);
                break;
            case COMMENT_OF_TOURIST:// 游客评价列表
                url = FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_COMMENT_TOURIST_GET_MY_LIST);
                break;
            default:
                break;
        }

        HttpManager.post(getActivity(), url, params,
                new FendatroHttpResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] datas) {
                        super.onSuccess(statusCode, headers, datas);

                        // Only a 200 response with a body is parsed; any other response goes
                        // straight on to onFinish.
                        if (statusCode == 200 && datas != null) {
                            CommentListBean bean = (CommentListBean) FendatroParse
                                    .getParseObjectListBean(datas,
                                            CommentListBean.class);
                            if (bean != null) {
                                if (bean.isSuccess()) {// 成功
                                    // 设置HeadView需要展示的数据
                                    setHeadViewData(bean);

                                    List<CommentListItemBean> temp = bean.getResult();
                                    // Clearing happens only on a successful refresh, so a failed
                                    // refresh leaves the previous list visible.
                                    if (curLoadDataMode == LoadMode.Refresh)
                                        mDatas.clear();

                                    // curPage advances only on success, so a failed load-more
                                    // retries the same offset.
                                    curPage++;// 页面加一，本地加一

                                    mDatas.addAll(temp);
                                    adapter.notifyDataSetChanged();

                                    // Example with a count of 20: after the list holds 9, 18 and
                                    // then 20 items, load-more is on, on, then off.
                                    if (bean.getCount() > mDatas.size()) {
                                        lv.setPullLoadEnable(true);
                                    } else {
                                        lv.setPullLoadEnable(false);
                                    }

                                } else {
                                    bean.showMessageWithCode();
                                }
                            } else {
                                T.show(getActivity(), "获取数据失败！");
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops whichever indicator matches the current load mode.
                        if (curLoadDataMode == LoadMode.Refresh) {
                            lv.stopRefresh();
                        } else if (curLoadDataMode == LoadMode.LoadMore) {
                            lv.stopLoadMore();
                        }

                        String refreshTime = TimeUtil.getDateString();
                        RefreshViewTool.saveRefreshTime(getClass()
                                .getSimpleName(), refreshTime);

                        lv.setRefreshTime(refreshTime);

                        // Updates the empty view from the handler's error bean after every
                        // request, whether it succeeded or failed.
                        refreshEmptyView(getErrorBean());
                    }

                });

    }

    /**
     * 初始化HeadView
     *
     * @return
     */
    protected View initHeadView() {
        // By default there is no header. A subclass that returns a view gets it added to the list
        // by setViewData.
        return null;
    }

    /**
     * Called on each successful response, before the list itself is updated; the default does
     * nothing.
     */
    protected void setHeadViewData(CommentListBean bean) {

    }
}
