/*
 * Fills SettingActivity's five view fields from a root view by resource id and clears them again
 * on unbind. The field names and types here must match the fields declared on the activity.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class SettingActivity_ViewBinding<T extends SettingActivity>
        implements Unbinder {
    protected T target;

    /**
     * Each lookup requires the view to exist with the given type, and the quoted field description
     * is used in the error when it does not.
     */
    public SettingActivity_ViewBinding(T paramT, View paramView) {
        this.target = paramT;
        paramT.account_safe_layout = Utils.findRequiredViewAsType(paramView, R.id.account_safe_layout, "field 'account_safe_layout'", RelativeLayout.class);
        paramT.exit_tv = Utils.findRequiredViewAsType(paramView, R.id.exit_tv, "field 'exit_tv'", TextView.class);
        paramT.version_tv = Utils.findRequiredViewAsType(paramView, R.id.version_tv, "field 'version_tv'", TextView.class);
        paramT.version_select_layout = Utils.findRequiredViewAsType(paramView, R.id.version_select_layout, "field 'version_select_layout'", RelativeLayout.class);
        paramT.clear_layout = Utils.findRequiredViewAsType(paramView, R.id.clear_layout, "field 'clear_layout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T localSettingActivity = this.target;
        // A second unbind throws, because target is set to null after the first one.
        if (localSettingActivity == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling the fields drops the activity's references to its views.
        localSettingActivity.account_safe_layout = null;
        localSettingActivity.exit_tv = null;
        localSettingActivity.version_tv = null;
        localSettingActivity.version_select_layout = null;
        localSettingActivity.clear_layout = null;
        this.target = null;
    }
}
