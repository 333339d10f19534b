/*
 * Butter Knife binding for ChangePhoneTwoActivity: the constructor assigns new_phone_edit, save_tv
 * and code_edit from source by id and fails on a missing or mistyped view. unbind clears them, and
 * a second unbind throws IllegalStateException since target is then null.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class ChangePhoneTwoActivity_ViewBinding<T extends ChangePhoneTwoActivity> implements Unbinder {
  protected T target;

  public ChangePhoneTwoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.new_phone_edit = Utils.findRequiredViewAsType(source, R.id.new_phone_edit, "field 'new_phone_edit'", EditText.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
    target.code_edit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'code_edit'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.new_phone_edit = null;
    target.save_tv = null;
    target.code_edit = null;

    this.target = null;
  }
}
