package com.fendatro.guide.lib.view;

import com.fendatro.base.FendatroBaseActivity;

/**
 * 向导端页面基类：页面的共同工作（标题栏、加载框、空列表视图、权限检查、token 更新）都在
 * 基础库的 FendatroBaseActivity 里。
 */
public abstract class BaseActivity extends FendatroBaseActivity {
}
