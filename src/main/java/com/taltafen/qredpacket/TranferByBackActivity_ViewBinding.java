/*
 * Binds TranferByBackActivity's nine view fields, from the contact photo and name to the amount
 * field, note views, transfer button and the two layouts swapped by the balance check, to views
 * found by id in a source view, and clears them on unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;

public class TranferByBackActivity_ViewBinding<T extends TranferByBackActivity> implements Unbinder {
    protected T target;

    /**
     * Every lookup is required and typed, so a layout without one of these ids, or with a view of
     * another class under it, fails during binding rather than leaving a null field for initView
     * to hit.
     */
    public TranferByBackActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.delect_img = Utils.findRequiredViewAsType(source, R.id.delect_img, "field 'delect_img'", ImageView.class);
        target.account_edit_tv = Utils.findRequiredViewAsType(source, R.id.account_edit_tv, "field 'account_edit_tv'", EditText.class);
        target.note_edit_tv = Utils.findRequiredViewAsType(source, R.id.note_edit_tv, "field 'note_edit_tv'", TextView.class);
        target.note_tv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'note_tv'", TextView.class);
        target.zz_tv = Utils.findRequiredViewAsType(source, R.id.zz_tv, "field 'zz_tv'", TextView.class);
        target.truelayout = Utils.findRequiredViewAsType(source, R.id.truelayout, "field 'truelayout'", LinearLayout.class);
        target.falselayout = Utils.findRequiredViewAsType(source, R.id.falselayout, "field 'falselayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, since the first call cleared target; after a single unbind every
        // bound field is null, so the activity's listeners must not touch the views after that
        // point.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.photo_img = null;
        target.name_tv = null;
        target.delect_img = null;
        target.account_edit_tv = null;
        target.note_edit_tv = null;
        target.note_tv = null;
        target.zz_tv = null;
        target.truelayout = null;
        target.falselayout = null;

        this.target = null;
    }
}
