/*
 * Builds a non-cancelable confirmation dialog that shows a message with OK and cancel buttons.
 * Callers register listeners through the Builder's setters before the buttons are used, then call
 * create(info) to set the message. Each button dismisses the dialog and then calls its own
 * listener.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;

/**
 * 转让群弹框
 */
public class TransferGroupDialog extends Dialog {

	public TransferGroupDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		OnOkListener okListener;
		OnCancelListener cancelListener;
		private Context context;
		private TextView okView,cancelView,infoView;
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 * 
		 * @param info
		 *            提示信息
		 */
		public TransferGroupDialog create(String info) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final TransferGroupDialog dialog = new TransferGroupDialog(context,
					R.style.DialogStyle);
			// Because the dialog is not cancelable, back presses are ignored and one of the two
			// buttons must be tapped.
			dialog.setCancelable(false);
			View view = inflater.inflate(R.layout.tranfer_group_dialog, null);
			dialog.addContentView(view, new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			infoView = view.findViewById(R.id.info_tv);
			infoView.setText(info);
			okView = view.findViewById(R.id.ok_tv);
			cancelView = view.findViewById(R.id.cancel_tv);

			okView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// okListener is read when the tap happens. If setOkListener was never called,
					// the dialog closes and then a NullPointerException is thrown here.
					okListener.ok();
				}
			});

			cancelView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// The same applies to cancelListener: if it is unset, the cancel tap dismisses
					// the dialog and then throws.
					cancelListener.onCancel();
				}
			});

			dialog.setContentView(view);

			return dialog;
		}

		public void setOkListener(OnOkListener listener){
			okListener = listener;
		}

		public void setCancelListener(OnCancelListener listener){
			cancelListener = listener;
		}

	}

	public interface OnOkListener{
		void ok();
	}

	public interface OnCancelListener{
		void onCancel();
	}
}
