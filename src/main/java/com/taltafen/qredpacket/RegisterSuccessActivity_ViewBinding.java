/*
 * Butter Knife binding for RegisterSuccessActivity. It assigns the number and login TextViews from
 * the source view to the activity's fields, and unbind nulls both.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class RegisterSuccessActivity_ViewBinding<T extends RegisterSuccessActivity> implements Unbinder {
  protected T target;

  public RegisterSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    target.login_tv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'login_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.number_tv = null;
    target.login_tv = null;

    this.target = null;
  }
}
