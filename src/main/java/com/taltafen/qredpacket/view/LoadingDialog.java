/*
 * A dialog that shows a loading layout with a message line that can be changed, styled in its
 * constructor.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltafen.haihai.R;

public class LoadingDialog extends Dialog {
	private Context context;
	private LayoutInflater inflater;
	private TextView loadingText;
	private WindowManager.LayoutParams params;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.loadingdialog, null);
		loadingText = v.findViewById(R.id.loading_text);
		setContentView(v);
		// The window attributes centre the dialog, set dimAmount to 0 so the screen behind is not
		// darkened, and keep the window fully opaque with alpha 1.
		params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.0f;
		params.alpha = 1.0f;
		getWindow().setAttributes(params);
	}

	/**
	 * Replaces the loading text; it can be called before the dialog is shown or while it is
	 * showing.
	 */
	public void setMessage(String message) {
		loadingText.setText(message);
	}
}
