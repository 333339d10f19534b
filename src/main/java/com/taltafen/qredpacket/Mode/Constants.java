/*
 * Two distinct int codes, 1 and 2, tell the two kinds of emoticon click apart.
 */
package com.taltafen.qredpacket.Mode;

public class Constants {


    public static int EMOTICON_CLICK_TEXT = 1;
    public static int EMOTICON_CLICK_BIGIMAGE = 2;

}
