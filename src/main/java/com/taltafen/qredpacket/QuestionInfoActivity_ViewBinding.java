/*
 * ButterKnife binding for QuestionInfoActivity: the constructor looks up the two text views in the
 * source view and stores them on the target, and unbind clears them and drops the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class QuestionInfoActivity_ViewBinding<T extends QuestionInfoActivity> implements Unbinder {
    protected T target;

    public QuestionInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Only one unbind is allowed; a second call fails here because the first one set target to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title_tv = null;
        target.content_tv = null;

        this.target = null;
    }
}
