/*
 * Shows who sent a red packet and which receiver may claim it, using the avatar and names taken
 * from a RobbingRedPacketsBean. The dialog is not cancelable, and only the close image dismisses
 * it.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.util.ShowImageUtils;

/**
 *
 * 指定领取人弹出框
 */
public class RewardDialog extends Dialog{

	public RewardDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		ImageView closeImage;
		SelectableRoundedImageView photoImage;
		TextView nameText,fromNameText;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create the custom dialog
		 */
		public RewardDialog create(RobbingRedPacketsBean bean) {
			// bean must be non-null, because its getters are called right away while the views are
			// being filled.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final RewardDialog dialog = new RewardDialog(context, R.style.by_dialog);
			dialog.setCancelable(false);
			View view = inflater.inflate(R.layout.reward_dialog_zs, null);
			dialog.addContentView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			closeImage = view.findViewById(R.id.close_img);
			photoImage = view.findViewById(R.id.photo_img);
			nameText = view.findViewById(R.id.name_tv);
			fromNameText = view.findViewById(R.id.from_name_tv);

			// Java string concatenation turns a null name into the text "null". For example, a
			// null getU_name() displays as "来自null".
			fromNameText.setText("来自" + bean.getU_name());
			// The receiver's avatar is loaded into photoImage by ShowImageUtils, using
			// getReceiver_head() as its source.
			ShowImageUtils.showImageViewNormal(context,photoImage,bean.getReceiver_head());

			// For example, a receiver name of "Li" produces the text "指定Li可领取".
			nameText.setText("指定" + bean.getReceiver_name() + "可领取");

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
