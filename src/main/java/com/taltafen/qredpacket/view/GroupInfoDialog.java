/*
 * Shows a non-cancelable dialog with a group's name and recharge time, taken from a group-info
 * server response. Tapping the content area opens ImproveGroupActivity for that group, and the
 * close image is the only control that dismisses the dialog.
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

import cn.rongcloud.im.server.response.GetGroupInfoResponse;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.ImproveGroupActivity;

public class GroupInfoDialog extends Dialog {

    public GroupInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        TextView groupNameTv,timeTv;
        LinearLayout contentLayout;
        ImageView closeImg;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * response and its result must be non-null, because create reads the name, recharge time
         * and id from getResult() without checks.
         */
        public GroupInfoDialog create(final GetGroupInfoResponse response) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final GroupInfoDialog dialog = new GroupInfoDialog(context, R.style.by_dialog);
            // Back key and outside taps are ignored, which leaves closeImg as the way out.
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.gq_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            closeImg= layout.findViewById(R.id.close_img);
            contentLayout= layout.findViewById(R.id.layout);
            groupNameTv= layout.findViewById(R.id.group_name_tv);
            timeTv= layout.findViewById(R.id.time_tv);
            // The text fields are filled once at creation, so later changes to response do not
            // show in the dialog.
            groupNameTv.setText(response.getResult().getName());
            timeTv.setText(response.getResult().getRechargeTime());
            // This click does not dismiss the dialog; only closeImg does.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(context,ImproveGroupActivity.class);
                    // The target activity receives the group id under the "groupId" extra.
                    intent.putExtra("groupId",response.getResult().getId());
                    context.startActivity(intent);
                }
            });
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
