/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string when
 * hashing throws.
 */
package com.cylavel.web_albums.photos.application.utils;

import java.security.MessageDigest;

public class MD5 {
    private MD5() {
    }

    public final static String MD5(String s) {
        char[] hexDigits = { '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
                'e', 'f' };
        String hex = "";
        try {
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // on other setups; a null s throws here and the method returns the empty hex.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte widens with its sign, but the 0xf mask after the shift keeps only the
                // high nibble: for 0xA3, this line writes 'a' and the next writes '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            hex = new String(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }
}
