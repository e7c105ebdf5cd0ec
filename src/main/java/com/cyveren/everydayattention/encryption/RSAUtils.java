package com.cyveren.everydayattention.encryption;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Describe:RSA公钥加密（X.509公钥，RSA/ECB/PKCS1Padding，结果Base64）
 */
public final class RSAUtils {

    private RSAUtils() {
    }

    /**
     * @param publicKeyBase64 X.509 SubjectPublicKeyInfo in Base64; line breaks are allowed
     * @param plainText       short text (one block: at most key size / 8 - 11 bytes of UTF-8)
     * @return the cipher text in Base64 without line breaks
     */
    public static String encrypt(String publicKeyBase64, String plainText) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
