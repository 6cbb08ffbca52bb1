/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text, so encryption and decryption must use the same key string. Both methods turn the
 * checked crypto exceptions into a printed stack trace and a null result, so callers must check
 * for null. main reads the first line of gps.txt, encrypts it, strips CR and LF, prints the
 * lengths, then decrypts it back as a round-trip check.
 */
package com.dalsabex.datacollect.netty;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /**
     * Sixteen ASCII characters give a 16-byte key, hence AES-128; a key whose byte length AES does
     * not accept fails in init with InvalidKeyException, and the methods return null.
     */
    public static final String PASSWD = "1234567890098765";

    /**
     * 加密
     */
    public static String qdc_encrypt(String cont, String pwd) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] byteRe = null;
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pwd.getBytes(), "AES"));
            // PKCS5 padding always adds 1 to 16 bytes, so a 16-byte plaintext yields 32 bytes of
            // ciphertext before Base64.
            byteRe = cipher.doFinal(cont.getBytes());
            return new Base64().encode(byteRe);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     */
    public static String qdc_decrypt(String cont, String pwd) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] byteRe = null;
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pwd.getBytes(), "AES"));

            // The Base64 text is turned back into raw ciphertext first; a wrong key or damaged
            // text usually ends in BadPaddingException and a null result.
            byte[] byteCont = new Base64().decode(cont);           //转换为数据

            byteRe = cipher.doFinal(byteCont);
            String strRe = new String(byteRe);

            return strRe;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void main(String[] args) throws Exception {

        FileInputStream in = new FileInputStream("gps.txt");
        InputStreamReader inReader = new InputStreamReader(in, "UTF-8");
        BufferedReader bufReader = new BufferedReader(inReader);
        String line = bufReader.readLine();

        System.out.print("读取的字符串:" + line.length() + "#" + line);

        String en = AESUtil.qdc_encrypt(line, PASSWD);
        String enReplace = en.replaceAll("\r|\n", "");

        System.out.print("\n去掉换行符的字符串:" + enReplace.length() + "#" + enReplace);
        System.out.print("\n处理后的字符串:" + en.length() + "#" + en);

        System.out.println("\ndec cont:" + AESUtil.qdc_decrypt(en, PASSWD));
    }
}
