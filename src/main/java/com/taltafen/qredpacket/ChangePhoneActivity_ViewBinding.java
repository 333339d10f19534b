/*
 * Finds ChangePhoneActivity's three text views by id in the source view and assigns them to the
 * activity's fields, failing at once if any is missing or of the wrong type. unbind sets all three
 * fields to null and drops the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class ChangePhoneActivity_ViewBinding<T extends ChangePhoneActivity> implements Unbinder {
  protected T target;

  public ChangePhoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.upload_phone_tv = Utils.findRequiredViewAsType(source, R.id.upload_phone_tv, "field 'upload_phone_tv'", TextView.class);
    target.update_phone_tv = Utils.findRequiredViewAsType(source, R.id.update_phone_tv, "field 'update_phone_tv'", TextView.class);
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.upload_phone_tv = null;
    target.update_phone_tv = null;
    target.phone_tv = null;

    this.target = null;
  }
}
