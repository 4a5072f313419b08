package com.fendatro.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.dalnotra.util.AppShortCutUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.event.EventLogin;
import com.fendatro.base.event.EventNetChange;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.message.client.YWLoginEvent;
import com.fendatro.base.utils.FendatroUnreadUtil;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 主界面基类(底部Tab切换)
 * <p>
 * Hosts the tab pages (FendatroTabFragment) in the container from requestContainerId and
 * switches them when the tab bar (mTabView) reports a checked tab. Each page is created once by
 * getItem and afterwards only hidden and shown, so it keeps its state while the user moves
 * between tabs.
 * <p>
 * Subclasses must, in this order: call super.initView() and then set mTabView; call
 * super.setViewData(), which wires the tab bar and selects the first tab via switchTabByTag.
 * The intent extras are read by processExtraData, which runs again for every new intent
 * delivered to a running main screen (single top).
 */
public abstract class BaseMainActivity extends FendatroBaseActivity
        implements FendatroMainTabHandler.OnCheckedChangeListener, IYWConversationListener {

    /** 系统通知中属于"指南"的通知类型 */
    private static final int COMPASS_NOTICE_TYPE = 9;

    /**
     * Pages are tagged by position, for example "BaseMainActivity.tab_2"; switchFragment and clear
     * must build the tag the same way.
     */
    private static final String TAB_TAG_PREFIX = "BaseMainActivity.tab_";
    private static final String KEY_TAB_POSITIONS = "BaseMainActivity.KEY_TAB_POSITIONS";

    /** 桌面图标上显示的未读数 */
    private static int lastLauncherNum = -1;

    /** 系统恢复界面时带回的Tab页位置 */
    private final ArrayList<Integer> restoredTabPositions = new ArrayList<Integer>();

    /** 底部Tab栏 */
    protected FendatroMainTabHandler mTabView;
    /** 当前显示的Tab页 */
    protected FendatroTabFragment mContent;
    /** Tab页切换器 */
    protected TabFragmentAdapter adapter;

    /**
     * @return Tab页容器的id
     */
    protected abstract int requestContainerId();

    /**
     * @param position Tab栏的位置(从0开始)
     * @return 该位置新建的Tab页
     */
    protected abstract FendatroTabFragment getItem(int position);

    /**
     * 按照intent中的标识选中Tab
     */
    protected abstract void switchTabByTag();

    /**
     * 处理intent中的参数
     */
    protected abstract void processExtraData();

    /**
     * @return 应用的启动页(桌面图标指向的界面)
     */
    protected abstract Class<? extends BaseStartActivity> requestStartActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which runs initData, where a subclass calls clear().
        restoredTabPositions.clear();
        // Only present after onSaveInstanceState; on a fresh start the list stays empty and clear
        // removes nothing.
        if (savedInstanceState != null && savedInstanceState.getIntegerArrayList(KEY_TAB_POSITIONS) != null) {
            restoredTabPositions.addAll(savedInstanceState.getIntegerArrayList(KEY_TAB_POSITIONS));
        }
        super.onCreate(savedInstanceState);
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Removed first so this screen is never listed twice as a listener.
        ConversationHelper.getConversationService().removeConversationListener(this);
        ConversationHelper.getConversationService().addConversationListener(this);
    }

    /**
     * The main screen is the root of the task; it must not be closed by a swipe.
     */
    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    public void initView() {
        adapter = new TabFragmentAdapter(getSupportFragmentManager(), requestContainerId());
    }

    @Override
    public void setViewData() {
        // Set before switchTabByTag, so a tab checked there is switched through onCheckedChanged.
        mTabView.setOnCheckedChangeListener(this);
        switchTabByTag();
        if (FendatroBaseApp.isLogin()) {
            initServer();
        }
        // Runs even when logged out, which sets all counts to 0.
        refreshBottomNum();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The main screen is started single top (see FendatroIntent.getMainActivityIntent), so a
        // notification that targets a tab arrives here instead of creating a second screen.
        setIntent(intent);
        // Runs after setIntent so processExtraData and switchTabByTag read the new intent's
        // extras.
        processExtraData();
        switchTabByTag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBottomNum();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ConversationHelper.getConversationService().removeConversationListener(this);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(int item_pos) {
        switchTab(item_pos);
    }

    /**
     * 切换到指定位置的Tab页
     */
    protected void switchTab(int position) {
        mContent = (FendatroTabFragment) adapter.switchFragment(position);
    }

    /**
     * 清除系统恢复的Tab页
     * <p>
     * After the system recreated this screen, the fragment manager brings back the old tab pages
     * by itself. They are removed here, before any tab is selected, so that every page is built
     * again through getItem and no page shows twice.
     */
    protected void clear() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        boolean hasRemoved = false;
        for (int position : restoredTabPositions) {
            Fragment fragment = fm.findFragmentByTag(TAB_TAG_PREFIX + position);
            if (fragment != null) {
                ft.remove(fragment);
                hasRemoved = true;
            }
        }
        restoredTabPositions.clear();
        // Committed only when a page was found. Pending transactions are run at once so the old
        // pages are gone before getItem adds new ones under the same tags; otherwise
        // findFragmentByTag would still return the old page.
        if (hasRemoved) {
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        mContent = null;
        // The adapter is null when clear runs before initView. reset forgets the current page and
        // the created positions.
        if (adapter != null) {
            adapter.reset();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // Read back in onCreate to find the pages the system restores.
            outState.putIntegerArrayList(KEY_TAB_POSITIONS, adapter.getCreatedPositions());
        }
    }

    /**
     * 登录后初始化服务:预加载官方账号资料并登录IM
     */
    protected void initServer() {
        UserProfileHelper.initFendatroProfile();
        loginYW();
    }

    /**
     * 登录IM,成功后通知消息列表刷新
     */
    public void loginYW() {
        // Does nothing while logged out, including when the network returns.
        if (!FendatroBaseApp.isLogin()) {
            return;
        }
        WXSDKHelper.getInstance().loginYW(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Delivered to onEventMainThread subscribers, which reload the conversations.
                EventBus.getDefault().post(YWLoginEvent.manualLogin);
                // The tab bar is updated on the UI thread; the callback's thread is not relied on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshBottomNum();
                    }
                });
            }

            @Override
            public void onError(int code, String info) {
                L.e("IM login failed, code:" + code + " info:" + info);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * 刷新底部Tab的未读数和桌面图标角标
     */
    protected void refreshBottomNum() {
        int messageNum = 0;
        int compassNum = 0;
        // While logged out every count stays 0, so the badge is set to 0.
        int launcherNum = 0;
        if (FendatroBaseApp.isLogin()) {
            messageNum = ConversationHelper.getTotalUnreadCount();
            compassNum = FendatroBaseApp.getInstance().getDb_Notice()
                    .getSystemNoticeUnReadNumByType(FendatroBaseApp.getUserLoginId(), COMPASS_NOTICE_TYPE);
            launcherNum = FendatroUnreadUtil.getAllUnreadNum();
        }
        if (mTabView != null) {
            mTabView.setMessageNum(messageNum);
            mTabView.setCompassNum(compassNum);
        }
        refreshLauncherNum(launcherNum);
    }

    /**
     * 刷新桌面图标角标(数目有变化时)
     */
    private void refreshLauncherNum(int num) {
        int iconId = FendatroBaseApp.getInstance().getAppIconId();
        // The shortcut is drawn from the app icon; without one there is nothing to badge.
        if (num == lastLauncherNum || iconId == 0) {
            return;
        }
        // Recorded only once the shortcut is actually updated.
        lastLauncherNum = num;
        AppShortCutUtil.addNumShortCut(FendatroBaseApp.getInstance(), requestStartActivityClass(), true,
                String.valueOf(num), true, FendatroBaseApp.getInstance().getAppName(), iconId);
    }

    /**
     * 登录成功(切换用户)
     * <p>
     * Extension point: the shared main screen has nothing to reload by itself; the app's main
     * screen starts its services here.
     */
    protected void onLogin() {
    }

    /**
     * 退出登录:清除上一个账号的通知
     */
    protected void onLogout() {
        FendatroBaseApp.getInstance().getNotificationHelper().cancelAll();
        if (mTabView != null) {
            mTabView.setMessageNum(0);
            mTabView.setCompassNum(0);
        }
    }

    public void onEventMainThread(EventLogin event) {
        if (event == EventLogin.LOGIN) {
            onLogin();
        } else if (event == EventLogin.LOGOUT) {
            onLogout();
        }
    }

    /**
     * 网络恢复后重新登录IM
     */
    public void onEventMainThread(EventNetChange netState) {
        if (netState.isNetAvalible()) {
            loginYW();
        }
    }

    /**
     * 网络状态变化(旧的事件类型)
     */
    public void onEventMainThread(com.fendatro.base.message.callback.EventNetChange netState) {
        if (netState.isNetAvalible()) {
            loginYW();
        }
    }

    /**
     * 订单有变化
     */
    public void onEventMainThread(OrderListItemBean item) {
        refreshBottomNum();
    }

    /**
     * 收到新的系统通知
     */
    public void onEventMainThread(SystemNoticeItem item) {
        refreshBottomNum();
    }

    /**
     * 会话列表有变化(新消息、已读)
     */
    @Override
    public void onItemUpdated() {
        // Posted to the UI thread because refreshBottomNum updates views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshBottomNum();
            }
        });
    }

    /**
     * 切换Tab页:每个位置的Tab页只创建一次,之后隐藏和显示。
     */
    protected class TabFragmentAdapter {
        private final FragmentManager fm;
        private final int containerId;
        private Fragment current = null;
        private final ArrayList<Integer> createdPositions = new ArrayList<Integer>();

        public TabFragmentAdapter(FragmentManager fm, int containerId) {
            this.fm = fm;
            this.containerId = containerId;
        }

        /**
         * @return 切换后显示的Tab页
         */
        public Fragment switchFragment(int position) {
            String tag = TAB_TAG_PREFIX + position;
            Fragment target = fm.findFragmentByTag(tag);
            FragmentTransaction ft = fm.beginTransaction();
            // Reselecting the shown tab does not hide it.
            if (current != null && current != target) {
                ft.hide(current);
            }
            // A page is created only when no fragment has its tag; after that it is only shown and
            // hidden.
            if (target == null) {
                target = getItem(position);
                ft.add(containerId, target, tag);
                // The check keeps each position listed once, even after a reset.
                if (!createdPositions.contains(position)) {
                    createdPositions.add(position);
                }
            } else {
                ft.show(target);
            }
            // The tab bar may be switched after onSaveInstanceState (for example by a broadcast),
            // and the caller reads the new page at once, so the change is committed and run now.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
            current = target;
            // The keyboard is hidden on every switch.
            hideSoftInputView();
            return target;
        }

        void reset() {
            current = null;
            createdPositions.clear();
        }

        ArrayList<Integer> getCreatedPositions() {
            // A copy, so later switches do not change a list already saved in the Bundle.
            return new ArrayList<Integer>(createdPositions);
        }
    }
}
