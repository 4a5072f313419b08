/*
 * Base screen for showing and editing a guide's profile form, with listener wiring left to
 * subclasses. loadXml sets the layout and title, and initView binds the form views to fields.
 * setViewData then copies userInfoBean, userDetailBean and serviceDetailBean into those views,
 * sets the radio groups and gender label, loads the two pictures and finally calls the subclass's
 * initListeners. Subclasses must set the three beans before setViewData runs. setViewData and its
 * helpers use the fields that initView binds, so initView has to have run first. getValueTextView
 * and showSoftInputView are helpers for subclasses.
 */
package com.fendatro.base.guide;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBasePictureActivity;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.utils.ViewUtils;
import com.fendatro.lib.R;

/**
 * 导游详细界面
 */
public abstract class BaseGuideDetailActivity extends FendatroBasePictureActivity {

    /**
     * These codes match the gd_local values that initRadioGroup maps to the three language
     * buttons, though it compares literals rather than these fields.
     */
    protected final String LANGUAGE_SHENGSHU = "1";// 生熟
    protected final String LANGUAGE_YIBAN = "2";// 一般
    protected final String LANGUAGE_FEICHANG = "3";// 非常

    protected TextView tvFullNamePrompt, tvSexPrompt;
    protected RadioGroup rgTypy, rgLanguage, rgCar;
    protected RelativeLayout rlCarType;
    protected TextView etSex;
    protected EditText etFullName, etCountry, etCity, etStay, etJob, etHome,
            etEdu, etSchool, etMajor, etLength, etExperience, etLanguage,
            etCar;
    protected TextView tvHaveCarValue, tvLanguageValue;
    protected Button btnSave;
    protected ImageView ivPhoto, ivPicture;
    protected String token, fullName;


    protected UserInfoBean userInfoBean;//导游信息
    protected String user_id; //用户ID
    protected GuideDetailBean userDetailBean;
    protected ServiceDetailBean serviceDetailBean;// 导游认证信息

    /**
     * These are form values kept for subclasses; of them, this class sets only gd_local and
     * gd_have_car.
     */
    protected String gd_certify, gd_part, gd_country, gd_city, gd_stay,
            gd_job, gd_home, gd_edu, gd_school, gd_major, gd_length,
            gd_experience, gd_language, gd_have_car, gd_car, gd_local, gd_birthday;


