/*
 * Exposes one eagerly created shared instance whose public fields any caller can read or
 * overwrite; later callers see what earlier ones stored.
 */
package com.taltafen.qredpacket.Mode;

import android.graphics.Bitmap;

import io.rong.imlib.model.UserInfo;

public class InfoModel {
    public UserInfo friendInfo;

    public Bitmap bitmap;
    public String hhNo;//缓存好红号
    /**
     * Starts as an empty string, unlike the other fields, which start null.
     */
    public String signature = "";

    private static InfoModel mInfoModel = new InfoModel();

    public static InfoModel getInstance() {
        return mInfoModel;
    }

}
