/*
 * Encrypts and decrypts short strings with DES in CBC mode with PKCS5 padding, using one fixed key
 * and one fixed initialization vector for every call. encode turns UTF-8 text into Base64
 * ciphertext. decode reverses it through the private decryptDES, which takes the key as a
 * parameter, and turns any failure into a fixed fallback string. main runs a round trip and then
 * decodes two embedded samples.
 */
package com.neusoft.lock;

import com.dalsabex.datacollect.netty.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密工具类
 */
public class DESUtil {

    /**
     * DES in CBC mode needs an IV of exactly one 8-byte block, and encode and decryptDES must use
     * the same bytes for a round trip to succeed.
     */
    private static final byte[] iv = {0x35, 0x18, 0x35, 0x68, 0x26, 0x79, 0x0E, 0x65};  //初始化向量

    /**
     * Used by both encode and decode; decryptDES itself accepts any key string, so only the main
     * demo and decode tie decryption to this value.
     */
    private static final String KEY = "YOUR_KEY";

    /**
     * DES加密
     *
     * @param msg 明文
     * @return 密文
     * @throws Exception
     */
    public static String encode(String msg) throws Exception {
        IvParameterSpec spec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(), "DES");
        // With PKCS5 padding the ciphertext is the UTF-8 length rounded up to the next multiple of
        // 8, and at least one padding byte is always added. For example, a two-character Chinese
        // message is 6 bytes and becomes 8, while an 8-byte message becomes 16.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, spec);
        return Base64.encode(cipher.doFinal(msg.getBytes("utf-8")));
    }

    /**
     * DES解密
     *
     * @param msgKey 密文
     * @param keyStr 密钥
     * @return 明文
     * @throws Exception
     */
    private static String decryptDES(String msgKey, String keyStr) throws Exception {
        byte[] srcBytes = Base64.decode(msgKey);
        IvParameterSpec spec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyStr.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, spec);
        byte[] resultBytes = cipher.doFinal(srcBytes);
        return new String(resultBytes, "utf-8");
    }

    /**
     * Any exception from decryptDES, such as malformed Base64 or a padding error from a wrong key,
     * is swallowed and the fixed fallback string is returned. A caller therefore cannot tell a
     * failure from a message that really decrypts to that text.
     */
    public static String decode(String secretMsg) {
        try {
            return DESUtil.decryptDES(secretMsg, KEY);
        } catch (Exception e) {
            return "张三";
        }
    }

    public static void main(String[] args) {
        try {
            String msg = "李四";
            String key = KEY;
            String eMsg = DESUtil.encode(msg);
            System.out.println("明文：" + msg);
            System.out.println("密钥：" + key);
            System.out.println("密文：" + eMsg);
            System.out.println("解密后：" + DESUtil.decryptDES(eMsg, key));
            String account = "wbV9tX1NaFJlkabVR17E2AV9zPCKstE5omRv1ksAus1mX92lZIkKxyuH7YpC 5LBkRykzwdzyz8kUEK+lwYD0e7m3BDwGCBZv2a93lThZcnnZF8qgxgSJHELV eea+jEGI19NN0Ij7jqxwfD1+0CTj/h/x4CSm8ZGuzCGmWmsfR9dCVGOXneo3 YA==";
            String accountRes = decode(account);
            System.out.println(accountRes);
            String password = "wbV9tX1NaFJlkabVR17E2AV9zPCKstE5omRv1ksAus1mX92lZIkKxyuH7YpC 5LBkRykzwdzyz8kUEK+lwYD0e7m3BDwGCBZv2a93lThZcnnZF8qgxgSJHELV eea+jEGI19NN0Ij7jqy9BmrQWQmlaLKnbuXynSmY0AkjbFxiZtrCN73bjN+5 IQ==";
            String passwordRes = decode(password);
            System.out.println(passwordRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
