/*
 * Handles taps on the conversation list's pop-up menu items. Each handled item first closes the
 * fragment's menu and then opens a screen: adding a contact, the QR scanner, or group creation.
 * The scanner only opens once camera permission is granted. Otherwise permission is requested and
 * nothing else happens on that tap.
 */
package com.taltafen.qredpacket.contract;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.AddContactsActivity;
import com.taltafen.qredpacket.CommonScanActivity;
import com.taltafen.qredpacket.CreateGroupActivity;
import com.taltafen.qredpacket.Mode.Constant;
import com.taltafen.qredpacket.fragment.ConversationListFragment;

public class ConversationMenuClickListener implements View.OnClickListener {
    /**
     * The fragment whose menu is closed and whose context starts every screen.
     */
    private ConversationListFragment fragment;

    public ConversationMenuClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_friend_with_confirm_ll://添加好友加验证
                this.fragment.closeMenu();
                Intent intent = new Intent(fragment.getContext(), AddContactsActivity.class);
                // setFlags replaces every flag on the intent with the value 1 rather than adding
                // to existing flags.
                intent.setFlags(1);
                fragment.startActivity(intent);
                break;
            case R.id.ll_saoYiSao://扫一扫
                this.fragment.closeMenu();
                // Without camera permission the scanner is not started. Camera and storage
                // permission are requested from the fragment's activity under request code 1, so
                // the user must tap again after granting.
                if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(fragment.getActivity(),
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent1 = new Intent(this.fragment.getContext(), CommonScanActivity.class);
                    // The extra tells CommonScanActivity to start in QR-code scanning mode.
                    intent1.putExtra("ScanMode", Constant.REQUEST_SCAN_MODE_QRCODE_MODE);
                    this.fragment.getContext().startActivity(intent1);
                }
                break;
            case R.id.create_group_ll:
                this.fragment.closeMenu();
                Intent intent2 = new Intent(this.fragment.getContext(), CreateGroupActivity.class);
                this.fragment.getContext().startActivity(intent2);
                break;

        }
    }
}
