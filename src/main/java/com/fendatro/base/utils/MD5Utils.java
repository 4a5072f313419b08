package com.fendatro.base.utils;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * One shared digest for all calls; genMD5String is synchronized, so concurrent calls do not
     * mix their input.
     */
    private static MessageDigest mMessageDigest = null;
    static {
        try {
            mMessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            L.e("readTextStorage", e.toString());
        }
    }

    /***
     * 生成MD5
     * 
     * @param url
     * @return
     */
    public static synchronized String genMD5String(String url) {
        String des = null;
        if (!AbStrUtil.isEmpty(url)) {
            byte[] testEncrypt = url.getBytes();
            // url.getBytes uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            mMessageDigest.update(testEncrypt, 0, testEncrypt.length);
            // digest() also resets the digest, so the next call starts from empty.
            byte[] double_md5 = mMessageDigest.digest();
            des = AbStrUtil.bytes2HexString(double_md5, null);
        }
        return des;
    }

    /***
     * 校验
     * 
     * @param md5
     * @param url
     * @return
     */
    public static boolean checkSum(String md5, String url) {
        String dest = genMD5String(url);
        // An empty URL gives a null hash, so this throws NullPointerException.
        return dest.equals(md5);
    }
}
