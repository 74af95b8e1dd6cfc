/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. Both directions rebuild the key and IV on every call from the strings
 * HzSDKNativeUtil returns, each byte shifted down by a fixed amount. Encrypt and decrypt therefore
 * stay symmetric only while both go through keyBytes and ivBytes unchanged.
 */
package com.pelnovik.hezisdk.httpClient;

import android.util.Base64;

import com.pelnovik.hezisdk.utils.HzSDKNativeUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static AesCipher instance;

    private AesCipher() {
    }


    public static AesCipher getInstance() {
        if (instance == null) {
            instance = new AesCipher();
        }
        return instance;
    }

    public String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(AesCipher.keyBytes(HzSDKNativeUtil.getKey()), "AES");
        IvParameterSpec parameterSpec = new IvParameterSpec(AesCipher.ivBytes(HzSDKNativeUtil.getPsw()));
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, parameterSpec);
        byte[] encryDatas = cipher.doFinal(data.getBytes("utf-8"));
        // Base64.DEFAULT inserts line breaks into long output, so callers get multi-line text;
        // decrypt accepts the same form.
        String encryStr = new String(Base64.encode(encryDatas, Base64.DEFAULT));
        return encryStr;
    }

    public String decrypt(String encryData) throws Exception {
        byte[] raw = keyBytes(HzSDKNativeUtil.getKey());

        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(ivBytes(HzSDKNativeUtil.getPsw()));
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
        byte[] decryDatas = Base64.decode(encryData, Base64.DEFAULT);
        byte[] decrypted = cipher.doFinal(decryDatas);
        return new String(decrypted, "utf-8");

    }


    /**
     * Subtracts 2 from each byte of the default-charset encoding, wrapping within byte range (0x63
     * becomes 0x61, 0x01 becomes 0xFF); AES needs 16, 24 or 32 key bytes, and the IV 16.
     */
    public static byte[] keyBytes(String keyStr) {
        byte[] defaltKeys = keyStr.getBytes();
        for (int i = 0; i < defaltKeys.length; i++) {
            defaltKeys[i] -= 2;
        }
        return defaltKeys;
    }


    public static byte[] ivBytes(String ivStr) {
        byte[] deviDatas = ivStr.getBytes();
        for (int i = 0; i < deviDatas.length; i++) {
            deviDatas[i] -= 3;
        }
        return deviDatas;
    }
}
