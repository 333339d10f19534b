/*
 * Holds the four entries of the add menu found in a given root view and sends their clicks to one
 * shared listener. Call findViews before setClickListeners, since setClickListeners uses the
 * fields that findViews fills.
 */
package com.taltafen.qredpacket.view;

import android.view.View;
import android.widget.LinearLayout;

import com.taltafen.haihai.R;

public class AddMenuHolder {

    private View rootView;// 总的布局
    // 创建群组按钮
    private LinearLayout createGroupLl;
    // 添加好友按钮
    private LinearLayout addFriendLl;
    //扫一扫
    private LinearLayout scanLl;
    //发送信息
    private LinearLayout sendMessageLl;


    public AddMenuHolder(View rootView) {
        this.rootView = rootView;
    }

    /**
     * 初始化控件
     */
    public void findViews() {
        createGroupLl = rootView.findViewById(R.id.create_group_ll);
        addFriendLl = rootView.findViewById(R.id.add_friend_with_confirm_ll);
        sendMessageLl = rootView.findViewById(R.id.send_message_ll);
        scanLl = rootView.findViewById(R.id.ll_saoYiSao);
    }

    /**
     * All four entries share one listener, so the listener must tell them apart by the clicked
     * view's id.
     */
    public void setClickListeners(View.OnClickListener onClickListener) {
        createGroupLl.setOnClickListener(onClickListener);
        addFriendLl.setOnClickListener(onClickListener);
        sendMessageLl.setOnClickListener(onClickListener);
        scanLl.setOnClickListener(onClickListener);
    }
}
