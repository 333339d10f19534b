/*
 * Builds a non-cancelable success dialog from the success_dialog layout. Tapping the main layout
 * sets the hosting Activity's result to 5555, dismisses the dialog and finishes that Activity.
 * Tapping the close image only dismisses the dialog.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltafen.haihai.R;

/**
 * 
 * 成功提示弹出框
 */
public class SuccessDialog extends Dialog{

	public SuccessDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		ImageView closeImage;
		LinearLayout layout;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public SuccessDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final SuccessDialog dialog = new SuccessDialog(context, R.style.by_dialog);
			dialog.setCancelable(false);
			View view = inflater.inflate(R.layout.success_dialog, null);
			dialog.addContentView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			closeImage = view.findViewById(R.id.close_img);
			layout = view.findViewById(R.id.layout);
			// The context given to the Builder must be an Activity. If it is not, this tap throws
			// ClassCastException at the cast.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Activity)context).setResult(5555);
					// The dialog is dismissed before finish() so it does not stay attached to an
					// Activity that is being closed.
					dialog.dismiss();
					((Activity)context).finish();
				}
			});
			// Closing this way leaves the Activity open and its result unset.
			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);

			return dialog;
		}

	}
}
