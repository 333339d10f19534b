/*
 * Builds a non-cancelable help dialog from the ysf_dialog layout and wires its clickable views.
 * Two images open fixed web pages through ACTION_VIEW intents. The demo image opens
 * BrowserViewPagerActivity on a bitmap stored in NativeImageLoader's cache under the key
 * "demo_img". The close image only dismisses the dialog, while the action text dismisses it and
 * then calls OnOkListener.ok(). The Builder keeps the views from its latest create call, so
 * openDemoImage works only after create has run.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.BrowserViewPagerActivity;
import com.taltafen.qredpacket.util.NativeImageLoader;

public class HelpDialog extends Dialog {

	public HelpDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		/**
		 * Becomes true after the first tap on the demo image, once that image's bitmap has been
		 * put into the cache. Later taps then rely on the cached copy.
		 */
		private boolean demoShown = false;
		private Context context;
		/**
		 * These are filled by create and hold the views of the most recently created dialog.
		 */
		ImageView closeImage,demoImage,androidImage1,androidImage2;
		TextView actionText;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public HelpDialog create(final OnOkListener listener) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final HelpDialog dialog = new HelpDialog(context, R.style.by_dialog);
			// Because the dialog is not cancelable, the back key does not close it; only the close
			// image or the action text does.
			dialog.setCancelable(false);
			View view = inflater.inflate(R.layout.ysf_dialog, null);
			dialog.addContentView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			closeImage = view.findViewById(R.id.close_img);
			demoImage = view.findViewById(R.id.demo_img);
			androidImage1 = view.findViewById(R.id.android_img1);
			androidImage2 = view.findViewById(R.id.android_img2);
			actionText = view.findViewById(R.id.cz_tv);
			demoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDemoImage();
				}
			});
			androidImage1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_VIEW with an https Uri lets the system choose which app opens the
					// page. The same is done for the second image below.
					Uri uri = Uri.parse("https://youhui.95516.com/hybrid_v3/html/help/download.html");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			});
			androidImage2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("https://cn.unionpay.com/zt/2017/139595361/");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}
			});

			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			actionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before ok() runs. A null listener passed to create
					// raises a NullPointerException at this point, after the dialog has already
					// closed.
					dialog.dismiss();
					listener.ok();
				}
			});
			dialog.setContentView(view);

			return dialog;
		}

		/**
		 * On the first call it caches the demo image's bitmap and opens the viewer. On later calls
		 * it opens the viewer only if the cache still returns a bitmap for "demo_img"; otherwise
		 * the tap does nothing.
		 */
		public void openDemoImage(){
			if(demoShown){
				if(NativeImageLoader.getInstance().getBitmapFromMemCache("demo_img") != null){
					Intent intent = new Intent();
					intent.putExtra("browserAvatar", true);
					intent.putExtra("avatarPath", "demo_img");
					intent.setClass(context, BrowserViewPagerActivity.class);
					context.startActivity(intent);
				}
			}else {
				demoShown = true;
				// The cast requires the demo image's drawable to be a BitmapDrawable; any other
				// drawable type throws ClassCastException.
				NativeImageLoader.getInstance().updateBitmapFromCache("demo_img", ((BitmapDrawable)demoImage.getDrawable()).getBitmap());
				Intent intent = new Intent();
				intent.putExtra("browserAvatar", true);
				intent.putExtra("avatarPath", "demo_img");
				intent.setClass(context, BrowserViewPagerActivity.class);
				context.startActivity(intent);
			}
		}

	}

	public interface OnOkListener{
		void ok();
	}
}
