/*
 * Base activity for a one-to-one chat screen built on the IM conversation that BaseMessageActivity
 * sets up. setViewData closes the screen when there is no conversation. Otherwise it checks
 * whether the other user is a service account, fetches service and contact info for ordinary
 * users, sets up the title-bar button according to the app package, and shows tab 2. Subclasses
 * supply the tab fragments through getItem; each lives in one container tagged with its tab
 * number, and switchTab shows one and hides the rest. Picked images, sends, resends, back presses
 * and voice stopping are passed to the current fragment when it is a FendatroChatFragment.
 */
package com.fendatro.base.message;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.dalnotra.listner.TouchDark;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.selectpic.SelectPicHandler;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.lib.R;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 私信页面Activity基类
 */
public abstract class BaseChatActivity extends BaseMessageActivity implements SelectPicHandler.OnPicResultCallback {
    public static final String KEY_SERVICE_BEAN = "key_service_bean";
    public static final String KEY_CONTACT_BEAN = "key_contact_bean";

    private ImageButton btn_notepad_handler;

    private final int REQUEST_CODE_MEDIACHOOSE_ACTIVITY = 1001;
    /**
     * Static, so every instance shares it; each initData resets it to the current time.
     */
    public static Date curTime = null;

    protected FragmentManager fm;
    protected Fragment mContent;
    /**
     * Tab numbers of the fragments already added to the container. Each number is both key and
     * value, so switchTab can rebuild the tags it must hide.
     */
    SparseIntArray map = new SparseIntArray();

    /**
     * True when the other user is a service account; set in setViewData. When true, the notepad
     * and right title buttons stay hidden and no service or contact info is requested.
     */
    protected boolean isFendatroService = false;
    private SelectPicHandler selectPicHandler = null;
    protected UserInfoBean userInfoBean = null;//游客联系方式信息

    /**
     * 更新服务人员信息
     */
    public abstract void requestServiceInfo();

    public abstract Fragment getItem(int i);

    /**
     * 顶部按钮事件
     */
    public abstract void topRightButtonClick();

    @Override
    public final void loadXml() {
        setAbContentView(R.layout.activity_chat_message);
    }

    @Override
    protected boolean isContentSliding() {
        return false;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // The superclass runs first, so the conversation and oppUserId are ready before
        // setViewData reads them.
        super.initData(savedInstanceState);
        fm = getSupportFragmentManager();
        selectPicHandler = new SelectPicHandler(this);
        curTime = new Date();
    }

    @Override
    public final void initView() {
        btn_notepad_handler = (ImageButton) findView(R.id.activity_message_chat_notepad_handler_btn);
    }

