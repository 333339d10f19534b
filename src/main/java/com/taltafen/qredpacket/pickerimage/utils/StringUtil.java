/*
 * Gives the pickerimage package an isEmpty that forwards to StringUtils, so one rule applies
 * everywhere.
 */
package com.taltafen.qredpacket.pickerimage.utils;

import com.taltafen.qredpacket.util.StringUtils;

public class StringUtil {

    /**
     * Same rule as util.StringUtils.isEmpty: null, "" or whitespace only.
     */
    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }
}
