/*
 * Shows a passport identity screen where the user sets a real name, a real photo and an ID photo,
 * then submits them for review. Intent extras read in initData choose the title and whether the
 * guide tips header shows. setViewData fills the card from the cached passport, or from the login
 * id when none is cached. The card's refresh callback then unlocks editing and the commit button,
 * based on the review status. Edit rows open name and photo screens for a result, and
 * onActivityResult keeps the returned values for this session only. Commit either goes straight to
 * onNextStep, which subclasses define, or validates and posts a registration that marks the cached
 * passport as under review.
 */
package com.fendatro.base.identification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.event.EventIdentification;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.setting.PhotoSettingActivity;
import com.fendatro.base.setting.UpdateNameActivity;
import com.fendatro.lib.R;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * 写导页身份验证界面
 *
 */
public abstract class BaseIdentificationActivity extends FendatroBaseActivity implements View.OnClickListener, FendatroCardView.OnPassportListener {

    private String title;
    /**
     * Stays false until onPassportRefreshed sees a status other than 1 or 2, so all three edit
     * rows only show a toast before the card has loaded.
     */
    private boolean isEditable = false;

    // data
    private String passportName;
    /**
     * Set only from onActivityResult, so an empty value means the user has not picked this in the
     * current session.
     */
    private String passportPhoto;
    private String identifyPhoto;
    /**
     * Supplies the guide avatar and name for the tips header; it may be null even when tips are
     * on.
     */
    private ServiceDetailBean serviceDetailBean;

    // intent
    private String guideId;
    /**
     * When true, the commit button keeps its "next" label and onPassportRefreshed does not relabel
     * it by review status.
     */
    private boolean isShowTips = false;
    public static final String INTENT_KEY_IS_SHOW_TIPS = "FendatroIdentificationActivity.INTENT_KEY_IS_SHOW_TIPS";


    // view
    private View tipsLayout;
    private ImageView guideHeaderImageView;
    private TextView guideNameTextView;
    private View dotLine;
    private FendatroCardView cardView;
    private LinearLayout editLayout;

    private LinearLayout realNameLayout;
    private LinearLayout realPhotoLayout;
    private LinearLayout identificatePhotoLayout;

    private Button commitButton;