    @Override
    public void setViewData() {
        // Without a conversation the screen shows a toast and closes before any tab is added.
        if (ywConversation == null) {
            showToast("数据出错");
            finish();
            return;
        }
        if (FendatroServiceTools.isFendatroService(oppUserId)) {
            isFendatroService = true;
        } else {
            isFendatroService = false;
            requestServiceInfo();
            requestUserContactInfo();
        }
        // The notepad button is hidden in the tourist package and for service accounts. Elsewhere
        // it calls turnToNodepadActivity, which does nothing unless a subclass overrides it.
        if (getPackageName().equals("com.fendatro.tourist") || isFendatroService) {
            btn_notepad_handler.setVisibility(View.GONE);
        } else {
            btn_notepad_handler.setVisibility(View.VISIBLE);
            btn_notepad_handler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnToNodepadActivity();
                }
            });
        }
        // The tourist package gets a text button and the guide package an image button that
        // replaces any existing right views; other packages get no right button from this code.
        if (getPackageName().equals("com.fendatro.tourist")) {
            if (!isFendatroService) {
                setRightTitleBtn(requestRightBtnText(), R.color.text_white, requestRightBtnBg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _topRightButtonClick(v);
                    }
                });
            }
        } else if (getPackageName().equals("com.fendatro.guide")) {
            if (!isFendatroService) {
                getAbTitleBar().clearRightView();
                ImageButton firstButton = new ImageButton(BaseChatActivity.this);
                firstButton.setBackgroundResource(R.color.transparent);
                firstButton.setImageResource(requestRightBtnBg());
                TouchDark touchDark = new TouchDark();
                firstButton.setOnTouchListener(touchDark);
                getAbTitleBar().addRightView(firstButton);
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _topRightButtonClick(v);
                    }
                });
            }
        }
        // Tab 2 is the starting tab every time setViewData runs, including the re-runs from
        // onNewIntent.
        switchTab(2);
    }

    /**
     * Disables the clicked view for 1000 ms before calling the subclass handler, so a second tap
     * within that second is not delivered.
     */
    private void _topRightButtonClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
        topRightButtonClick();
    }

    /**
     * 获取顶部按钮文字
     */
    protected abstract String requestRightBtnText();

    /**
     * 获取顶部按钮背景
     */
    protected abstract int requestRightBtnBg();

    /**
     * 预览笔记本页面
     */
    protected void turnToNodepadActivity() {

    }

    public Fragment getCurFragment() {
        return mContent;
    }

    public String getOppUserId() {
        return oppUserId;
    }

    public boolean isFendatroService() {
        return isFendatroService;
    }

    public void startAlbumActivity() {
        selectPicHandler.selectPicFormAlbum(1);
    }

    public void startCamareActivity() {
        selectPicHandler.selectPicFormCamera();
    }

    @Override
    public void onPicResult(String... picPaths) {
        // Each path becomes its own image message, sent in order through the current tab, which
        // hands it to the chat fragment only when the current tab is one.
        for (int i = 0; i < picPaths.length; i++) {
            YWMessage message = createYwImageMessage(picPaths[i]);
            sendMessage(message);
        }
    }

    /**
     * 图片消息
     */
    private synchronized YWMessage createYwImageMessage(String filePath) {
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without allocating a bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;

        int w = options.outWidth;
        int h = options.outHeight;
        File f = new File(filePath);
        // The file length is cast to int. The same path serves as both the large and the small
        // image, and the type is always passed as "jpg".
        int size = (int) (f.length());
        return YWMessageChannel.createImageMessag(filePath, filePath,//大小图一样
                w, h, size, "jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture handler sees every result first, then the current tab fragment, so album and
        // camera results and requests the fragment started are both delivered.
        selectPicHandler.onActivityResult(requestCode, resultCode, data);

        if (mContent != null) {
            mContent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The chat fragment may consume the back press; the activity goes back only when the
        // fragment returns false.
        if (mContent instanceof FendatroChatFragment) {
            if (!((FendatroChatFragment) mContent).onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void switchTab(int position) {
        // Rebuilds the tab map from the fragment manager, which can hold restored fragments the
        // map does not list, and hides every known tab. It then reuses the fragment tagged with
        // the requested number, or creates one through getItem and adds it, and shows it. For
        // example, switchTab(2) on a fresh screen adds getItem(2) tagged "2"; a later switchTab(0)
        // hides "2" and adds "0".
        FragmentTransaction ft = fm.beginTransaction();
        List<Fragment> added = fm.getFragments();
        if (added != null) {
            for (Fragment f : added) {
                if (f != null && f.getId() == R.id.container && f.getTag() != null) {
                    // Every tagged fragment in the container must have a numeric tag, because the
                    // tag is parsed as an int here.
                    int tab = Integer.parseInt(f.getTag());
                    map.put(tab, tab);
                }
            }
        }
        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            Fragment fragment = fm.findFragmentByTag(map.get(key) + "");// 找到第一层Fragment
            ft.hide(fragment);
        }
        mContent = fm.findFragmentByTag(position + "");
        if (mContent == null) {
            map.append(position, position);

            mContent = getItem(position);
            ft.add(R.id.container, mContent, position + "");
        }
        ft.show(mContent);
        // commitAllowingStateLoss lets the switch go through even after state is saved, and
        // executePendingTransactions applies it at once, before the keyboard is hidden.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();

        hideSoftInputView();
    }

    @Override
    protected void onStop() {
        // Voice playback is stopped before the superclass call, both here and in onDestroy.
        stopVoicePlay();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopVoicePlay();
        super.onDestroy();
    }

    /**
     * 获取用户联系方式
     */
    private void requestUserContactInfo() {
        // Sends the current user's id and token with the other user's id. On a successful result
        // it calls updateShield with 1 and passes the contact data to every
        // FendatroContactMethodFragment already added. Only a parse failure shows a toast; a
        // parsed bean that is not successful changes nothing.
        RequestParams params = new RequestParams();
        params.put("user_id", FendatroBaseApp.getUserLoginId());
        params.put("oppo_user", oppUserId);
        params.put("token", FendatroBaseApp.getUserToken());
        HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_GET_CONTACT), params, new FendatroHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                userInfoBean = FendatroParse.getParseBean(responseBody, UserInfoBean.class);
                if (userInfoBean != null) {
                    if (userInfoBean.isSuccess() && userInfoBean.getResult() != null) {
                        FendatroBaseApp.getInstance().getTable_UserRelation().updateShield(FendatroBaseApp.getUserLoginId(), oppUserId, 1);
                        List<Fragment> fragments = fm.getFragments();
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof FendatroContactMethodFragment) {
                                ((FendatroContactMethodFragment) fragment).setContactData(userInfoBean);
                            }
                        }
                    }
                } else {
                    showToast("获取用户信息失败");
                }
            }
        });
    }

    public UserInfoBean getUserContactInfo() {
        return userInfoBean;
    }

    public YWConversation getYwConversation() {
        return ywConversation;
    }

    /**
     * A send goes through only while the current tab is a chat fragment; otherwise nothing is
     * sent.
     */
    public void sendMessage(YWMessage message) {
        if (mContent instanceof FendatroChatFragment) {
            ((FendatroChatFragment) mContent).sendYWMessage(message);
        }
    }

    /**
     * 重新发送消息
     */
    public void resendMessage(YWMessage message) {
        if (mContent instanceof FendatroChatFragment) {
            ((FendatroChatFragment) mContent).resendMessage(message);
        }
    }

    public void stopVoicePlay() {
        if (mContent instanceof FendatroChatFragment) {
            ((FendatroChatFragment) mContent).stopVoicePlay();
        }
    }

}
