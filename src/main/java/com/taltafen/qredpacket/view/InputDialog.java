/*
 * Builds a non-cancelable dialog that shows a title and a text field, with OK and cancel buttons.
 * Callers register listeners through the Builder's setters, then call create(info), where info
 * becomes the title. OK dismisses the dialog and passes the field's current text to OnOkListener.
 * Cancel dismisses it and calls OnCancelListener.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;

/**
 * 带输入框的对话框
 */
public class InputDialog extends Dialog {

	public InputDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * Both listeners start as null and are read only when a button is tapped. If one is still
		 * unset at that moment, the tap dismisses the dialog and then throws a
		 * NullPointerException.
		 */
		OnOkListener okListener;
		OnCancelListener cancelListener;
		private Context context;
		private TextView okView,cancelView,titleView;
		private EditText infoEdit;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 * 
		 * @param info
		 *            标题
		 */
		public InputDialog create(String info) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final InputDialog dialog = new InputDialog(context,
					R.style.DialogStyle_Pay);
			// setCancelable(false) means the back key cannot close the dialog, so only the two
			// buttons do.
			dialog.setCancelable(false);
			View view = inflater.inflate(R.layout.add_group_dialog, null);
			dialog.addContentView(view, new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			infoEdit = view.findViewById(R.id.info_tv);
			titleView = view.findViewById(R.id.title_tv);
			titleView.setText(info);
			okView = view.findViewById(R.id.ok_tv);
			cancelView = view.findViewById(R.id.cancel_tv);

			okView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// The text is read when OK is tapped, not when the dialog is created. An empty
					// field passes "".
					okListener.ok(infoEdit.getText().toString());
				}
			});

			cancelView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// The cancel button never reads the text field, so anything typed is dropped.
					cancelListener.cancel();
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
		void ok(String info);
	}

	public interface OnCancelListener{
		void cancel();
	}
}
