/*
 * Assigns seven of TwoCodeActivity's package-visible view fields from the source view, one of them
 * a rounded image view type, and throws if any required view is absent or of the wrong type.
 * unbind nulls the same seven fields and then drops the target, so the activity no longer holds
 * references to its views.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;

public class TwoCodeActivity_ViewBinding<T extends TwoCodeActivity> implements Unbinder {
    protected T target;

    public TwoCodeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup carries its field name in the failure message, so a layout lacking an id
        // reports which field could not be bound.
        target.two_code_img = Utils.findRequiredViewAsType(source, R.id.two_code_img, "field 'two_code_img'", ImageView.class);
        target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.hint_tv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hint_tv'", TextView.class);
        target.share_tv = Utils.findRequiredViewAsType(source, R.id.share_tv, "field 'share_tv'", TextView.class);
        target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
        target.two_code_layout = Utils.findRequiredViewAsType(source, R.id.two_code_layout, "field 'two_code_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against double unbinding: after the first call target is null, and any later call
        // throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.two_code_img = null;
        target.photo_img = null;
        target.name_tv = null;
        target.hint_tv = null;
        target.share_tv = null;
        target.save_tv = null;
        target.two_code_layout = null;

        this.target = null;
    }
}
