/*
 * Binds TXRecordActivity's three view fields to views found by id in a source view and clears them
 * again on unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CustomExpandableListView;

public class TXRecordActivity_ViewBinding<T extends TXRecordActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required, so a missing id or a view of another type fails here instead of
     * leaving a null field.
     */
    public TXRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
        target.exListView = Utils.findRequiredViewAsType(source, R.id.exListView, "field 'exListView'", CustomExpandableListView.class);
        target.tranfer_refresh_scrollview = Utils.findRequiredViewAsType(source, R.id.tx_refresh_scrollview, "field 'tranfer_refresh_scrollview'", PullToRefreshScrollView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.empty_tv = null;
        target.exListView = null;
        target.tranfer_refresh_scrollview = null;

        this.target = null;
    }
}
