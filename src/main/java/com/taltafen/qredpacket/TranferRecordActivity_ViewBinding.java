/*
 * Binds TranferRecordActivity's empty label, expandable list and pull-to-refresh scroll view by
 * id, with required, type-checked lookups. On unbind it clears those three fields and its own
 * target reference.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CustomExpandableListView;

public class TranferRecordActivity_ViewBinding<T extends TranferRecordActivity> implements Unbinder {
    protected T target;

    public TranferRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
        // The lookup casts to the custom list class, so the layout must use that class for this
        // id.
        target.exListView = Utils.findRequiredViewAsType(source, R.id.exListView, "field 'exListView'", CustomExpandableListView.class);
        target.tranfer_refresh_scrollview = Utils.findRequiredViewAsType(source, R.id.tranfer_refresh_scrollview, "field 'tranfer_refresh_scrollview'", PullToRefreshScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws if the bindings were already cleared, so unbind may run at most once per binder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.empty_tv = null;
        target.exListView = null;
        target.tranfer_refresh_scrollview = null;

        this.target = null;
    }
}
