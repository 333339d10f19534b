/*
 * Assigns TransferVoucherActivity's amount field, image view and save button from the source view.
 * Each lookup fails if the view is missing or of the wrong type, and unbind clears all three
 * fields along with the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class TransferVoucherActivity_ViewBinding<T extends TransferVoucherActivity> implements Unbinder {
    protected T target;

    public TransferVoucherActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.account_tv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'account_tv'", EditText.class);
        target.uplod_img = Utils.findRequiredViewAsType(source, R.id.uplod_img, "field 'uplod_img'", ImageView.class);
        target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.account_tv = null;
        target.uplod_img = null;
        target.save_tv = null;

        this.target = null;
    }
}
