/*
 * Enum of verification-code actions, each holding an int state, with getValue and valueOf(int)
 * converting in each direction.
 */
package com.fendatro.base.contants;

import com.alibaba.wxlib.exception.WXRuntimeException;

public enum  SendCodeType {

    //默认无操作
    None(0),
    //操作 手机号注册
    RegistPhone(1),
    //操作 忘记密码
    ForgetPwd(2);

    private final int state;

    SendCodeType(int state) {
        this.state = state;
    }

    /** 获取类型的值
     * @return
     */
    public int getValue() {
        return state;
    }

    /** 转换int值为类型
     * @param i 类型值
     * @return 类型
     */
    public static SendCodeType valueOf(int i) {
        // Unknown ints throw WXRuntimeException instead of falling back to None, so only 0, 1 and
        // 2 convert.
        switch (i) {
            case 1:
                return RegistPhone;
            case 2:
                return ForgetPwd;
            case 0:
                return None;
            default:
                throw new WXRuntimeException("bad SendCodeType state:" + i);
        }
    }
}
