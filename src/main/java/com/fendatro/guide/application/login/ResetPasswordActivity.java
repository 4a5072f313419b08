/*
 * A reset-password screen whose behavior comes entirely from ResetPasswordBaseActivity.
 */
package com.fendatro.guide.application.login;

import com.fendatro.base.login.ResetPasswordBaseActivity;

public class ResetPasswordActivity extends ResetPasswordBaseActivity {

}
