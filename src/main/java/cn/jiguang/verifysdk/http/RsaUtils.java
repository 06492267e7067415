package cn.jiguang.verifysdk.http;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * Parses a Base64 X.509 (SubjectPublicKeyInfo) RSA public key.
     */
    public static RSAPublicKey parsePublicKey(String base64Key) throws Exception {
        byte[] encoded = Base64.decode(base64Key, Base64.NO_WRAP);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * RSA/PKCS#1 v1.5 encrypts the UTF-8 text; the result is Base64 without line breaks.
     */
    public static String encrypt(String text, RSAPublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 takes at most key size minus 11 bytes: a 2048-bit key allows 245 UTF-8
        // bytes, and longer text makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
