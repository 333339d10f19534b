/*
 * Runs a runnable on a view's next frame, using ViewAnimCompat from API 16 and a 16 ms delayed
 * post below that.
 */
package com.taltafen.qredpacket.view;

import android.os.Build;
import android.view.View;

/**
 * 各种Post相关的兼容操作
 */
public class ViewPostUtil {
    /**
     * 你的任务将在下一帧中执行
     */
    public static void postOnNextFrame(View v,Runnable r){
        if(Build.VERSION.SDK_INT >= 16){
            ViewAnimCompat.postOnAnimation(v,r);
        }else{
            v.postDelayed(r,16L);
        }
    }
}
