/*
 * ButterKnife view binder for PersonalActivity. The constructor looks up two_code_img and
 * chat_detail_add_friend by id in source and assigns them to the activity's package-visible
 * fields. unbind nulls those fields and clears target, so a second unbind throws
 * IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class PersonalActivity_ViewBinding<T extends PersonalActivity> implements Unbinder {
    protected T target;

    public PersonalActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is absent from source or the view is not of the
        // given class.
        target.two_code_img = Utils.findRequiredViewAsType(source, R.id.two_code_img, "field 'two_code_img'", ImageView.class);
        target.chat_detail_add_friend = Utils.findRequiredViewAsType(source, R.id.chat_detail_add_friend, "field 'chat_detail_add_friend'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.two_code_img = null;
        target.chat_detail_add_friend = null;

        this.target = null;
    }
}
