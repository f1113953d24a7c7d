/*
 * Turns a string into its MD5 digest written as 32 lowercase hex characters.
 */
package org.alralix.image.display;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要, 用作缓存文件名
 */
public class MD5 {

    public static String getMD5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff makes each byte non-negative before formatting, so byte -1 becomes
                // 255 and prints "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