    /**
     * Request codes that onActivityResult uses to tell which child screen returned.
     */
    protected static final int REQUEST_CODE_PASSPORT_PHOTO_SCREEN = 11;
    protected static final int REQUEST_CODE_UPDATE_NAME_SCREEN = 12;
    protected static final int REQUEST_CODE_IDENTIFICATION_PHOTO_SCREEN = 13;
    protected static final int REQUEST_CODE_BOOKING_TRIP = 14;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_fendatro_identification);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("activity_title");
            isShowTips = getIntent().getBooleanExtra(INTENT_KEY_IS_SHOW_TIPS, false);
            guideId = getIntent().getStringExtra("user_id");
            serviceDetailBean = (ServiceDetailBean) getIntent().getSerializableExtra("guide_service_detail_bean");
        }
        if (!AbStrUtil.isEmpty(title)) {
            initTitle(title);
        } else {
            initTitle("验证身份");
        }
    }

    @Override
    public void initView() {
        tipsLayout = findViewById(R.id.fendatro_identification_activity_tips_layout);
        guideHeaderImageView = (ImageView) findViewById(R.id.fendatro_identification_activity_avatar_tv);
        guideNameTextView = (TextView) findViewById(R.id.fendatro_identification_activity_name_tv);
        dotLine = findViewById(R.id.fendatro_identification_activity_dot_line);
        cardView = (FendatroCardView) findViewById(R.id.fendatro_identification_activity_fendatro_card_view);
        editLayout = (LinearLayout) findViewById(R.id.fendatro_identification_activity_edit_layout);

        realNameLayout = (LinearLayout) findViewById(R.id.fendatro_identification_activity_real_name_layout);
        realPhotoLayout = (LinearLayout) findViewById(R.id.fendatro_identification_activity_real_photo_layout);
        identificatePhotoLayout = (LinearLayout) findViewById(R.id.fendatro_identification_activity_identificate_photo_layout);

        commitButton = (Button) findViewById(R.id.fendatro_identification_activity_commit_btn);
    }

    @Override
    public void setViewData() {
        // Uses the full cached passport when there is one; otherwise it hands the card only the
        // login id.
        if (FendatroBaseApp.getFendatroPassportBean() != null) {
            cardView.setFendatroPassport(FendatroBaseApp.getFendatroPassportBean(), true, true);
        } else {
            cardView.setFendatroPassportId(FendatroBaseApp.getUserLoginId(), true);
        }

        // The edit rows stay hidden until onPassportRefreshed knows the status and decides whether
        // editing is allowed.
        editLayout.setVisibility(View.GONE);

        // Commit is blocked until the card reports a refreshed passport or the user changes a
        // field.
        commitButton.setClickable(false);

        if (isShowTips) {
            commitButton.setText(R.string.next);

            // With tips on but no service detail, the tips header stays hidden.
            if (serviceDetailBean != null) {

            tipsLayout.setVisibility(View.VISIBLE);
            dotLine.setVisibility(View.VISIBLE);

            // Assumes getUsers() is non-null. The nested user avatar wins over the top-level one;
            // for example, an empty nested avatar with a top-level "a.jpg" loads "a.jpg".
            if (!AbStrUtil.isEmpty(serviceDetailBean.getUser_avatar()) ||
                    !AbStrUtil.isEmpty(serviceDetailBean.getUsers().getUser_avatar())) {
                String avatar = !AbStrUtil.isEmpty(serviceDetailBean.getUsers().getUser_avatar()) ? serviceDetailBean.getUsers()
                        .getUser_avatar() : serviceDetailBean.getUser_avatar();
                BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(avatar), guideHeaderImageView, BitmapHelper.headOptions);
            }

            // Uses the same nested-first choice for the name, but with no emptiness check on the
            // fallback, so both being empty sets empty text.
            String userName = !AbStrUtil.isEmpty(serviceDetailBean.getUsers().getUser_name()) ? serviceDetailBean.getUsers()
                    .getUser_name() : serviceDetailBean.getUser_name();

            guideNameTextView.setText(userName);
            }

        } else {
            commitButton.setText(R.string.submit_check);

            tipsLayout.setVisibility(View.GONE);
            dotLine.setVisibility(View.GONE);
        }

        // The card calls back into onPassportRefreshed once its passport data is loaded.
        cardView.setFendatroPassportListener(this);

        realNameLayout.setOnClickListener(this);
        realPhotoLayout.setOnClickListener(this);
        identificatePhotoLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data leave the stored fields untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_UPDATE_NAME_SCREEN && data != null) {
                String name = data.getStringExtra("UpdateNameActivity.INTENT_RESULT_KEY_FULL_NAME");
                // An empty returned name is ignored, so passportName stays empty and validate
                // still blocks commit.
                if (!AbStrUtil.isEmpty(name)) {
                    passportName = name;
                    cardView.setNameView(passportName);
                    commitButton.setClickable(true);
                }
            } else if (requestCode == REQUEST_CODE_PASSPORT_PHOTO_SCREEN && data != null) {
                // The photo is stored even when it matches the cached one, which lets validate
                // pass. Only a differing or first-time photo updates the card and enables commit.
                passportPhoto = data.getStringExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE");
                if (FendatroBaseApp.getFendatroPassportBean() == null || !AbStrUtil.stringNotNull(FendatroBaseApp.getFendatroPassportBean().getPa_photo())
                        .equals(passportPhoto)) {
                    cardView.setHeaderView(passportPhoto);
                    commitButton.setClickable(true);
                }
            } else if (requestCode == REQUEST_CODE_IDENTIFICATION_PHOTO_SCREEN && data != null) {
                // The ID photo is not shown on the card; a new value only enables commit.
                identifyPhoto = data.getStringExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE");
                if (FendatroBaseApp.getFendatroPassportBean() == null || !AbStrUtil.stringNotNull(FendatroBaseApp.getFendatroPassportBean().getPa_pphoto())
                        .equals(identifyPhoto)) {
                    commitButton.setClickable(true);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The three edit rows share one guard: while the passport is under review or approved,
        // they show a toast and open nothing.
        final int viewId = v.getId();
        if (viewId == R.id.fendatro_identification_activity_real_name_layout) {
            if (!isEditable) {
                showToast("护照审核中不可编辑");
                return;
            }

            Intent intent = new Intent(this, UpdateNameActivity.class);
            intent.putExtra("UpdateNameActivity.INTENT_KEY_IS_FIRST_LAST_COMBINE", true);
            if (FendatroBaseApp.getFendatroPassportBean() != null) {
                // Prefills the name screen from the cached passport when there is one.
                intent.putExtra("UpdateNameActivity.INTENT_KEY_FULL_NAME", FendatroBaseApp.getFendatroPassportBean().getPa_name());
            }
            intent.putExtra("UpdateNameActivity.INTENT_KEY_IS_EDITABLE", isEditable);
            startActivityForResult(intent, REQUEST_CODE_UPDATE_NAME_SCREEN);

        } else if (viewId == R.id.fendatro_identification_activity_real_photo_layout) {
            if (!isEditable) {
                showToast("护照审核中不可编辑");
                return;
            }

            Intent intent = new Intent(this, PhotoSettingActivity.class);
            intent.putExtra("activity_title", "真实照片");
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_IS_EDITABLE", isEditable);
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_TIP_TXT", getString(R.string.fendatro_card_setting_real_header_tips));
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_EMPTY_IMAGE_RES_ID", R.drawable.img_guide_photo);

            // The session's choice is preferred over the cached pa_photo. When neither exists, no
            // image extra is sent and the empty placeholder drawable is shown.
            if (!AbStrUtil.isEmpty(passportPhoto) || FendatroBaseApp.getFendatroPassportBean() != null) {
                intent.putExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE",
                        AbStrUtil.isEmpty(passportPhoto) ? FendatroBaseApp.getFendatroPassportBean().getPa_photo() : passportPhoto);
            }
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO", true);
            // The real photo is cropped square at 1:1. The ID photo below is sent with cropping
            // off.
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_ASPECT_X", 1);
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_ASPECT_Y", 1);
            startActivityForResult(intent, REQUEST_CODE_PASSPORT_PHOTO_SCREEN);

        } else if (viewId == R.id.fendatro_identification_activity_identificate_photo_layout) {
            if (!isEditable) {
                showToast("护照审核中不可编辑");
                return;
            }

            Intent intent = new Intent(this, PhotoSettingActivity.class);
            intent.putExtra("activity_title", "证件照片");
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_IS_EDITABLE", isEditable);
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_TIP_TXT", getString(R.string.fendatro_card_setting_cetificate_tips));
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_EMPTY_IMAGE_RES_ID", R.drawable.img_guide_certify);

            // Same fallback as the real photo, using the cached pa_pphoto.
            if (!AbStrUtil.isEmpty(identifyPhoto) || FendatroBaseApp.getFendatroPassportBean() != null) {
                intent.putExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE",
                        AbStrUtil.isEmpty(identifyPhoto) ? FendatroBaseApp.getFendatroPassportBean().getPa_pphoto() : identifyPhoto);
            }
            intent.putExtra("PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO", false);
            startActivityForResult(intent, REQUEST_CODE_IDENTIFICATION_PHOTO_SCREEN);

        } else if (viewId == R.id.fendatro_identification_activity_commit_btn) {
            // status 1: under review, 2: approved
            if (cardView.getStatus() == 1 || cardView.getStatus() == 2) {
                // Under review or approved, commit skips validation and registration and just
                // moves on.
                onNextStep();
            } else {
                if (validate()) {
                    registerFendatroPassport();
                }
            }
        }
    }

    /**
     * 下一步
     */
    protected abstract void onNextStep();

    /**
     * 当返回的护照信息刷新时
     */
    @Override
    public void onPassportRefreshed() {
        // Reaching this callback is what first makes commit clickable when no field has changed.
        commitButton.setClickable(true);
        if (cardView.getStatus() == 1 || cardView.getStatus() == 2) {
            editLayout.setVisibility(View.GONE);
            isEditable = false;
        } else {
            editLayout.setVisibility(View.VISIBLE);
            isEditable = true;
        }

        // With tips shown, the button keeps its "next" text whatever the status.
        if (!isShowTips) {
            if (cardView.getStatus() == 1) {
                commitButton.setText("审核中");
            } else if (cardView.getStatus() == 2) {
                commitButton.setText("审核已通过");
            } else {
                commitButton.setText("提交审核");
            }
        }

    }

    /**
     * 检测输入合法性
     */
    private boolean validate() {
        // Checks run in order name, photo, ID photo, and only the first missing one is reported. A
        // status of 0 switches each message to its "set again" wording.
        if (AbStrUtil.isEmpty(passportName)) {
            if (cardView.getStatus() == 0) {
                showToast("请重新设置姓名");
            } else {
                showToast("请设置姓名");
            }
            return false;
        }

        if (AbStrUtil.isEmpty(passportPhoto)) {
            if (cardView.getStatus() == 0) {
                showToast("请重新设置照片");
            } else {
                showToast("请设置照片");
            }
            return false;
        }

        // All three fields must be set in this session, so the stored-value fallbacks in
        // registerFendatroPassport are never reached from here.
        if (AbStrUtil.isEmpty(identifyPhoto)) {
            if (cardView.getStatus() == 0) {
                showToast("请重新上传证件照");
            } else {
                showToast("请上传证件照");
            }
            return false;
        }

        return true;
    }

    /**
     * 注册信息
     */
    private void registerFendatroPassport() {
        // Sends the session values, falling back to the cached passport fields. The phone is null
        // when no user info is cached.
        HttpManager.post(this,
                FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_PASSPORT_REGISTER_PASSPORT),
                FendatroBaseParams.passportRegisterParams(AbStrUtil.isEmpty(passportName) ? FendatroBaseApp.getFendatroPassportBean().getPa_name()
                                : passportName,
                        FendatroBaseApp.getUserInfoBean() != null ? FendatroBaseApp.getUserInfoBean().getUser_phone() : null,
                        AbStrUtil.isEmpty(passportPhoto) ? FendatroBaseApp.getFendatroPassportBean().getPa_photo() : passportPhoto,
                        AbStrUtil.isEmpty(identifyPhoto) ? FendatroBaseApp.getFendatroPassportBean().getPa_pphoto() : identifyPhoto),
                new FendatroHttpResponseHandler(this, true, true) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);

                        // A body that fails to parse only shows a retry toast, with no status
                        // change or next step.
                        ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
                        if (baseBean == null) {
                            FendatroBaseApp.showToast("数据异常，请重试");
                            return;
                        }
                        // A server-side failure shows the server's message, and the user stays on
                        // this screen.
                        if (!baseBean.isSuccess()) {
                            baseBean.showMessageWithCode();
                            return;
                        }

                        // Only non-empty fields are copied into the cached user info, when there
                        // is one.
                        if (!AbStrUtil.isEmpty(passportName) && FendatroBaseApp.getUserInfoBean() != null) {
                            FendatroBaseApp.getUserInfoBean().setUser_name(passportName);
                        }

                        if (!AbStrUtil.isEmpty(passportPhoto) && FendatroBaseApp.getUserInfoBean() != null) {
                            FendatroBaseApp.getUserInfoBean().setUser_avatar(passportPhoto);
                        }

                        // Marks the cached passport as under review (status 1) locally, so the
                        // card and later commit presses treat it as submitted without refetching.
                        if (FendatroBaseApp.getFendatroPassportBean() != null) {
                            FendatroBaseApp.getFendatroPassportBean().setPa_status(1);
                            cardView.setFendatroPassport(FendatroBaseApp.getFendatroPassportBean());
                        }

                        // Posts an identification event on the default EventBus for any
                        // subscribers elsewhere.
                        EventBus.getDefault().post(new EventIdentification());

                        onNextStep();
                    }
                });
    }
}
