/*
 * Converts strings to and from RSA ciphertext carried as Base64 text, with keys given as Base64
 * strings (X.509 for the public key, PKCS#8 for the private key). The request models call httprsa,
 * which wraps encrypt and turns any failure into a null result instead of an exception.
 */
package com.taltafen.qredpacket.http;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    public static String decrypt(String str, String privateKey) throws Exception{
        //64位解码加密后的字符串
        byte[] inputByte = Base64.decode(str.getBytes("UTF-8"), Base64.DEFAULT);
        //base64编码的私钥
        byte[] decoded = Base64.decode(privateKey, Base64.DEFAULT);
        RSAPrivateKey priKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decoded));
        //RSA解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        // The plaintext is rebuilt with the platform default charset, while encrypt reads its
        // input as UTF-8.
        return new String(cipher.doFinal(inputByte));
    }
    public static String encrypt(String str, String publicKey) throws Exception{
        //base64编码的公钥
        byte[] decoded = Base64.decode(publicKey, Base64.DEFAULT);
        RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        //RSA加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // With PKCS#1 v1.5 padding the input may be at most the key size in bytes minus 11, e.g.
        // 117 bytes for a 1024-bit key; Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")),Base64.DEFAULT);
    }



    public static String httprsa(String  methodName,String publicKey) {
        //公钥RSA
        String sRsa=null;
        try {
            sRsa = encrypt(methodName, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sRsa;
    }

}
