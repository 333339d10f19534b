/*
 * Assigns TranferInfoActivity's six detail TextViews by looking up each id in the source view,
 * with every lookup required and type-checked. On unbind it sets them all back to null and drops
 * the target, so the activity's views can be released.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class TranferInfoActivity_ViewBinding<T extends TranferInfoActivity> implements Unbinder {
    protected T target;

    public TranferInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The field name passed to each lookup appears in the error message when that view is
        // missing from the layout.
        target.who_name_tv = Utils.findRequiredViewAsType(source, R.id.who_name_tv, "field 'who_name_tv'", TextView.class);
        target.account_tv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'account_tv'", TextView.class);
        target.touser_tv = Utils.findRequiredViewAsType(source, R.id.touser_tv, "field 'touser_tv'", TextView.class);
        target.order_tv = Utils.findRequiredViewAsType(source, R.id.order_tv, "field 'order_tv'", TextView.class);
        target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
        target.note_tv = Utils.findRequiredViewAsType(source, R.id.note_tv, "field 'note_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice: the target is cleared at the end, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.who_name_tv = null;
        target.account_tv = null;
        target.touser_tv = null;
        target.order_tv = null;
        target.time_tv = null;
        target.note_tv = null;

        this.target = null;
    }
}
