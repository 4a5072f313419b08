/*
 * Drives one peer-to-peer chat list on top of the IM SDK, using the SDK's message loader in pages
 * of 20 with its own pull-to-refresh ListView. The constructor registers this object as message
 * listener on the conversation and as P2P push listener on the conversation service, and onDestroy
 * removes both. Typical use is construct, setAdapter, then firstloadMessage. After that, pulling
 * down calls onRefresh, which loads an older page and restores the reader's place. SDK callbacks
 * refresh the adapter, and scrolling decides transcript mode, so new rows follow the bottom only
 * while the user rests on the last row. Paging and scrolling read the adapter, so setAdapter has
 * to come before them.
 */
package com.fendatro.base.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.contants.LoadMode;
import com.fendatro.base.message.adapter.BaseMessageAdapter;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.view.MsgListView;
import com.fendatro.lib.R;

import java.util.List;

/**
 * 功能：消息管理(独立于SDK的IMKit方式)
 *
 */
public class MessageHandler implements XListView.IXListViewListener, IYWMessageListener, IYWP2PPushListener {
    /**
     * Page size for both the first load and each older-history load; isTopMessage also uses it.
     */
    public final static int perPageCount = 20;

    private List<YWMessage> chatsList;
    private Activity activity;
    private BaseMessageAdapter adapter;
    private MsgListView listView;
    private YWConversation ywConversation = null;
    private String oppUserId = null;
    // 是否自动滚动到最底部
    private boolean isTranscriptMode = true;

    // 默认的界面加载界面模式
    private LoadMode curLoadDataMode = LoadMode.Normal;
    // 列表数据变更事件
    private OnMessageUpdateListener onMessageUpdateListener = null;

    /*--------------------------loadMoreMessage时需要用到的变量 BEGIN--------------------------*/
    // 加载更多信息前列表项目数量
    private int oriPostion = 0;
    // 当前页数(第二次获取消息时从20条开始获取)
    protected int curPage = 0;
    /*--------------------------loadMoreMessage时需要用到的变量 END--------------------------*/

    public MessageHandler(Activity activity, YWConversation conversation,
                          MsgListView listView, OnMessageUpdateListener listener) {

        this.activity = activity;
        this.ywConversation = conversation;
        this.listView = listView;
        // The conversation body is cast to a P2P body, so only peer-to-peer conversations fit
        // here. The peer id filters pushes and clears this chat's notification.
        oppUserId = ((YWP2PConversationBody) ywConversation.getConversationBody()).getContact().getUserId();
        onMessageUpdateListener = listener;

        // Listeners are registered right here, so SDK events can reach this handler from the
        // moment it is constructed.
        init();
    }

