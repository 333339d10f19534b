/*
 * Butter Knife binding for ChangePhoneOneActivity: the constructor finds the four views in source
 * by id and stores them in the activity's fields, and unbind clears them. findRequiredViewAsType
 * fails on a missing or differently typed view, and the quoted field text is used in its message.
 * A second unbind throws IllegalStateException because target is already null.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class ChangePhoneOneActivity_ViewBinding<T extends ChangePhoneOneActivity> implements Unbinder {
  protected T target;

  public ChangePhoneOneActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_left1 = Utils.findRequiredViewAsType(source, R.id.btn_left1, "field 'btn_left1'", Button.class);
    target.text_right1 = Utils.findRequiredViewAsType(source, R.id.text_right1, "field 'text_right1'", TextView.class);
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.phonr_edit_text = Utils.findRequiredViewAsType(source, R.id.phonr_edit_text, "field 'phonr_edit_text'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.btn_left1 = null;
    target.text_right1 = null;
    target.phone_tv = null;
    target.phonr_edit_text = null;

    this.target = null;
  }
}
