/*
 * Finds the three annotated views of an ImproveGroupActivity by id inside a given root view and
 * assigns them to its fields; unbind sets those fields and the stored target to null.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class ImproveGroupActivity_ViewBinding<T extends ImproveGroupActivity> implements Unbinder {
    protected T target;

    public ImproveGroupActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the message.
        target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
        target.tc_recycler_view = Utils.findRequiredViewAsType(source, R.id.tc_recycler_view, "field 'tc_recycler_view'", ListView.class);
        target.group_grade_img = Utils.findRequiredViewAsType(source, R.id.group_grade_img, "field 'group_grade_img'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so each binding can be unbound only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.time_tv = null;
        target.tc_recycler_view = null;
        target.group_grade_img = null;
        this.target = null;
    }
}
