/*
 * Fills HomeActivity's bottom-bar fields (four tab text views, their four container layouts and
 * one outer LinearLayout) from a source view by id, and sets them all to null on unbind. Each
 * lookup is required, so a missing id or a view of the wrong type stops the constructor with an
 * exception.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  /**
   * Assigns the fields in a fixed order; if one lookup fails, the fields assigned before it remain
   * set.
   */
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;
    // The string argument only names the field in the error message when the view is missing or
    // has a different type.
    target.actionbar_msg_btn = Utils.findRequiredViewAsType(source, R.id.actionbar_msg_btn, "field 'actionbar_msg_btn'", TextView.class);
    target.actionbar_msg_layout = Utils.findRequiredViewAsType(source, R.id.actionbar_msg_layout, "field 'actionbar_msg_layout'", RelativeLayout.class);
    target.actionbar_contact_btn = Utils.findRequiredViewAsType(source, R.id.actionbar_contact_btn, "field 'actionbar_contact_btn'", TextView.class);
    target.actionbar_contact_layout = Utils.findRequiredViewAsType(source, R.id.actionbar_contact_layout, "field 'actionbar_contact_layout'", RelativeLayout.class);
    target.find_btn = Utils.findRequiredViewAsType(source, R.id.find_btn, "field 'find_btn'", TextView.class);
    target.find_layout = Utils.findRequiredViewAsType(source, R.id.find_layout, "field 'find_layout'", RelativeLayout.class);
    target.actionbar_me_btn = Utils.findRequiredViewAsType(source, R.id.actionbar_me_btn, "field 'actionbar_me_btn'", TextView.class);
    target.actionbar_me_layout = Utils.findRequiredViewAsType(source, R.id.actionbar_me_layout, "field 'actionbar_me_layout'", RelativeLayout.class);
    // The field types must match the view types in the layout, otherwise the cast check in
    // findRequiredViewAsType fails.
    target.actionbar_layout_tmp = Utils.findRequiredViewAsType(source, R.id.actionbar_layout_tmp, "field 'actionbar_layout_tmp'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.actionbar_msg_btn = null;
    target.actionbar_msg_layout = null;
    target.actionbar_contact_btn = null;
    target.actionbar_contact_layout = null;
    target.find_btn = null;
    target.find_layout = null;
    target.actionbar_me_btn = null;
    target.actionbar_me_layout = null;
    target.actionbar_layout_tmp = null;
    // Clearing target last, after every field is nulled, is what makes the guard above detect a
    // repeated unbind.
    this.target = null;
  }
}
