/*
 * Holds one app id constant, WX_APP_ID, for use elsewhere.
 */
package com.taltafen.qredpacket.base;

public class KeyConstant {

    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
}
