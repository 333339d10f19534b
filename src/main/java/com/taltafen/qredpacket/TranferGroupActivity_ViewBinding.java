/*
 * Binds TranferGroupActivity's search box and no-result label by id, failing if either view is
 * missing or of another type. unbind clears both fields and the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class TranferGroupActivity_ViewBinding<T extends TranferGroupActivity> implements Unbinder {
    protected T target;

    public TranferGroupActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
        target.mTv_noFilter = Utils.findRequiredViewAsType(source, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.search_et = null;
        target.mTv_noFilter = null;

        this.target = null;
    }
}
