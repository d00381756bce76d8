/*
 * Symmetric encryption of text for the authentication exchange. Encryption takes UTF-8 bytes and
 * returns Base64 without line breaks, and decryption reverses both steps. Any exception, including
 * null input, malformed Base64 or bad padding, returns an empty string instead of throwing.
 */
package com.galrero.uimanager.data.ocrsdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与认证服务器约定的 AES 加解密（AES/ECB/PKCS5Padding，Base64 文本）；失败返回空串
 */
public class AESUtil {

    private static final String KEY = "PbVildWvzPyf6896";

    public static String getEncryptString(String plain) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDecryptString(String encoded) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A fresh Cipher is created on each call, so concurrent callers share no cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
