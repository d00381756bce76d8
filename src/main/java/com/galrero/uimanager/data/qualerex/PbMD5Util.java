/*
 * Utility class with a private constructor. MD5 hashes the UTF-8 bytes of the text and writes each
 * digest byte as two lower-case hex digits, giving 32 characters.
 */
package com.galrero.uimanager.data.qualerex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，小写十六进制；null按空串计
 */
public class PbMD5Util {
    private PbMD5Util() {
    }

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two digits, e.g. -1 gives ff and
                // 10 gives 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch is not
            // expected; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
