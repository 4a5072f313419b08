/*
 * Int login kinds: 0 for the app's own account, 1 for Weixin.
 */
package com.fendatro.base.contants;

public class LoginType {

    public final static int TYPE_FENDATRO = 0;

    public final static int TYPE_WEIXIN = 1;

}
