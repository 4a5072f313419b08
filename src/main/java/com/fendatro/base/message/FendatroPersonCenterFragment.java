package com.fendatro.base.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.lib.R;

/**
 * 私信页面中对方的个人中心
 * <p>
 * A page of the chat screen: the chat tab bar on top, then a scrolling page with a header (the
 * other user's avatar and name, plus the info and time given to msgScrollView.setViewData) and
 * the content the subclass supplies in requestContentView. The page opens with the avatar and
 * name known to the IM profiles; the profile from the server comes later through
 * setServiceDetail / resetViewData.
 */
public abstract class FendatroPersonCenterFragment extends BaseChatFragment {

    /**
     * The keys carry the class name so they do not clash with other entries in the same Bundle.
     */
    private static final String KEY_USER_ID = "FendatroPersonCenterFragment.KEY_USER_ID";
    private static final String KEY_IS_FENDATRO_SERVICE = "FendatroPersonCenterFragment.KEY_IS_FENDATRO_SERVICE";

    protected MessageTabView tabView;
    protected MsgScrollView msgScrollView;

    public FendatroPersonCenterFragment() {
        super();
    }

    public FendatroPersonCenterFragment(String userId, boolean isFendatroService) {
        super(userId, isFendatroService);
    }

    /**
     * @return 页面内容(显示在头部下方)
     */
    protected abstract View requestContentView();

    /**
     * @return 本页面在Tab栏中的位置
     */
    protected int requestTabIndex() {
        return MessageTabView.TAB_HOMEPAGE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page rebuilt by the system comes back through the empty constructor.
        if (savedInstanceState != null) {
            // The current value is the default, so a missing key keeps what the constructor set.
            oppUserId = savedInstanceState.getString(KEY_USER_ID, oppUserId);
            isFendatroService = savedInstanceState.getBoolean(KEY_IS_FENDATRO_SERVICE, isFendatroService);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are saved for the rebuild through the empty constructor, which leaves both fields
        // unset until onCreate reads them back.
        outState.putString(KEY_USER_ID, oppUserId);
        outState.putBoolean(KEY_IS_FENDATRO_SERVICE, isFendatroService);
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_fendatro_person_center;
    }

    @Override
    protected void initView(View mainView) {
        tabView = (MessageTabView) mainView.findViewById(R.id.person_center_fragment_tab_view);
        tabView.setOnCheckedChangeListener(this);
        // This marks this page's own tab without notifying the listener.
        tabView.refreshTab(requestTabIndex());
        msgScrollView = new MsgScrollView(mainView);
        // requestContentView runs here, so the subclass's view fields exist only after initView.
        msgScrollView.setContentView(requestContentView());
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // For the official account, the contact and home page tabs are hidden and only chat
        // remains.
        tabView.refreshTabVisable(isFendatroService);
        String avatar = UserProfileHelper.getUserAvatar(oppUserId);
        // An empty avatar passes null so the header shows default_head instead of loading a bare
        // header URL. Info and time start empty and hidden until the profile arrives.
        msgScrollView.setViewData(AbStrUtil.isEmpty(avatar) ? null : FendatroBaseUrl.getPicHeaderUrl(avatar), "", "");
        msgScrollView.setName(UserProfileHelper.getUserName(oppUserId));
        // The views exist now, so profile data waiting in setServiceDetail may be delivered.
        unlock();
    }

    /**
     * 个人中心的滚动页面(头部和内容)
     */
    public static class MsgScrollView {
        private final ImageView headImageView;
        private final TextView nameTextView;
        private final TextView infoTextView;
        private final TextView timeTextView;
        private final FrameLayout contentLayout;

        MsgScrollView(View rootView) {
            headImageView = (ImageView) rootView.findViewById(R.id.person_center_fragment_head_iv);
            nameTextView = (TextView) rootView.findViewById(R.id.person_center_fragment_name_tv);
            infoTextView = (TextView) rootView.findViewById(R.id.person_center_fragment_info_tv);
            timeTextView = (TextView) rootView.findViewById(R.id.person_center_fragment_time_tv);
            contentLayout = (FrameLayout) rootView.findViewById(R.id.person_center_fragment_content_layout);
        }

        /**
         * 设置头部
         *
         * @param headUrl 头像地址
         * @param info    信息文字
         * @param time    时间文字
         */
        public void setViewData(String headUrl, String info, String time) {
            // An empty or null URL falls back to the bundled default head.
            if (AbStrUtil.isEmpty(headUrl)) {
                headImageView.setImageResource(R.drawable.default_head);
            } else {
                BitmapHelper.getInstance().displayImage(headUrl, headImageView, BitmapHelper.headOptions);
            }
            infoTextView.setText(AbStrUtil.stringNotNull(info));
            // Empty text hides the view (GONE), so no blank line takes space.
            infoTextView.setVisibility(AbStrUtil.isEmpty(info) ? View.GONE : View.VISIBLE);
            timeTextView.setText(AbStrUtil.stringNotNull(time));
            timeTextView.setVisibility(AbStrUtil.isEmpty(time) ? View.GONE : View.VISIBLE);
        }

        void setName(String name) {
            nameTextView.setText(AbStrUtil.stringNotNull(name));
        }

        void setContentView(View contentView) {
            // Earlier content is removed first, so a second call replaces the content instead of
            // stacking it.
            contentLayout.removeAllViews();
            if (contentView != null) {
                contentLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