    /**
     * 加载布局
     */
    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_guide_detail);
        initTitle(R.string.guide_detail_edit_activity_title);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        // Binds every form view; setViewData and initRadioGroup use these fields, so this must run
        // before them.
        rlCarType = findViewById(R.id.car_type_relative_layout);
        ivPhoto = findViewById(R.id.guide_detail_edit_activity_header_iv);
        ivPicture = findViewById(R.id.guide_detail_edit_activity_main_picture_iv);
        tvFullNamePrompt = (TextView) findView(R.id.guide_detail_edit_activity_et_gd_first_name_un_edit);
        tvSexPrompt = (TextView) findView(R.id.guide_detail_edit_activity_tv_gd_sex_un_edit);
        etFullName = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_first_name);
        etSex = findViewById(R.id.guide_detail_edit_activity_et_gd_sex);
        etCountry = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_country);
        etCity = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_city);
        etStay = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_stay);
        etJob = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_job);
        etHome = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_home);
        etEdu = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_edu);
        etSchool = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_school);
        etMajor = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_major);
        etLength = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_length);
        etExperience = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_experience);
        etLanguage = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_language);
        etCar = (EditText) findViewById(R.id.guide_detail_edit_activity_et_gd_car);

        rgTypy = (RadioGroup) findViewById(R.id.guide_add_type_radio_group);
        rgLanguage = (RadioGroup) findViewById(R.id.guide_add_language_radio_group);
        rgCar = (RadioGroup) findViewById(R.id.guide_add_have_car_radio_group);
        btnSave = (Button) findViewById(R.id.guide_detail_edit_activity_save_btn);
    }

    /**
     * 设置View数据
     */
    @Override
    public void setViewData() {
        // If any of the three beans is null, a toast is shown and nothing is filled in, and
        // listeners are not attached either.
        if (userDetailBean == null || serviceDetailBean == null || userInfoBean == null) {
            showToast("数据异常");
            return;
        }
        etFullName.setText(AbStrUtil.stringNotNull(userInfoBean.getUser_name()));
        etCountry.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_country()));
        etCity.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_city()));
        // A stored stay of "0" shows as an empty field instead of 0; the education field below is
        // treated the same way.
        etStay.setText("0".equals(userDetailBean.getGd_stay()) ? "" : AbStrUtil.stringNotNull(userDetailBean
                .getGd_stay()));
        etJob.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_job()));
        etHome.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_home()));
        etEdu.setText("0".equals(userDetailBean.getGd_edu()) ? "" : AbStrUtil.stringNotNull(userDetailBean
                .getGd_edu()));
        etSchool.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_school()));
        etMajor.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_major()));
        etLength.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_length()));
        etExperience.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_experience()));
        etLanguage.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_language()));
        etCar.setText(AbStrUtil.stringNotNull(userDetailBean.getGd_car()));

        // Radio state and pictures are set before listeners are attached, so any listeners the
        // subclass adds do not see these initial checks.
        initRadioGroup();
        initPictures();

        initListeners();
    }

    /**
     * 初始化RadioGroup
     */
    private void initRadioGroup() {
        // Both defaults are overwritten below: gd_have_car by the car check and gd_local by the
        // bean's value.
        gd_local = "1";
        gd_have_car = "0";

        // Having a car is inferred from whether the gd_car text is empty. For example, "" hides
        // the car-type row, checks "no" and sets gd_have_car to "0".
        if (AbStrUtil.isEmpty(userDetailBean.getGd_car())) {
            rlCarType.setVisibility(View.GONE);
            rgCar.check(R.id.guide_add_have_car_radio_group_no);
            gd_have_car = "0";
        } else {
            rlCarType.setVisibility(View.VISIBLE);
            rgCar.check(R.id.guide_add_have_car_radio_group_yes);
            gd_have_car = "1";
        }

        gd_local = userDetailBean.getGd_local();

        // Any gd_local other than "1" or "2", null included, selects the third language button.
        if ("1".equals(gd_local)) {
            rgLanguage.check(R.id.guide_add_language_radio_group_shengshu);
        } else if ("2".equals(gd_local)) {
            rgLanguage.check(R.id.guide_add_language_radio_group_yiban);
        } else {
            rgLanguage.check(R.id.guide_add_language_radio_group_feichang);
        }

        // Gender "1" shows the male label, "2" the female label, and anything else, null included,
        // the secret label.
        if ("1".equals(userInfoBean.getUser_gender())) {
            etSex.setText(getString(R.string.male));
        } else if ("2".equals(userInfoBean.getUser_gender())) {
            etSex.setText(getString(R.string.female));
        } else {
            etSex.setText(getString(R.string.secret));
        }

    }

    /**
     * 初始化图片
     */
    private void initPictures() {

        if (serviceDetailBean != null) {
            BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(serviceDetailBean.getSer_face()),
                    ivPicture);
        }

        // The avatar is requested only when one is set, so an empty avatar leaves ivPhoto as the
        // layout drew it. Unlike the main picture, it uses BitmapHelper.headOptions.
        if (!AbStrUtil.isEmpty(userInfoBean.getUser_avatar())) {
            BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(userInfoBean.getUser_avatar()),
                    ivPhoto, BitmapHelper.headOptions);
        }
    }

    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    /**
     * 获取请求值的TextView
     */
    protected TextView getValueTextView(String value) {
        // Builds a single-line gray label with 10 dp padding above and below. Its
        // RadioGroup.LayoutParams fill both dimensions, and its gravity is left and vertically
        // centred, so it fits as a child of a RadioGroup; adding it is left to the caller.
        TextView textView = new TextView(this);
        textView.setSingleLine();
        textView.setTextColor(getResources().getColor(R.color.text_gray));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.text_normal_size));
        textView.setPadding(0, ViewUtils.dipToPX(this, 10), 0,
                ViewUtils.dipToPX(this, 10));
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        textView.setText(value);
        return textView;
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK on every back press, whether or not anything was saved, then closes
        // the screen.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Function:软键盘的显示
     */
    public void showSoftInputView() {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Asks for the keyboard only when some view has focus; otherwise nothing happens.
        if (this.getCurrentFocus() != null)
            inputManager.showSoftInput(this.getCurrentFocus(), 2);
    }

}
