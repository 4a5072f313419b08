/*
 * Builds the guide's own tab: three shortcut buttons and a grid of feature entries, each of which
 * opens another activity. Some entries first need a bean cached on FendatroApp; if it is missing,
 * the entry fetches it and, on success, replays the original tap through performClick or
 * onGridviewItemClick. On first display, getDataFromServer requests only the first missing bean,
 * and that fetch's onFinish calls getDataFromServer again, so the chain runs until all four beans
 * are present and the dialog closes. A manual refresh ignores the cache and fetches all four in a
 * fixed order, each onFinish starting the next. Results from the photo-setting screens are written
 * back into the cached beans.
 */
package com.fendatro.guide.application.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.guide.GuideDetailActivity;
import com.fendatro.base.identification.FendatroIdentificationActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.setting.ContactSettingActivity;
import com.fendatro.base.setting.PhotoSettingActivity;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.calendar.ViewCalendarActivity;
import com.fendatro.guide.application.comment.CommentListTwoRowActivity;
import com.fendatro.guide.application.recommend.MyRecommendActivity;
import com.fendatro.guide.application.setting.adapter.SettingAdapter;
import com.fendatro.guide.application.setting.album.AlbumListActivity;
import com.fendatro.guide.application.setting.album.AlbumPhotoActivity;
import com.fendatro.guide.application.setting.purse.PurseActivity2;
import com.fendatro.guide.application.setting.service.MyServiceActivity;
import com.fendatro.guide.application.setting.video.MyVideoActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * Guide's "mine" tab. Data loads as a chain of four cached beans held on FendatroApp: user info,
 * guide detail, service detail, album list. Each step is fetched only when the earlier ones are
 * present.
 */
