/*
 * Holds shared string constants: two preference-file names that the base classes and UserCahe
 * read, web page addresses, several numeric string identifiers, and customer-service display
 * values. The fields are public static but not final, so any code can reassign them; shop is built
 * from the host in Url when this class is initialized.
 */
package com.taltafen.qredpacket.base;

public class KTConstant {

    public static String kt_head = "com.taltafen.qredpacket.preferences";
    public static String JJDAi_FIRST = "com.taltafen.qredpacket.preferences_first_v1";
    public static String xieyi_url = "http://www.chatapp.example/dist/common/registration.html";
    public static String twocode = "http://www.chatapp.example/dist/common/registe.html";
    public static String backmoney = "http://www.chatapp.example/dist/code.html";
    public static String FriendNotify = "2001";
    public static String GroupInvit = "2002";
    public static String AddGroup = "2003";

    public static String SystemMsg = "2000";

    public static String KeFu = "8888";

    public static String KeFuDisplayName = "示例客服";

    public static String KeFuHead = "http://www.chatapp.example/images/customer.png";
    public static String shop = com.taltafen.qredpacket.http.Url.host + "dist/common/token.html?uid=";
    public static String zfb_cz = "http://www.chatapp.example/pay/Pay_Index.aspx?u_id=";
}
