/*
 * Second registration step: receives a UserInfoBean carrying the verified phone and lets the user
 * upload an avatar and enter name, gender, email and a password twice, then posts the
 * registration. The avatar uploads as soon as a picture is picked, and its server name is stored
 * in userInfoBean, which invalidateInput then requires. Pressing next runs invalidateInput and
 * then invalidatePassword, which also stores password; only when both pass does doRegister copy
 * the fields into the bean and post it. On success the credentials and phone are saved, and
 * completeRegister hands the server result to the subclass.
 */
package com.fendatro.base.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.view.edittext.ClearEditText;
import com.dalnotra.view.imageview.CircleImageView;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBasePictureActivity;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.common.PasswordTextWatcher;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.lib.R;

import java.io.File;

import org.apache.http.Header;

/**
 * Description: 注册第二部设置信息界面
 */
public abstract class RegisterInfoBaseActivity extends FendatroBasePictureActivity implements View.OnClickListener {
    /**
     * Senders must put the UserInfoBean under this exact key, because initData reads it back with
     * getSerializableExtra.
     */
    public static final String INTENT_KEY_USER_INFO_BEAN = "SetPasswordActivity.INTENT_KEY_USER_INFO_BEAN";//用户信息类USERINFOBEAN
    /****************************************** UI Widget ************************************************************/
    protected Button backButton;//返回按钮
    protected CircleImageView headerImageView;//头像
    protected TextView phoneTextView;//手机号
    protected ClearEditText fullNameEditText;//全名
    /**
     * The chosen gender is kept in this view's tag as "1" or "2", not in its text; invalidateInput
     * and doRegister read the tag.
     */
    protected TextView sexTextView;//性别
    protected ClearEditText emailEditText;//邮箱
    protected ClearEditText newPasswordEditText;//新密码
    protected ClearEditText passwordAgainEditText;//再次输入密码
    protected Button nextButton;//下一步按钮

    /****************************************** 界面之间传输的数据 **************************************************************/
    protected UserInfoBean userInfoBean;//注册信息
    /**
     * Set only by invalidatePassword, when both entries match and the length is 6 to 16.
     * doRegister and its success handler read it.
     */
    protected String password;//密码

    /****************************************** 数据成员变量 ******************************************************************/
    protected UserLoginBean userLoginBean;

    /**
     * Overwritten by each upload, so cancelAlbcUpload targets only the most recent task.
     */
    private String taskId;//头像上传任务ID,用于取消上传

