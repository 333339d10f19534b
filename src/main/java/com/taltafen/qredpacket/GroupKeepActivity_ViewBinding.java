/*
 * Binds GroupKeepActivity's four @BindView fields to their views by id, and clears them again on
 * unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.MyListView;

public class GroupKeepActivity_ViewBinding<T extends GroupKeepActivity> implements Unbinder {
    protected T target;

    public GroupKeepActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType looks the id up under source and casts it, and the quoted field
        // name is used in the error raised when the view is missing.
        target.head_icon_iv = Utils.findRequiredViewAsType(source, R.id.head_icon_iv, "field 'head_icon_iv'", SelectableRoundedImageView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.keep_list_view = Utils.findRequiredViewAsType(source,R.id.keep_list_view,"field 'keep_list_view'", MyListView.class);
        target.add_manage_layout = Utils.findRequiredViewAsType(source,R.id.add_manage_layout,"field 'add_manage_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to its views.
        target.head_icon_iv = null;
        target.name_tv = null;
        target.keep_list_view = null;
        target.add_manage_layout = null;

        this.target = null;
    }
}
