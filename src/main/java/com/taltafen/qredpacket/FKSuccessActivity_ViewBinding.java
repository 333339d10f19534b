/*
 * Binds FKSuccessActivity's back button TextView from the root view, and unbind nulls it. A second
 * unbind throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class FKSuccessActivity_ViewBinding<T extends FKSuccessActivity> implements Unbinder {
  protected T target;

  public FKSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_layout_bt = Utils.findRequiredViewAsType(source, R.id.back_layout_bt, "field 'back_layout_bt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_layout_bt = null;

    this.target = null;
  }
}