    /**
     * 设置xml布局
     */
    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_register_info);
        setTitleVisible(false);
    }

    //重写requestStatusbarColorId方法,设置状态栏颜色
    @Override
    protected int requestStatusbarColorId() {
        return R.color.theme_color_light;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // If the extra is absent, userInfoBean stays null, and setViewData then logs and finishes
        // the screen.
        if (getIntent() != null) {
            userInfoBean = (UserInfoBean) getIntent()
                    .getSerializableExtra(INTENT_KEY_USER_INFO_BEAN);
        }
    }

    /**
     * 初始化UI
     */
    @Override
    public void initView() {
        backButton = (Button) findViewById(R.id.register_info_activity_title_back_btn);
        headerImageView = (CircleImageView) findViewById(R.id.register_info_activity_header_iv);
        phoneTextView = (TextView) findViewById(R.id.register_info_activity_phone_tv);
        fullNameEditText = (ClearEditText) findViewById(R.id.register_info_activity_first_name_et);
        sexTextView = (TextView) findView(R.id.register_info_activity_sex_tv);
        emailEditText = (ClearEditText) findViewById(R.id.register_info_activity_email_et);
        newPasswordEditText = (ClearEditText) findViewById(R.id.set_password_activity_password_et);
        passwordAgainEditText = (ClearEditText) findViewById(R.id.set_password_activity_password_again_et);
        nextButton = (Button) findViewById(R.id.register_info_activity_next_btn);
    }

    /**
     * 显示数据与监听器
     */
    @Override
    public void setViewData() {
        // Returning here leaves all listeners unset, so no click can reach the code that
        // dereferences userInfoBean.
        if (userInfoBean == null) {
            L.e("系统错误");
            finish();
        } else {
            // The stored phone has no "+", so for example "861234567" is shown as "+861234567".
            phoneTextView.setText("+"
                    + AbStrUtil.stringNotNull(userInfoBean.getUser_phone()));

            backButton.setOnClickListener(this);
            sexTextView.setOnClickListener(this);
            headerImageView.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            // Each password field gets its own PasswordTextWatcher bound to that field.
            newPasswordEditText.addTextChangedListener(new PasswordTextWatcher(newPasswordEditText));
            passwordAgainEditText.addTextChangedListener(new PasswordTextWatcher(passwordAgainEditText));
        }
    }

    @Override
    public void onClick(View v) {
        // The picked picture's path comes back through onResultWithPicSelected.
        if (v.getId() == R.id.register_info_activity_header_iv) {
            showDialogToSelectPic(true);
        } else if (v.getId() == R.id.register_info_activity_sex_tv) {
            showDialogToSelectSex();
        } else if (v.getId() == R.id.register_info_activity_next_btn) {
            // The && short-circuits, so the password is checked and stored only after the other
            // fields pass, and doRegister runs only when both checks succeed.
            if (invalidateInput() && invalidatePassword()) {
                doRegister();
            }
        } else if (v.getId() == R.id.register_info_activity_title_back_btn) {
            finish();
        }
    }

    @Override
    public void onResultWithPicSelected(String path) {
        // The upload starts right on selection, before the user presses next.
        uploadUserPhoto(path);
    }

    /**
     * 显示性别选择界面
     */
    private void showDialogToSelectSex() {
        // Position 0 maps to tag "1" and any other position to "2"; the dialog dismisses itself
        // after a choice.
        final String[] items = new String[2];
        items[0] = "男";
        items[1] = "女";
        final FendatroCustomDialog dialog = new FendatroCustomDialog(
                RegisterInfoBaseActivity.this);
        dialog.setTitleText("选择性别");
        dialog.setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                if (position == 0) {
                    sexTextView.setText("男");
                    sexTextView.setTag("1");
                } else {
                    sexTextView.setText("女");
                    sexTextView.setTag("2");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 判断输入格式合法性
     */
    private boolean invalidateInput() {
        // Checks avatar, name, gender tag, email presence and email format, in that order. The
        // first failure shows its toast and returns false. Because the avatar name exists only
        // after a successful upload, a pending or failed upload blocks registration.
        boolean isSuccess = false;
        if (AbStrUtil.isEmpty(userInfoBean.getUser_avatar())) {
            showToast("请上传您的头像");
        } else if (AbStrUtil.isEmpty(fullNameEditText.getText().toString())) {
            showToast("姓名不能为空");
        } else {
            // The tag stays null until a gender is picked, which the isEmpty test catches.
            String sex = (String) sexTextView.getTag();
            if (AbStrUtil.isEmpty(sex)
                    || (!"1".equals(sex) && !"2".equals(sex))) {
                showToast("请选择性别");
            } else {
                if (AbStrUtil.isEmpty(emailEditText.getText().toString())) {
                    showToast("请填写您的邮箱");
                } else if (!AbStrUtil.isEmail(emailEditText.getText()
                        .toString())) {
                    showToast("邮箱格式不正确");
                } else {
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }

    /**
     * 判断新密码合法性
     */
    private boolean invalidatePassword() {
        // Checks in this order: either field empty, mismatch, shorter than 6, longer than 16. For
        // example, "abc12" in both fields passes equality but fails the length check, while
        // exactly 6 or 16 characters are accepted. Lengths count the untrimmed text.
        boolean isSuccess = false;
        String newPassword = newPasswordEditText.getText().toString();
        String newPasswordAgain = passwordAgainEditText.getText().toString();
        //新密码合法性验证
        if (AbStrUtil.isEmpty(newPassword)
                || AbStrUtil.isEmpty(newPasswordAgain)) {
            showToast(R.string.reset_password_activity_input_null_warning);
        } else if (!newPassword.equals(newPasswordAgain)) {
            showToast(R.string.reset_password_activity_input_not_same_warning);
        } else if (newPassword.length() < 6) {
            showToast(R.string.reset_password_activity_input_length_lack_warning);
        } else if (newPassword.length() > 16) {
            showToast(R.string.reset_password_activity_input_length_out_warning);
        } else {
            password = newPassword;
            isSuccess = true;
        }
        return isSuccess;
    }

    /**************************************** Set User Photo Base Begin ******************************************************/
    // 上传用户头像
    private void uploadUserPhoto(final String filePath) {
        // Kept for the success handler, which passes it to changeImageFileWithUrl together with
        // the full picture URL.
        final File file = new File(filePath);
        taskId = AlbcManager.getInstance().uploadImage(this, filePath, new FendatroHttpResponseHandler(this, true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                UploadResultBean baseBean = FendatroParse
                        .getParseObjectBean(responseBody,
                                UploadResultBean.class);
                // A null result shows a retry toast and a failed one shows the server message.
                // Only a successful result whose file change also returns true records the avatar
                // and shows the image.
                if (baseBean != null && !baseBean.isSuccess()) {
                    baseBean.showMessageWithCode();
                } else if (baseBean != null) {
                    // The returned name is stored as is; getPicHeaderUrl builds the full URL only
                    // for the local file change and the display.
                    String resultUrl = baseBean.getName();
                    L.i("resultUrl = " + resultUrl);
                    boolean isMove = BitmapUtils.changeImageFileWithUrl(file,
                            FendatroBaseUrl.getPicHeaderUrl(resultUrl));
                    if (isMove) {
                        userInfoBean.setUser_avatar(resultUrl);
                        BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(resultUrl), headerImageView,
                                BitmapHelper.headOptions);
                    } else {
                        showToast("本地文件异常");
                    }
                } else {
                    showToast("数据异常，请重试");
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the request also cancels the upload task recorded in taskId.
                super.onCancel();
                cancelAlbcUpload();
            }
        });

    }

    //取消任务
    private void cancelAlbcUpload() {
        AlbcManager.getInstance().cancelUpload(taskId);
    }
    /**************************************** Set User Photo Base End ******************************************************/

    /**************************************** Register Base Begin ******************************************************/
    private void doRegister() {
        // Copies the form values into the bean just before posting; gender is the "1" or "2" tag.
        userInfoBean.setPassword(password);
        userInfoBean.setUser_name(fullNameEditText.getText().toString());
        userInfoBean.setUser_email(emailEditText.getText().toString());
        userInfoBean.setUser_gender((String) sexTextView.getTag());

        HttpManager.post(this, FendatroBaseUrl
                        .getFullUrl(FendatroBaseUrl.URL_USER_REGISTER),
                FendatroBaseParams
                        .getRegisterParams(userInfoBean),
                new FendatroHttpResponseHandler(this, true, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // Parsed with getParseBean into UserLoginBean. A null result shows a retry
                        // toast, and a failed one shows the server message with its code.
                        UserLoginBean baseBean = FendatroParse
                                .getParseBean(responseBody,
                                        UserLoginBean.class);
                        if (baseBean == null) {
                            showToast("数据异常，请重试");
                        } else {
                            if (!baseBean.isSuccess()) {
                                baseBean.showMessageWithCode();
                            } else {
                                // Records login type 0, the plain password the user typed, and the
                                // bean's im_pwd as the MD5 password in FendatroBaseApp.
                                FendatroBaseApp.setLoginType(0);
                                FendatroBaseApp.setUserPwd(password);//用户登录密码
                                FendatroBaseApp.setUserMD5Pwd(baseBean.getIm_pwd());
                                showToast("注册成功");
                                // Saves the bean's phone header and number to shared preferences
                                // before handing over.
                                FendatroBaseSharedPreference sharedPreference = new FendatroBaseSharedPreference(
                                        RegisterInfoBaseActivity.this);
                                sharedPreference.setLoginPhoneHeader(userInfoBean
                                        .getPhoneHeader());
                                sharedPreference.setLoginPhoneNum(userInfoBean
                                        .getPhoneNum());
                                // The subclass receives the result and decides what follows
                                // registration.
                                completeRegister(baseBean.getResult());
                            }
                        }
                    }
                });
    }
    /**************************************** Register Base End ******************************************************/

    /**
     * 注册成功后的处理.
     */
    protected abstract void completeRegister(UserLoginBean registerBean);
}