public class SettingFragment extends FendatroTabFragment implements
        OnClickListener{

    /**
     * Action that refreshIntentFilter matches; the receiver is registered for it in setViewData
     * and unregistered in onDestroy.
     */
    public static final String BROADCAST_ACTION_REFRESH_INFO = "SettingFragment2.BROADCAST_ACTION_REFRESH_INFO";
    /**
     * onActivityResult switches on these codes and acts only on RESULT_OK, so the four values must
     * stay distinct from each other.
     */
    private static final int REQUEST_CODE_SETTING_LOGOUT_ACTIVITY = 11;
    private static final int REQUEST_CODE_SETTING_SERVICE_ACTIVITY = 12;
    private static final int REQUEST_CODE_CERTIFY_PHOTO_SETTING = 15;
    private static final int REQUEST_CODE_LICENSE_PHOTO_SETTING = 16;

    public static final SettingFragment newInstance() {
        return new SettingFragment();
    }

    private LinearLayout topLayout;

    // 首页、我的服务、钱包按钮
    private TextView homepageItem, serverItem, purseItem;
    private GridView gridView;
    /**
     * The fragment's own progress dialog, which refresh and the first-load chain use; it is null
     * whenever no dialog of ours is showing.
     */
    private FendatroLoadDialog loadingDialog;

    // 其他功能项列表
    @SuppressWarnings("boxing")
    private final Integer[] mineArray = {
            R.string.mine_fragment_my_calendar,
            R.string.mine_fragment_my_info,
            R.string.mine_fragment_contact_method,
            R.string.mine_fragment_my_album,
            R.string.mine_fragment_my_video,
            R.string.mine_fragment_recommend,
            R.string.mine_fragment_my_comments,
            R.string.mine_fragment_my_license,
            R.string.mine_fragment_setting
    };
    
    /**
     * Shared by register and unregister so both use the same receiver and action.
     */
    private IntentFilter refreshIntentFilter = new IntentFilter(BROADCAST_ACTION_REFRESH_INFO);
    private BroadcastReceiver refreshViewBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected int requestLayoutId() {
        // Layout that the base tab fragment inflates before calling initView.
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View rootView) {
        // Only looks up views here; listeners for the three shortcut items and the grid are
        // attached in setViewData.
        topLayout = (LinearLayout) rootView
                .findViewById(R.id.setting_fragment_top_layout);
        homepageItem = (TextView) rootView
                .findViewById(R.id.setting_fragment_homepage_item);
        serverItem = (TextView) rootView
                .findViewById(R.id.setting_fragment_server_item);
        purseItem = (TextView) rootView
                .findViewById(R.id.setting_fragment_purse_item);
        gridView = (GridView) rootView.findViewById(R.id.setting_fragment_gv);
        ((TextView) findView(R.id.tv_title_middle)).setText("我的");
        // The title-bar button and a swipe both start the same full refresh.
        findView(R.id.fragment_setting_refresh_btn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        
        swipeLayout = (SwipeRefreshLayout) findView(R.id.guide_setting_swipe_container);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshData only starts asynchronous requests, so the swipe spinner is stopped
                // at once and the loading dialog shows progress instead.
                refreshData();
                swipeLayout.setRefreshing(false);
            }
        });
        // 设置刷新时动画的颜色，可以设置4个
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Listeners and the adapter are set up before the first fetch, so a reply that replays a
        // tap finds a working grid.
        homepageItem.setOnClickListener(this);
        serverItem.setOnClickListener(this);
        purseItem.setOnClickListener(this);
        // Grid entries are the string resource IDs in mineArray; getItem returns one as an
        // Integer, and onGridviewItemClick matches its cases on that ID.
        settingAdapter = new SettingAdapter(getActivity(), gridView, Arrays.asList(mineArray));
        gridView.setAdapter(settingAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                onGridviewItemClick((Integer) settingAdapter.getItem(position));
            }
        });
        // Shows the service state from the cache right away; if no service bean is cached yet, the
        // button keeps its layout default until getServiceDetail succeeds and calls this again.
        setMyServerViewStatus();
        getDataFromServer();
        // Registration happens after the first fetch starts; onDestroy undoes it with the same
        // receiver object.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshViewBroadcastReceiver, refreshIntentFilter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in setViewData; it runs before super.onDestroy
        // while getActivity is still available.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshViewBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Checks the four cached beans in chain order and fetches only the first missing one, with
     * isShowDialog and isRefresh false. That fetch's onFinish calls back here on success. Example:
     * user info is cached but guide detail is not, so this shows the dialog and calls
     * getGuideDetail(); on success it returns here, finds the service bean missing, and so on.
     * When all four are present, no branch runs and the dialog is dismissed. A failed fetch
     * dismisses the dialog in its onFinish and the chain stops.
     */
    private void getDataFromServer() {
        boolean isShowDialog = false;
        if (FendatroApp.getUserInfoBean() == null) {
            isShowDialog = true;
            showLoadingDialog();
            getUserDetail();
        } else if (FendatroApp.getUserDetailBean() == null) {
            isShowDialog = true;
            showLoadingDialog();
            getGuideDetail();
        } else if (FendatroApp.getServiceDetailBean() == null) {
            isShowDialog = true;
            showLoadingDialog();
            getServiceDetail();
        } else if (FendatroApp.getUserAlbumListBean() == null) {
            isShowDialog = true;
            showLoadingDialog();
            getAlbumList();
        }
        
        if (!isShowDialog) {
            dismissLoadingDialog();
        }
    }

    /**
     * Creates a dialog only when none is showing, so repeated calls during one chain keep a single
     * dialog on screen.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new FendatroLoadDialog(getActivity());
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Clearing the reference lets the next show create a fresh dialog, and makes a second
        // dismiss call do nothing, since failure paths call this from both onFailure and onFinish.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    private boolean isRefresh = false;
    private SettingAdapter settingAdapter;
    protected SwipeRefreshLayout swipeLayout;
    
    public void refreshData() {
        // getUserDetail(true) runs with isShowDialog false and isRefresh true. Each step's
        // onFinish then starts the next one, going from user info to guide detail to service
        // detail to album list, and the last step closes this dialog. If a step fails, the dialog
        // closes and the later beans keep their old cached values.
        showLoadingDialog();
        getUserDetail(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK; a cancelled child activity leaves the cache and views
        // unchanged.
        if (requestCode == REQUEST_CODE_SETTING_LOGOUT_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // 注销操作
            FendatroApp.getInstance().startLoginScreen();
        } else if (requestCode == REQUEST_CODE_SETTING_SERVICE_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // 我的服务是否开启
            setMyServerViewStatus();
        } else if (requestCode == REQUEST_CODE_CERTIFY_PHOTO_SETTING && resultCode == Activity.RESULT_OK) {
            // 修改了丸子验证照片
            if (data != null) {
                // Reads the same key the photo was sent under in onGridviewItemClick;
                // getStringExtra gives null if the child did not set it. The service bean is
                // dereferenced without a check because this screen is only opened after the bean
                // is cached.
                String certifyPhoto = data.getStringExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE");
                // Writes back only when the returned path differs from the cached one. A null
                // cached avatar is treated through AbStrUtil.stringNotNull before comparing.
                // setServiceDetailBean is called again with the same object so FendatroApp stores the
                // change.
                if (!AbStrUtil.stringNotNull(FendatroApp.getServiceDetailBean().getSer_avatar()).equals(certifyPhoto)) {
                    FendatroApp.getServiceDetailBean().setSer_avatar(certifyPhoto);
                    FendatroApp.setServiceDetailBean(FendatroApp.getServiceDetailBean());
                }
            }
        } else if (requestCode == REQUEST_CODE_LICENSE_PHOTO_SETTING && resultCode == Activity.RESULT_OK) {
            // 修改了导游证认证照片
            if (data != null) {
                // Same write-back as for the verification photo, but against the guide detail
                // bean's gd_certify. The license screen is opened only when that bean is cached.
                String licensePhoto = data.getStringExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE");
                // Example: the cached value is "a.jpg" and the returned value is "b.jpg", so the
                // field is updated and stored again; if the returned value equals the cached one,
                // nothing is written.
                if (!AbStrUtil.stringNotNull(FendatroApp.getUserDetailBean().getGd_certify()).equals(licensePhoto)) {
                    FendatroApp.getUserDetailBean().setGd_certify(licensePhoto);
                    FendatroApp.setUserDetailBean(FendatroApp.getUserDetailBean());
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Tapping the service item needs both guide detail and service detail. Tracing with both
        // missing: getGuideDetail(v) runs, its success calls v.performClick(), this method now
        // finds service detail missing and calls getServiceDetail(v), and that success clicks
        // again and finally opens MyServiceActivity for a result.
        switch (v.getId()) {
        case R.id.setting_fragment_homepage_item:
            Intent homepageIntent = new Intent(getActivity(),
                    NewHomepageActivity.class);
            // 增加控制进入时可以操作的
            homepageIntent.putExtra("op_flag", true);
            // The homepage gets op_flag true, as the album and photo screens do elsewhere in this
            // class.
            startActivity(homepageIntent);
            break;
        case R.id.setting_fragment_purse_item:
            Intent purseIntent = new Intent(getActivity(),
                    PurseActivity2.class);
            startActivity(purseIntent);
            break;
        case R.id.setting_fragment_server_item:
            if (FendatroApp.getUserDetailBean() == null) {
                getGuideDetail(v);
            } else if (FendatroApp.getServiceDetailBean() == null) {
                getServiceDetail(v);
            } else {
                Intent serverIntent = new Intent(getActivity(), MyServiceActivity.class);
                // Started for a result so that a RESULT_OK return re-runs setMyServerViewStatus.
                startActivityForResult(serverIntent, REQUEST_CODE_SETTING_SERVICE_ACTIVITY);
            }
            break;

        default:
            break;
        }
    }
    
    /**
     * Each case is keyed by a string resource ID from the grid. Cases that need a missing bean
     * start a fetch with the ID as gvItem, and the fetch calls this method again once the bean is
     * cached. Cases that open a screen for a result start it themselves and return. The others set
     * intent, which the final check starts.
     */
    private void onGridviewItemClick(int item) {
        Intent intent = null;
        switch (item) {
        case R.string.mine_fragment_my_calendar: {
            intent = new Intent(getActivity(), ViewCalendarActivity.class);
            // The calendar opens in editable mode; it needs no cached bean.
            intent.putExtra("ViewCalendarActivity.INTENT_KEY_IS_EDITABLE", true);
            break;
        }
        case R.string.mine_fragment_my_video:
            // Video needs guide detail; the return stops the method so the fetch's replay makes
            // the real launch.
            if (FendatroApp.getUserDetailBean() == null) {
                getGuideDetail(item);
                return;
            }
            intent = new Intent(getActivity(), MyVideoActivity.class);
            break;
        case R.string.mine_fragment_my_certify_photo: {
            // The verification photo editor needs the service bean for the current avatar.
            if (FendatroApp.getServiceDetailBean() == null) {
                getServiceDetail(item);
                return;
            }
            Intent intent2 = new Intent(getActivity(), PhotoSettingActivity.class);
            intent2.putExtra("activity_title", "丸子验证照");
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_TIP_TXT", getString(R.string.photo_setting_fendatro_photo_tips));
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_EMPTY_IMAGE_RES_ID", R.drawable.img_guide_identification);
            // The editor receives the current photo, the upload URL and the parameter name
            // ser_avatar. It crops to a 3:4 ratio. The result comes back under
            // REQUEST_CODE_CERTIFY_PHOTO_SETTING.
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE", FendatroApp.getServiceDetailBean()
                    .getSer_avatar());
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_REQUEST_URL",
                    FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_AVATAR));
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_PARAMS_NAME", "ser_avatar");
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO", true);
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_ASPECT_X", 3);
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_ASPECT_Y", 4);
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_IS_EDITABLE", false);
            // The return skips the shared startActivity at the end, so the screen opens exactly
            // once.
            startActivityForResult(intent2, REQUEST_CODE_CERTIFY_PHOTO_SETTING);
            return;
        }
        case R.string.mine_fragment_my_info: {
            // User info is checked before guide detail. A tap with both missing goes through two
            // fetches and two replays before the detail screen opens. While a fetch is pending,
            // intent stays null and nothing starts.
            if (FendatroApp.getUserInfoBean() == null) {
                getUserDetail(item);
            } else if (FendatroApp.getUserDetailBean() == null) {
                getGuideDetail(item);
            } else {
                intent = new Intent(getActivity(), GuideDetailActivity.class);
                intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_DETAIL_BEAN", FendatroApp.getUserDetailBean());
                // Only user info and guide detail are checked first, so this extra is null when no
                // service bean is cached yet.
                intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_INFO_BEAN", FendatroApp.getServiceDetailBean());
                intent.putExtra("GuideDetailEditActivity.INTENT_KEY_GUIDE_USER_BEAN", FendatroApp.getUserInfoBean());
            }
            
            break;
        }
        case R.string.mine_fragment_contact_method:
            intent = new Intent(getActivity(), ContactSettingActivity.class);
            break;
        case R.string.mine_fragment_my_album: {
            intent = new Intent(getActivity(), AlbumListActivity.class);
            // Album list passes op_flag through a Bundle; it ends up as the same boolean extra as
            // in the other screens.
            Bundle bundle = new Bundle();
            // 增加控制进入时可以操作的
            bundle.putBoolean("op_flag", true);
            intent.putExtras(bundle);

            break;
        }
        case R.string.mine_fragment_recommend:
            intent = new Intent(getActivity(), MyRecommendActivity.class);
            // Recommendations open in editable mode; no cached data is needed.
            intent.putExtra("MyRecommendActivity.INTENT_KEY_EDITABLE", true);
            break;
            
        case R.string.mine_fragment_my_comments: // 客户评价
            // Customer comments open directly without a cached bean.
            intent = new Intent(getActivity(), CommentListTwoRowActivity.class);
            break;
        case R.string.mine_fragment_fendatro_card:
            // Opens the identification screen directly.
            intent = new Intent(getActivity(), FendatroIdentificationActivity.class);
            break;
        case R.string.mine_fragment_self_intro:
            // Opens self-introduction directly.
            intent = new Intent(getActivity(), SelfIntroductionActivity.class);
            break;
            
        case R.string.mine_fragment_my_voice:
            // Voice needs guide detail, which it fetches and then replays the tap.
            if (FendatroApp.getUserDetailBean() == null) {
                getGuideDetail(item);
                return;
            }
            intent = new Intent(getActivity(), UpdateVoiceActivity.class);
            break;
        case R.string.mine_fragment_my_license: {
            // The license editor needs guide detail for the current certificate photo.
            if (FendatroApp.getUserDetailBean() == null) {
                getGuideDetail(item);
                return;
            }
            
            // The analytics event is logged only once guide detail is cached, so a tap that first
            // triggers a fetch logs it on the replay.
            MobclickAgent.onEvent(getActivity(), "my_guide_license", "into_activity");
            Intent intent2 = new Intent(getActivity(), PhotoSettingActivity.class);
            intent2.putExtra("activity_title", "我的导游证");
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_TIP_TXT", getString(R.string.photo_setting_license_tips));
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE", FendatroApp.getUserDetailBean()
                    .getGd_certify());
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_REQUEST_URL",
                    FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY));
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_PARAMS_NAME", "gd_certify");
            // Unlike the verification photo, the license photo is not cropped and is sent under
            // gd_certify, and it returns under its own request code.
            intent2.putExtra("PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO", false);
            startActivityForResult(intent2, REQUEST_CODE_LICENSE_PHOTO_SETTING);
            return;
        }
        case R.string.mine_fragment_setting:
            Intent intent2 = new Intent(getActivity(), SettingActivity.class);
            // Started for a result; a RESULT_OK return sends the app to the login screen.
            startActivityForResult(intent2, REQUEST_CODE_SETTING_LOGOUT_ACTIVITY);
            return;
        case R.string.mine_fragment_my_car: {
            // Needs the album list. A cached list whose results are null shows a toast instead of
            // fetching again.
            if (FendatroApp.getUserAlbumListBean() == null) {
                getAlbumList(item);
            } else if (FendatroApp.getUserAlbumListBean().getResults() == null) {
                showToast("该丸子无相册");
            } else {
                List<GuideAlbumItemBean> albums = FendatroApp.getUserAlbumListBean().getResults();
                GuideAlbumItemBean carAlbum = null;
                // Takes the first album whose al_type is 4. If none matches, carAlbum stays null
                // and a toast is shown in place of a screen.
                for (GuideAlbumItemBean userAlbumItemBean : albums) {
                    if (4 == userAlbumItemBean.getAl_type()) {
                        carAlbum = userAlbumItemBean;
                        break;
                    }
                }
                if (carAlbum == null) {
                    showToast("该丸子无此相册");
                } else {
                    intent = new Intent(getActivity(), AlbumPhotoActivity.class);
                    intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", carAlbum);
                    intent.putExtra("activity_title",
                            getString(R.string.personal_page_my_car));
                    intent.putExtra("op_flag", true);
                }
            }
            break;
        }
        case R.string.mine_fragment_my_customer: {
            // Logged before the cache check, so a tap that needs the album list fetched logs this
            // event again when the fetch replays the tap.
            MobclickAgent.onEvent(getActivity(), "my_customer");
            if (FendatroApp.getUserAlbumListBean() == null) {
                getAlbumList(item);
            } else if (FendatroApp.getUserAlbumListBean().getResults() == null) {
                showToast("该丸子无相册");
            } else {
                List<GuideAlbumItemBean> albums = FendatroApp.getUserAlbumListBean().getResults();
                GuideAlbumItemBean groupAlbum = null;
                for (GuideAlbumItemBean userAlbumItemBean : albums) {
                    // Same search as the car entry, but it matches the first album whose al_type
                    // is 2.
                    if (2 == userAlbumItemBean.getAl_type()) {
                        groupAlbum = userAlbumItemBean;
                        break;
                    }
                }
                if (groupAlbum == null) {
                    showToast("该丸子无此相册");
                } else {
                    intent = new Intent(getActivity(), AlbumPhotoActivity.class);
                    intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", groupAlbum);
                    intent.putExtra("activity_title",
                            getString(R.string.guest_photo));
                    intent.putExtra("op_flag", true);
                }
            }
            break;
        }
        default:
            break;
        }
        // Only reached by cases that set intent; fetch branches and toast branches leave it null,
        // so nothing starts for them.
        if (intent != null) {
            startActivity(intent);
        }
    }
    
    private void setMyServerViewStatus() {
        // Does nothing when no service bean is cached. Otherwise isServiceValible chooses both the
        // top icon and the label, so the two always change together.
        if (FendatroApp.getServiceDetailBean() != null) {
            if (FendatroApp.getServiceDetailBean().isServiceValible()) {
                serverItem.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.setting_my_service), null, null);
                serverItem.setText(R.string.mine_fragment_open_ser);
            } else {
                serverItem.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.setting_my_service_suspended), null, null);
                serverItem.setText(R.string.mine_fragment_not_open_ser);
            }
        }
    }

    private void getUserDetail() {
        // This overload is the first-load chain mode. No handler dialog is shown and no replay
        // happens, and onFinish returns to getDataFromServer.
        getUserDetail(false, null, 0, false);
    }
    
    private void getUserDetail(boolean isRefresh) {
    	 // The isShowDialog argument is passed as false, so the refresh chain relies on the
    	 // fragment's dialog rather than the handler's.
    	 getUserDetail(false, null, 0, isRefresh);
    }
    
    private void getUserDetail(int gvItem) {
        // Replay mode. The handler gets isShowDialog true, and onFinish neither continues a chain
        // nor closes the fragment dialog, which this path never opens.
        getUserDetail(true, null, gvItem, false);
    }

    /**
     * isSuccess is set only when the response parses, reports success and holds a result; onFinish
     * uses it to choose the next step. The flags isShowDialog and isRefresh select one of three
     * modes: chain, refresh or replay.
     */
    private void getUserDetail(final boolean isShowDialog, final View clickedView, final int gvItem, final boolean isRefresh) {
        HttpManager.post(getActivity(), FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER),
                FendatroParams.getUserDetailParams(), new FendatroHttpResponseHandler(getActivity(), true, isShowDialog) {
                    private boolean isSuccess = false;
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        BaseBean<UserInfoBean> baseBean =
                                FendatroParse.getParseBean(responseBody, UserInfoBean.class);
                        if (baseBean == null) {
                            FendatroApp.showToast("数据异常，请重试");
                        } else if (!baseBean.isSuccess()) {
                            baseBean.showMessageWithCode();
                        } else if (baseBean.getResult() != null) {
                            FendatroApp.setUserInfoBean(baseBean.getResult());
                            // A view to click takes priority over a grid item. A gvItem of 0 means
                            // no pending grid tap.
                            if (clickedView != null) {
                                clickedView.performClick();
                            } else if (gvItem > 0) {
                                onGridviewItemClick(gvItem);
                            }
                            isSuccess = true;
                            // Only the refresh chain shows this toast, once, after its first step.
                            if (isRefresh) {
                            	SettingFragment.this.showToast("更新成功！");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // On failure, onFinish also closes the dialog because isSuccess stays
                        // false; the second call does nothing.
                        SettingFragment.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // On failure the dialog closes and any chain stops. In chain mode, control
                        // returns to getDataFromServer for the next missing bean. In refresh mode,
                        // guide detail is fetched next. In replay mode, nothing more happens here.
                        if (!isSuccess) {
                            SettingFragment.this.dismissLoadingDialog();
                        } else if (!isShowDialog && !isRefresh) {
                            getDataFromServer();
                        } else if (isRefresh) {
                        	getGuideDetail(isRefresh);
                        }
                    }
        });
    }

    private void getGuideDetail() {
        getGuideDetail(false, null, 0, false);
    }

    private void getGuideDetail(boolean isRefresh) {
        getGuideDetail(false, null, 0, isRefresh);
    }
    
    private void getGuideDetail(int gvItem) {
        getGuideDetail(true, null, gvItem, false);
    }
    
    private void getGuideDetail(View clickedView) {
        getGuideDetail(true, clickedView, 0, false);
    }
    
    /**
     * Same three-mode flow as getUserDetail. It stores its result as the cached user detail bean,
     * which the rest of this class reads as the guide detail. In refresh mode it hands off to
     * getServiceDetail.
     */
    private void getGuideDetail(final boolean isShowDialog, final View clickedView, final int gvItem, final boolean isRefresh) {
        HttpManager.post(getActivity(), FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_GET_GUIDE_DETAIL),
                FendatroParams.getGuideDetailParams(), new FendatroHttpResponseHandler(getActivity(), true, isShowDialog) {
                    private boolean isSuccess = false;
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        BaseBean<GuideDetailBean> baseBean =
                                FendatroParse.getParseBean(responseBody, GuideDetailBean.class);
                        if (baseBean == null) {
                            FendatroApp.showToast("数据异常，请重试");
                        } else if (!baseBean.isSuccess()) {
                            baseBean.showMessageWithCode();
                        } else if (baseBean.getResult() != null) {
                            // The bean is cached before the replay, so the replayed tap finds it
                            // and goes on to open its screen or fetch the next bean.
                            FendatroApp.setUserDetailBean(baseBean.getResult());
                            if (clickedView != null) {
                                clickedView.performClick();
                            } else if (gvItem > 0) {
                                onGridviewItemClick(gvItem);
                            }
                            isSuccess = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        // The dialog is closed here and again in onFinish; dismissLoadingDialog
                        // does nothing on the second call.
                        SettingFragment.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Refresh mode continues with the service detail, which is the third of
                        // the four steps.
                        if (!isSuccess) {
                            SettingFragment.this.dismissLoadingDialog();
                        } else if (!isShowDialog && !isRefresh) {
                            getDataFromServer();
                        } else if (isRefresh) {
                        	getServiceDetail(isRefresh);
                        }
                    }
        });
    }
    
    private void getServiceDetail() {
        getServiceDetail(false, null, 0, false);
    }
    
    private void getServiceDetail(boolean isRefresh) {
    	getServiceDetail(false, null, 0, isRefresh);
    }
    
    private void getServiceDetail(int gvItem) {
        getServiceDetail(true, null, gvItem, false);
    }
    
    private void getServiceDetail(View clickedView) {
        getServiceDetail(true, clickedView, 0, false);
    }
    
    /**
     * Uses GET with the login id as the request argument, unlike the other fetches, which post
     * their parameters from FendatroParams.
     */
    private void getServiceDetail(final boolean isShowDialog, final View clickedView, final int gvItem, final boolean isRefresh) {
        // The login id is read when the request is built, so it must be set before this runs.
        HttpManager.get(getActivity(), FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_GET_SERVICE_DETAIL),
        		FendatroApp.getUserLoginId(),
                new FendatroHttpResponseHandler(getActivity(), true, isShowDialog) {
                    private boolean isSuccess = false;
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        BaseBean<ServiceDetailBean> baseBean =
                                FendatroParse.getParseBean(responseBody, ServiceDetailBean.class);
                        if (baseBean == null) {
                            FendatroApp.showToast("数据异常，请重试");
                        } else if (!baseBean.isSuccess()) {
                            baseBean.showMessageWithCode();
                        } else if (baseBean.getResult() != null) {
                            L.i("获取服务详情成功");
                            FendatroApp.setServiceDetailBean(baseBean.getResult());
                            // Updates the service button before replaying a tap, so its icon and
                            // label match the new bean even when the fetch came from a grid item.
                            setMyServerViewStatus();
                            if (clickedView != null) {
                                clickedView.performClick();
                            } else if (gvItem > 0) {
                                onGridviewItemClick(gvItem);
                            }
                            isSuccess = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        SettingFragment.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (!isSuccess) {
                            SettingFragment.this.dismissLoadingDialog();
                        } else if (!isShowDialog && !isRefresh) {
                            getDataFromServer();
                        } else if (isRefresh) {
                        	// Refresh mode continues with the album list, the last step.
                        	getAlbumList(isRefresh);
                        }
                    }
        });
    }
    
    private void getAlbumList() {
        getAlbumList(false, null, 0, false);
    }
    private void getAlbumList(boolean isRefresh) {
        getAlbumList(false, null, 0, isRefresh);
    }
    private void getAlbumList(int gvItem) {
        getAlbumList(true, null, gvItem, false);
    }
    private void getAlbumList(View clickedView) {
        getAlbumList(true, clickedView, 0, false);
    }
    
    /**
     * Final step of both chains. In chain mode, getDataFromServer then finds all four beans cached
     * and closes the dialog.
     */
    private void getAlbumList(final boolean isShowDialog, final View clickedView, final int gvItem, final boolean isRefresh) {
        HttpManager.post(getActivity(), FendatroUrl.getFullUrl(FendatroUrl.URL_GET_ALBUM_LIST),
                FendatroParams.getAlbumListParams(), new FendatroHttpResponseHandler(getActivity(), true, isShowDialog) {
                    private boolean isSuccess = false;
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // Parsed with the object-list parser and cast to GuideAlbumListBean; the
                        // success check uses that bean itself rather than a BaseBean wrapper.
                        GuideAlbumListBean albumListBean = (GuideAlbumListBean)
                                FendatroParse.getParseObjectListBean(responseBody, GuideAlbumListBean.class);
                        if (albumListBean == null) {
                            FendatroApp.showToast("数据异常，请重试");
                        } else if (!albumListBean.isSuccess()) {
                            albumListBean.showMessageWithCode();
                        } else {
                            L.i("获取相册成功");
                            FendatroApp.setUserAlbumListBean(albumListBean);
                            if (clickedView != null) {
                                clickedView.performClick();
                            } else if (gvItem > 0) {
                                onGridviewItemClick(gvItem);
                            }
                            isSuccess = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        SettingFragment.this.dismissLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (!isSuccess) {
                            SettingFragment.this.dismissLoadingDialog();
                        } else if (!isShowDialog && !isRefresh) {
                            getDataFromServer();
                        } else if (isRefresh) {
                        	// The end of the refresh chain, so the dialog opened in refreshData is
                        	// closed here.
                        	SettingFragment.this.dismissLoadingDialog();
                        }
                    }
        });
    }
}
