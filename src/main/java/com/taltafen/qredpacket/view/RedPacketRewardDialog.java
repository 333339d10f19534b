/*
 * Shows an already-received red packet: the sender's avatar, name and packet name from a
 * RobbingRedPacketsBean, with a link to its details. The dialog is non-cancelable; the close image
 * and the details link are its only controls and both dismiss it, the link after starting
 * RedPacketInfoActivity with the same bean.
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

public class RedPacketRewardDialog extends Dialog {

    public RedPacketRewardDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        SelectableRoundedImageView photoImg;
        TextView nameTv,selectInfoTv,packetNameTv;
        ImageView closeImg;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * bean must be non-null; its fields are read once, so later changes to it do not update
         * the dialog.
         */
        public RedPacketRewardDialog create(final RobbingRedPacketsBean bean) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RedPacketRewardDialog dialog = new RedPacketRewardDialog(context, R.style.by_dialog);
            dialog.setCancelable(false);
            // Unlike RedPacketOpenDialog, no open button is bound and no server request is made;
            // this dialog only displays the bean.
            View layout = inflater.inflate(R.layout.reward_dialog1, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            closeImg= layout.findViewById(R.id.close_img);
            photoImg= layout.findViewById(R.id.photo_img);
            nameTv= layout.findViewById(R.id.name_tv);
            selectInfoTv= layout.findViewById(R.id.select_info_tv);
            packetNameTv= layout.findViewById(R.id.packetname_tv);
            selectInfoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(context,RedPacketInfoActivity.class);
                    // The bean travels as an Intent extra under "bean", so RobbingRedPacketsBean
                    // must be Serializable or Parcelable.
                    intent.putExtra("bean",bean);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
            // The avatar comes from bean.getU_headimgurl() through ShowImageUtils, the same helper
            // RedPacketOpenDialog uses.
            ShowImageUtils.showImageViewNormal(context,photoImg,bean.getU_headimgurl());
            nameTv.setText(bean.getU_name());
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            packetNameTv.setText(bean.getR_name());
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
