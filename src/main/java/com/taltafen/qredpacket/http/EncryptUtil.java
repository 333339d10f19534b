/*
 * Encrypts request params and decrypts reply data with AES in CBC mode with PKCS5 padding. The key
 * is the last 16 characters of Url.KEY and the IV is Url.ivParameter. httpencrypt first
 * Base64-encodes the JSON text, then AES-encrypts it and Base64-encodes the ciphertext.
 * httpdecrypt only Base64-decodes and AES-decrypts. Both low-level methods return null instead of
 * throwing when the key is null, is not 16 characters long, or any crypto step fails.
 */
package com.taltafen.qredpacket.http;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    /**
     * 字符串 AES 解密
     * @param content
     *            需要被解密的密文
     * @param key
     *            秘钥
     * @return 明文
     */
    public static String Decrypt(String content, String key) {
        // Stays null unless every step succeeds, so a bad key, bad Base64 or a padding failure all
        // show up to the caller as null.
        String decryptAESstr = null;
        try {
            if(key == null) {
                System.out.print("Key为空null");
            } else if(key.length() != 16) {
                System.out.print("Key长度不是16位");
            } else {
                byte[] raw = key.getBytes("utf-8");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                //算法/模式/补码方式
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // The IV bytes come from Url.ivParameter in the platform charset. AES-CBC needs
                // exactly 16 IV bytes; otherwise init throws, the outer catch prints it, and null
                // is returned.
                IvParameterSpec iv = new IvParameterSpec(Url.ivParameter.getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                // Base64.DEFAULT decoding accepts the line breaks that Base64.DEFAULT encoding
                // inserts.
                byte[] encrypted1 = Base64.decode(content, Base64.DEFAULT);
                try {
                    byte[] original = cipher.doFinal(encrypted1);
                    decryptAESstr = new String(original, "utf-8");
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return decryptAESstr;
    }

    public static String httpdecrypt(String encryptString){
        // Uses the last 16 characters of Url.KEY, the same key httpencrypt derives. A KEY shorter
        // than 16 characters makes substring throw.
        String key = Url.KEY.substring(Url.KEY.length() - 16);
        return Decrypt(encryptString, key);
    }

    /**
     * AES加密
     * @param content            需要加密的内容
     * @param encryptKey        加密秘钥
     * @return                    加密成功之后的密文
     */

    public static String Encrypt(String content, String encryptKey) {
        String result = null;
        try {
            if(encryptKey == null) {
                System.out.print("Key为空null");
            } else if(encryptKey.length() != 16) {
                System.out.print("Key长度不是16位");
            } else {
                byte[] raw = encryptKey.getBytes("utf-8");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher  cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//使用CBC模式，需要一个向量iv，可增加加密算法的强度
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(Url.ivParameter.getBytes()));

                byte[] buf1 = cipher.doFinal(content.getBytes("utf-8"));
                // Base64.DEFAULT wraps its output with newline characters, so the returned text
                // can contain them, and they become part of the signed param.
                result = Base64.encodeToString(buf1, Base64.DEFAULT);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String httpencrypt(String jsonParam1){
        // The JSON is Base64-encoded with the platform charset before AES, so the plaintext
        // recovered from the ciphertext is Base64 text, not raw JSON.
        byte[] base64 = org.apache.commons.codec.binary.Base64.encodeBase64(jsonParam1.getBytes());
        String jsonparam = new String(base64);
        String key = Url.KEY.substring(Url.KEY.length() - 16);
        return Encrypt(jsonparam, key);
    }
}
