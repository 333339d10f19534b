/*
 * Wraps one reusable LoadingDialog per activity with a default loading message, and lets callers
 * show and reset it; exceptions in either call are printed rather than thrown.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;

import com.taltafen.haihai.R;

public class LoadingHelper {

	private Activity activity;
	private LoadingDialog dialog;

	public LoadingHelper(Activity activity) {
		this.activity = activity;
		dialog = new LoadingDialog(activity);
		dialog.setMessage(activity.getString(R.string.common_loading));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}

	public void reset() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.setMessage(activity.getString(R.string.common_loading));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show() {
		try {

			// Skips showing when the activity is finishing or the dialog is already visible, so
			// repeated calls open it once.
			if (!activity.isFinishing() && dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
