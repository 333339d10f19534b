/*
 * Shows a ResultDialog with the given message and status. After 1500 ms it dismisses the dialog
 * and calls the callback with null.
 */
package com.taltafen.qredpacket.view;

import android.content.Context;
import android.os.Handler;

import com.taltafen.qredpacket.b.ToastCallback;

/**
 * 显示对话框并延迟消失 Helper
 * 
 */
public class DelayedDialogHelper {
	public static void showDelayed(final String msg, final int status, Context context, final ToastCallback callback){
		final ResultDialog.ResultDialogBuilder builder = new ResultDialog.ResultDialogBuilder(context);
		builder.setMessage(msg);
		// Only statuses 0 and 1 reach the builder; any other value leaves the builder's default
		// status in place.
		if(status == 0){
			builder.setStatus(0);
		}else if(status == 1){
			builder.setStatus(1);
		}
		final ResultDialog dialog = builder.create();
		dialog.show();

		// A Handler made with no arguments binds to the calling thread's Looper, so this method
		// must run on a thread that has one, normally the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				callback.onResult(null);

			}
		}, 1500);
	}
}
