/*
 * Builds a non-cancelable dialog from reward_dialog for a RobbingRedPacketsBean, showing the
 * bean's head image and name. Tapping the detail text opens RedPacketInfoActivity with the bean
 * and closes the dialog, and the close icon only closes it. These two views are the only dismiss
 * paths wired here.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.RedPacketInfoActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;

public class RewardDialog2 extends Dialog {

    public RewardDialog2(Context context, int theme) {
        super(context, theme);
    }

    public static class RewardDialogBuilder {
        private Context context;
        /**
         * These view fields are overwritten by each create call, so they always point at the views
         * of the most recently built dialog.
         */
        ImageView closeImage;
		TextView detailText,nameText;
		SelectableRoundedImageView photoImage;
        public RewardDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * bean must be non-null: its fields are read right away and the same object is captured
         * for the detail click.
         */
        public RewardDialog2 create(final RobbingRedPacketsBean bean) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RewardDialog2 dialog = new RewardDialog2(context,R.style.by_dialog);
            // Back presses and outside touches do not close it; only the two click handlers below
            // do.
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.reward_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            closeImage = layout.findViewById(R.id.close_img);
            photoImage = layout.findViewById(R.id.photo_img);
            nameText = layout.findViewById(R.id.name_tv);
            detailText = layout.findViewById(R.id.select_info_tv);
            detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, RedPacketInfoActivity.class);
                    // The bean travels to the detail screen under the extra key "bean".
                    intent.putExtra("bean",bean);
                    context.startActivity(intent);
                    // Dismisses after launching, so the dialog is already gone when the user
                    // returns from the detail screen.
                    dialog.dismiss();
                }
            });
            ShowImageUtils.showImageViewNormal(context,photoImage,bean.getU_headimgurl());
            nameText.setText(bean.getU_name());
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
