/*
 * Fills NoticeInfoActivity's view fields from a root view and clears them again. The constructor
 * looks up each id under source and throws an IllegalStateException that names the field if a view
 * is missing or of the wrong type. unbind nulls every field and the target, so a second call
 * throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class NoticeInfoActivity_ViewBinding<T extends NoticeInfoActivity> implements Unbinder {
    protected T target;

    public NoticeInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, io.rong.imkit.R.id.title, "field 'title'", TextView.class);
        target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
        target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.back_layout = null;
        target.title = null;
        target.time_tv = null;
        target.content_tv = null;

        this.target = null;
    }
}
