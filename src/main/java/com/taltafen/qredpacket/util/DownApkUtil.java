/*
 * Starts an APK download for a URL by building a VersionDialog through its builder and passing the
 * created dialog to startDownload.
 */
package com.taltafen.qredpacket.util;

import android.content.Context;

import com.taltafen.qredpacket.view.VersionDialog;

public class DownApkUtil {
    Context mContext;
    public DownApkUtil(Context context){
        this.mContext= context;
    }


    public void downFile(String url) {
        VersionDialog.VersionDialogBuilder mBuilder = new VersionDialog.VersionDialogBuilder(mContext);
        mBuilder.setUrl(url);
        mBuilder.startDownload(mBuilder.create());
    }

}
