/*
 * ButterKnife-style view binding for SetPayPwdActivity: the constructor finds each view in the
 * source tree by id and assigns it to the matching field of target, and unbind() nulls those
 * fields again. The target is kept only between these two calls.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class SetPayPwdActivity_ViewBinding<T extends SetPayPwdActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws, naming the field, if the id is missing from the layout or the view is not
   * of the expected type.
   */
  public SetPayPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.author_layout = Utils.findRequiredViewAsType(source, R.id.author_layout, "field 'author_layout'", RelativeLayout.class);
    target.get_code_edit = Utils.findRequiredViewAsType(source, R.id.get_code_edit, "field 'get_code_edit'", TextView.class);
    target.code_edit_tv = Utils.findRequiredViewAsType(source, R.id.code_edit_tv, "field 'code_edit_tv'", EditText.class);
    target.pwd_edit_tv = Utils.findRequiredViewAsType(source, R.id.pwd_edit_tv, "field 'pwd_edit_tv'", EditText.class);
    target.pwd_edit_tv1 = Utils.findRequiredViewAsType(source, R.id.pwd_edit_tv1, "field 'pwd_edit_tv1'", EditText.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // this.target is cleared at the end, so a second unbind() fails here instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the activity holds no view references, so callbacks that still run must not
    // touch these fields.
    target.phone_tv = null;
    target.author_layout = null;
    target.get_code_edit = null;
    target.code_edit_tv = null;
    target.pwd_edit_tv = null;
    target.pwd_edit_tv1 = null;
    target.save_tv = null;

    this.target = null;
  }
}