    public void init() {
        listView.getHeadView().setBackgroundColor(activity.getResources().getColor(R.color.bg_main_color));
        // Only pull-down is enabled, and it reaches onRefresh; onLoadMore does nothing.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // When the list stops on its last row, always-scroll is turned on so
                        // incoming rows keep it at the bottom; stopping anywhere else turns it
                        // off. The flag skips redundant setTranscriptMode calls.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (!isTranscriptMode) {
                                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                isTranscriptMode = true;
                            }
                        } else {
                            if (isTranscriptMode) {
                                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                                isTranscriptMode = false;
                            }
                        }

                        // The adapter's scrolling flag is cleared when the list comes to rest and
                        // set during touch scrolls and flings.
                        if (adapter != null) {
                            adapter.setScrolling(false);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (adapter != null) {
                            adapter.setScrolling(true);
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        if (adapter != null) {
                            adapter.setScrolling(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        
        // 设置P2P聊天点对点消息消息监听器
        ConversationHelper.getConversationService().addP2PPushListener(this);
        // 添加消息监听
        ywConversation.getMessageLoader().addMessageListener(this);
    }

    public void setAdapter(BaseMessageAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * Clears this peer's chat notification and reports the conversation as read; meant to run each
     * time the screen resumes.
     */
    public void onResume() {

        // 清除通知
        FendatroBaseApp.getInstance().getNotificationHelper().hideChatNotice(oppUserId);

        // 反馈消息已读给云旺
        ConversationHelper.markReaded(ywConversation);
    }

    /**
     * Undoes both registrations made in init, so the loader and conversation service stop calling
     * into this handler after the screen closes.
     */
    public void onDestroy() {

        if (ywConversation != null) {
            ywConversation.getMessageLoader().removeMessageListener(this);
        }
        
        ConversationHelper.getConversationService().removeP2PPushListener(this);
    }

    /**
     * Null until firstloadMessage has run.
     */
    public List<YWMessage> getMessageList() {
        return chatsList;
    }

    /**
     * 下拉刷新时加载更多历史信息
     */
    @Override
    public void onRefresh() {
        curLoadDataMode = LoadMode.Refresh;
        loadMoreMessage();
    }
    
    @Override
    public void onLoadMore() {
    }

    /**
     * Counts as the top when fewer rows exist than full pages loaded. Example: curPage 2 with 35
     * rows gives 35 < 40, so true. Before the first load, curPage 0 gives 0 < 0, so false.
     */
    public boolean isTopMessage() {
        return adapter == null ? false : adapter.getCount() < curPage * perPageCount;
    }

    public List<YWMessage> firstloadMessage() {
        // The loader hands back the list right away and fills it later. On success the page count
        // resets to 1, the listener is notified and the list jumps to the bottom.
        chatsList = ywConversation.getMessageLoader().loadMessage(perPageCount, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                L.i("IMList--> loadMessage onSuccess");
                curPage = 1;
                if (onMessageUpdateListener != null) {
                    onMessageUpdateListener.onMessageUpdate();
                }
                scrollToBottom();
            }

            @Override
            public void onError(int code, String info) {
                L.i("IMList--> loadMessage onError i:" + code + " msg:" + info);
            }

            @Override
            public void onProgress(int progress) {
                L.i("IMList--> loadMessage onProgress: " + progress);
            }

        });
        return chatsList;
    }

    private void loadMoreMessage() {
        //记录开始加载信息前的列表item数量，用于列表读取完信息后滚动到指定位置
        oriPostion = adapter.getCount();
        ywConversation.getMessageLoader().loadMoreMessage(perPageCount, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                L.i("IMList--> loadMoreMessage onSuccess");
                listView.stopRefresh();
                // The page count rises even when the SDK reports nothing further, so isTopMessage
                // can then turn true.
                curPage++;
                if (onMessageUpdateListener != null) {
                    onMessageUpdateListener.onMessageUpdate();
                }

                // A null result or empty first element ends with the top-reached toast, and the
                // scroll position is not restored.
                if (objects == null || objects[0] == null) {
                    //提示没有更多消息了
                    T.show(activity, "已经拉到顶啦^_^");
                    return;
                }

                scrollToLastPage(oriPostion);
            }

            @Override
            public void onError(int code, String info) {
                L.i("IMList--> loadMoreMessage onError i:" + code + " msg:" + info);
                listView.stopRefresh();
            }

            @Override
            public void onProgress(int progress) {
                L.i("IMList--> loadMoreMessage onProgress: " + progress);
            }
        });
    }

    private void refreshAdapter(boolean scrollBottom) {
        if(adapter != null){
            adapter.notifyDataSetChanged();
            // 是否需要定位到最后一条item
            if(scrollBottom){
                scrollToBottom();
            }
        }
    }

    /**
     * Keeps the reader near where they were after older rows are prepended. Example: 20 rows
     * before and 40 after gives setSelection(40 - 20 + 1) = 21. When firstItem + count equals
     * lastItem + 1, with lastItem taken two less than the last visible position, it shows row 0
     * instead (e.g. first 0, count 5, last visible 6).
     */
    private void scrollToLastPage(int oriPostion) {
        adapter.notifyDataSetChanged();
        int firstItem = listView.getFirstVisiblePosition();
        int lastItem = listView.getLastVisiblePosition() - 2;
        int count = adapter.getCount();

        // Turning off transcript mode and bottom stacking stops the list from jumping to its end
        // when the selection is set.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        listView.setStackFromBottom(false);
        if (firstItem + count == lastItem + 1) {
            listView.setSelection(0);
        } else {
            listView.setSelection(count - oriPostion + 1);
        }
    }

    public void scrollToBottom() {
        // Passes the last row of the list as the position, with transcript mode keeping it at the
        // bottom.
        scrollToPosition(listView.getCount() - 1, 0);
    }

    /**
     * Re-runs the place restore using the row count saved by the latest loadMoreMessage.
     */
    public void scrollToFitPosition() {
        scrollToLastPage(oriPostion);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scrollToPosition(int position, int y) {
        int firstItem = listView.getFirstVisiblePosition();
        int lastItem = listView.getLastVisiblePosition() - 2;
        int count = adapter.getCount();

        // Uses the same check as scrollToLastPage. When every row seems to fit, the list is shown
        // from the top; otherwise always-scroll is switched on and isTranscriptMode is set so the
        // scroll listener's state matches.
        if (firstItem + count == lastItem + 1) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            listView.setSelection(0);
        } else {
            isTranscriptMode = true;
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listView.setSelectionFromTop(position, y);
        }
    }

    /**
     * 消息数据更新后调用，刷新列表。
     */
    @Override
    public void onItemUpdated() {
        L.i("IMList--> onItemUpdated");
        // Changed rows are redrawn without moving the list, so an update does not pull the reader
        // away from older messages.
        refreshAdapter(false);
    }

    /**
     * 收到新的消息，刷新列表并滚动到底部。
     */
    @Override
    public void onItemComing() {
        L.i("IMList--> onItemComing");
        // Incoming messages are redrawn and the list is scrolled to the newest row.
        refreshAdapter(true);
    }

    @Override
    public void onInputStatus(byte inputStatus) {
    }

    /**
     * 推送点对点消息
     */
    @Override
    public void onPushMessage(IYWContact iywContact, YWMessage ywMessage) {
        // Only pushes from this chat's peer are marked read and scrolled to; pushes from other
        // users are ignored here.
        if(iywContact.getUserId().equals(oppUserId)){
            // 反馈自己已阅读该消息给云旺
            ConversationHelper.markReaded(ywConversation);
            scrollToBottom();
        }
    }

    /**
     * Called after each successful page load, first or older, but not for the SDK's item updated
     * or item coming events.
     */
    public interface OnMessageUpdateListener {
        void onMessageUpdate();
    }
}
