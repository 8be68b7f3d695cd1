package com.fk189.fkcloud.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs a payment request: the MD5 digest of the UTF-8 text as 32 lowercase hex digits (callers
 * upper-case it where the pay API wants that). Returns "" if MD5 is not available.
 */
public class SignUtil {
    public static String sign(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
