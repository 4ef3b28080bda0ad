package com.minelor.spartanwar.utils.network;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.minelor.spartanwar.R;

import core.AppContext;

/**
 * Text helpers of the host's networking: URL decoding, MD5, and the AES decryption of the game
 * server's encrypted answers (AES/ECB/PKCS5Padding; the key is the string resource net_aes_key).
 */
public abstract class NetUtils {
    private static byte[] aesKey;

    public static void init() {
        aesKey = AppContext.getInstance().getContext().getString(R.string.net_aes_key).getBytes(StandardCharsets.UTF_8);
    }

    public static void release() {
        aesKey = null;
    }

    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] aesDefaultDecryptBytes(byte[] data) throws GeneralSecurityException {
        if (aesKey == null || aesKey.length == 0)
            throw new GeneralSecurityException("no AES key set (string net_aes_key)");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return cipher.doFinal(data);
    }

    public static String aesDefaultDecrypt(byte[] data) throws GeneralSecurityException {
        return new String(aesDefaultDecryptBytes(data), StandardCharsets.UTF_8);
    }
}
