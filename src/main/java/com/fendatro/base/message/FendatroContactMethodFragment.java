package com.fendatro.base.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.lib.R;

/**
 * 私信页面中对方的联系方式
 * <p>
 * A person-center page whose content lists the other user's phone, backup phone, WeChat, QQ and
 * email (each row hidden while empty; a hint when nothing is known). A tap on a phone number
 * opens the dialler with it. The contact data may arrive before the page has views; it is
 * shown as soon as they exist.
 */
public abstract class FendatroContactMethodFragment extends FendatroPersonCenterFragment {

    private UserInfoBean contactInfo = null;

    private View phoneLayout;
    private TextView phoneTextView;
    private View otherPhoneLayout;
    private TextView otherPhoneTextView;
    private View wechatLayout;
    private TextView wechatTextView;
    private View qqLayout;
    private TextView qqTextView;
    private View emailLayout;
    private TextView emailTextView;
    private TextView emptyTextView;

    public FendatroContactMethodFragment() {
        super();
    }

    public FendatroContactMethodFragment(String opp_user_id, boolean isService) {
        super(opp_user_id, isService);
    }

    @Override
    protected int requestTabIndex() {
        return MessageTabView.TAB_CONTACT_METHOD;
    }

    @Override
    protected View requestContentView() {
        // The view is inflated without a parent; its layout params come from
        // MsgScrollView.setContentView, which adds it at full width and wrapped height.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_fendatro_contact_method, null);
        phoneLayout = contentView.findViewById(R.id.contact_method_view_phone_layout);
        phoneTextView = (TextView) contentView.findViewById(R.id.contact_method_view_phone_tv);
        otherPhoneLayout = contentView.findViewById(R.id.contact_method_view_other_phone_layout);
        otherPhoneTextView = (TextView) contentView.findViewById(R.id.contact_method_view_other_phone_tv);
        wechatLayout = contentView.findViewById(R.id.contact_method_view_wechat_layout);
        wechatTextView = (TextView) contentView.findViewById(R.id.contact_method_view_wechat_tv);
        qqLayout = contentView.findViewById(R.id.contact_method_view_qq_layout);
        qqTextView = (TextView) contentView.findViewById(R.id.contact_method_view_qq_tv);
        emailLayout = contentView.findViewById(R.id.contact_method_view_email_layout);
        emailTextView = (TextView) contentView.findViewById(R.id.contact_method_view_email_tv);
        emptyTextView = (TextView) contentView.findViewById(R.id.contact_method_view_empty_tv);

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number dialled is the shown text, which showRow set to the "+"-prefixed
                // form. An empty row is GONE, so it cannot be tapped.
                dial(phoneTextView.getText().toString());
            }
        });
        otherPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial(otherPhoneTextView.getText().toString());
            }
        });
        return contentView;
    }

    @Override
    protected void setViewData(android.os.Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
        // The chat screen's answer to its contact request is what this page lists; data handed in
        // before the page was shown (such as the user's public profile) stands in only until then.
        if (getActivity() instanceof BaseChatActivity) {
            UserInfoBean answer = ((BaseChatActivity) getActivity()).getUserContactInfo();
            // Only a successful answer with a result replaces contactInfo. Otherwise whatever
            // setContactData stored earlier stays and is shown below.
            if (answer != null && answer.isSuccess() && answer.getResult() != null) {
                contactInfo = answer.getResult();
            }
        }
        // The views now exist, so data stored before this point is shown here.
        showContactData();
    }

    /**
     * 设置联系方式(接口返回的用户信息)
     */
    public void setContactData(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            contactInfo = null;
        } else {
            // The server's reply keeps the user under "result".
            contactInfo = userInfoBean.getResult() != null ? userInfoBean.getResult() : userInfoBean;
        }
        showContactData();
    }

    private void showContactData() {
        // No views yet (requestContentView has not run). contactInfo is kept and shown from
        // setViewData.
        if (emptyTextView == null) {
            return;
        }
        boolean hasAny = false;
        // "|=" rather than "||" so every row is evaluated. A short-circuit would skip showRow for
        // later rows and leave them with stale visibility and text.
        hasAny |= showRow(phoneLayout, phoneTextView, contactInfo == null ? null : toDialNumber(contactInfo.getUser_phone()));
        hasAny |= showRow(otherPhoneLayout, otherPhoneTextView, contactInfo == null ? null : toDialNumber(contactInfo.getUser_bkphone()));
        hasAny |= showRow(wechatLayout, wechatTextView, contactInfo == null ? null : contactInfo.getUser_wechat());
        hasAny |= showRow(qqLayout, qqTextView, contactInfo == null ? null : contactInfo.getUser_qq());
        hasAny |= showRow(emailLayout, emailTextView, contactInfo == null ? null : contactInfo.getUser_email());
        // The hint shows only when all five rows are hidden, including when contactInfo is null.
        emptyTextView.setVisibility(hasAny ? View.GONE : View.VISIBLE);
    }

    private static boolean showRow(View layout, TextView textView, String value) {
        if (AbStrUtil.isEmpty(value)) {
            layout.setVisibility(View.GONE);
            return false;
        }
        layout.setVisibility(View.VISIBLE);
        textView.setText(value);
        return true;
    }

    /**
     * Stored numbers are the area code followed by the digits ("8613800000000"); they are
     * dialled internationally ("+8613800000000").
     */
    private static String toDialNumber(String phone) {
        if (AbStrUtil.isEmpty(phone)) {
            return null;
        }
        // A number that already starts with "+" is kept as is, so the prefix is never doubled.
        return phone.startsWith("+") ? phone : "+" + phone;
    }

    private void dial(String number) {
        // Fragment.startActivity needs the fragment to be attached to an activity, so a detached
        // page ignores the tap.
        if (AbStrUtil.isEmpty(number) || getActivity() == null) {
            return;
        }
        try {
            // ACTION_DIAL only opens the dialler with the number filled in. It places no call and
            // needs no call permission.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (ActivityNotFoundException e) {
            // This covers devices with no app that handles the dial intent.
            showToast("无法拨打电话");
        }
    }
}
