package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;

/**
 * Dialog whose layout and click handling are set up entirely by HintDialogBuilder.create.
 */
public class HintDialog extends Dialog {

	public HintDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class HintDialogBuilder {
		private Context context;
		private String message;
		OkListener okListener;
		ConfirmListener confirmListener;

		public HintDialogBuilder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from string
		 */
		public HintDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public void setOkListener(OkListener okListener) {
			this.okListener = okListener;
		}

		public void setConfirmListener(ConfirmListener confirmListener) {
			this.confirmListener = confirmListener;
		}

		/**
		 * Both listeners must be set before the dialog is shown, because the button clicks call
		 * them directly. forceUp must be non-null, since the close icon calls forceUp.equals.
		 */
		public HintDialog create(final String forceUp) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final HintDialog dialog = new HintDialog(context,R.style.by_dialog);
			// Back and outside taps cannot close it, so only the two buttons and the close icon
			// react.
			dialog.setCancelable(false);
			View layout = inflater.inflate(R.layout.by_hint_dialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			if (message != null) {
				((TextView) layout.findViewById(R.id.msg)).setText(message);
			}
			((Button) layout.findViewById(R.id.no)).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							confirmListener.onConfirm(forceUp);
						}
					});
			((Button) layout.findViewById(R.id.yes)).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							okListener.ok();
						}
					});
			((ImageView) layout.findViewById(R.id.dis_img)).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// With forceUp "1" the close icon reports a confirm and leaves the dialog
							// open. Any other value only dismisses it.
							if (forceUp.equals("1")){
								confirmListener.onConfirm(forceUp);
							}else {
								dialog.dismiss();
							}
						}
					});
			dialog.setContentView(layout);
			return dialog;
		}
	}

	public interface ConfirmListener{
		void onConfirm(String forceUp);
	}

	public interface OkListener{
		void ok();
	}
}
