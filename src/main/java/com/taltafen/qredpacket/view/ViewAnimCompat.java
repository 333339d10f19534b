/*
 * Forwards to View.postOnAnimation, which runs the action at the next animation frame; that method
 * is available from API 16.
 */
package com.taltafen.qredpacket.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class ViewAnimCompat {
	public static void postOnAnimation(final View view, final Runnable action) {
		view.postOnAnimation(action);
	}
}
