/*
 * Holds the server base address and the values every signed request uses. The base address is
 * normalised once at class load, and the other addresses are built from it.
 */
package com.taltafen.qredpacket.http;

/**
 * Settings of the app server: its address and the keys of the request scheme
 * (method = RSA(RSA_KRY), param = AES(KEY, ivParameter), sign = md5(method+param+reqtime+API_KEY)).
 * The host is read from the system property "haihai.host" (default: the local server on this machine).
 */
public class Url {

    /**
     * withSlash guarantees one trailing slash, so a property value "h" becomes "h/", and host +
     * "WeiXinPay.ashx" then forms a path.
     */
    public static String host = withSlash(System.getProperty("haihai.host", "http://127.0.0.1:8090/"));

    // prefix of the image paths the server hands out ("/images/..." or "images/...")
    public static String imageUrl = host.substring(0, host.length() - 1);

    // WeChat recharge order (form fields u_id, param1; reply {status,msg,data:{appId,...}})
    public static String wx_cz = host + "WeiXinPay.ashx";

    /**
     * The last part of every sign string; the client and the server must hold the same value.
     */
    public static String API_KEY = "hh2026qredpacketSignSalt7x";

    // AES: EncryptUtil uses the last 16 characters
    public static String KEY = "haihai-qredpacket-k3Lp9QzT2wVx6RbN";

    public static String ivParameter = "Hh5eQ1rP8uYd3TzA";

    // RSA public key (X.509, base64) that encrypts the method name
    public static String RSA_KRY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtS0nxAMzdI+fu6RU4aECgYTBSIpliyqZhAFblPFYW7LtD0wWbjUj4Dg7PihDhsyyS9tsoqpT8w6ZZ6nAIcVwkNN99x3MRejFtjlEpPqhiPR5uKwC+6xqYdtHuiFr4zes2WAVJL7Ht/B0tQ5ieOVrigrd+egzqAJNT9NKEdNMM6/Q3ruvFjGVFl0pIReftqE9f3el4LTOkP/dvSWmS4rk6VFX2MxqC/RP/dJlEkz0CTsRhOfYtUYqPGBMLAyItAoXfBlFwfgTWQg1PBAJPuSvhibAtEBZRyqkOI/aad4LeDO/ZrGT9T4Bk3Z+1klskz1kywucA5zIMvsJZOLVExaU1wIDAQAB";

    /**
     * Adds a slash only when it is missing, so a value that already ends in "/" is kept unchanged.
     */
    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
