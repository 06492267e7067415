package cn.jiguang.verifysdk.http;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding: the 16-character tokenKey (UTF-8) is the AES-128 key and the MD5 of the appKey is the IV.
 */
public class AesUtils {

    public static String encrypt(String plain, String appKey, String tokenKey) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, appKey, tokenKey);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Returns null when cipher can't be decrypted with these keys.
     */
    public static String decrypt(String cipher, String appKey, String tokenKey) {
        try {
            byte[] data = Base64.decode(cipher, Base64.NO_WRAP);
            return new String(cipher(Cipher.DECRYPT_MODE, appKey, tokenKey).doFinal(data), "UTF-8");
        } catch (Exception e) {
            // Bad Base64 and padding failures both end here, so null doesn't say which went wrong.
            return null;
        }
    }

    private static Cipher cipher(int mode, String appKey, String tokenKey) throws Exception {
        // MD5 always yields 16 bytes, the AES block size that CBC needs for its IV, and the same
        // appKey always gives the same IV.
        byte[] iv = MessageDigest.getInstance("MD5").digest(appKey.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the raw UTF-8 bytes of tokenKey, so only 16, 24 or 32 bytes are accepted; any
        // other length makes init throw.
        cipher.init(mode, new SecretKeySpec(tokenKey.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
