/*
 * Computes MD5 hex digests and request signatures. getSignStr sorts the parameters by key, drops
 * empty values and appends the shared key. It then hashes the string with getMD5Str and
 * upper-cases the result.
 */
package com.cyveren.everydayattention.encryption;

import com.cyveren.everydayattention.constant.Constant;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Describe:MD5工具：密码摘要与接口签名
 */
public final class MD5Utils {

    /**
     * Indexed by nibble value: 10 maps to 'a'.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Utils() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters. null counts as "".
     */
    public static String getMD5Str(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((str == null ? "" : str).getBytes(Charset.forName("UTF-8")));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // >> 4 on a negative byte sign-extends, so & 0x0f keeps only the high nibble. For
                // byte 0xA5 (-91), HEX[10] gives 'a' and HEX[5] gives '5', so the pair is "a5".
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this is not expected
            // to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 接口签名：参数按key升序排列，跳过空值，拼成 k1=v1&k2=v2&…&key=INTERFACE_SIGN，
     * 再取MD5（32位大写）。The map never holds "sign" itself.
     */
    public static String getSignStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A TreeMap orders keys by String order, which is case-sensitive. {"type":"0","appid":"x"}
        // becomes "appid=x&type=0&key=…". A null key in params makes the TreeMap throw
        // NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            // Skipping empty values means a caller that leaves a parameter out and one that puts
            // "" produce the same signature.
            if (value == null || value.length() == 0) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        sb.append("key=").append(Constant.INTERFACE_SIGN);
        return getMD5Str(sb.toString()).toUpperCase(Locale.US);
    }
}
