package com.fendatro.base.event;

/**
 * Login state change event.
 */
public enum EventLogin {
    LOGIN, //登录成功
    LOGOUT //退出登录
}
