/*
 * Looks up NewGroupNoticeActivity's five view fields by id in a source view and assigns them to
 * the activity, then clears them on unbind; findRequiredViewAsType fails when an id is missing or
 * has the wrong type.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.haihai.R;

public class NewGroupNoticeActivity_ViewBinding<T extends NewGroupNoticeActivity> implements Unbinder {
    protected T target;

    public NewGroupNoticeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
        target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
        target.null_notice_layout = Utils.findRequiredViewAsType(source, R.id.null_notice_layout, "field 'null_notice_layout'", LinearLayout.class);
        target.create_tv = Utils.findRequiredViewAsType(source, R.id.create_tv, "field 'create_tv'", TextView.class);
        target.notice_list_view = Utils.findRequiredViewAsType(source, R.id.notice_list_view, "field 'notice_list_view'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back_layout = null;
        target.right_tv = null;
        target.null_notice_layout = null;
        target.create_tv = null;
        target.notice_list_view = null;


        // Dropping the target reference marks this binding as cleared.
        this.target = null;
    }
}
