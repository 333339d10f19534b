/*
 * Binds six view fields of a GroupMemberActivity to the views with matching ids inside a source
 * view, and unbind clears those same fields so the activity stops holding the views. Every lookup
 * happens in the constructor, and each one is required: a missing id or a view of another class
 * makes it throw, with the quoted field name in the error.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class GroupMemberActivity_ViewBinding<T extends GroupMemberActivity> implements Unbinder {
  protected T target;

  public GroupMemberActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
    target.mTv_noFilter = Utils.findRequiredViewAsType(source, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
    target.btn_left = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btn_left'", Button.class);
    target.px_title = Utils.findRequiredViewAsType(source, R.id.px_title, "field 'px_title'", TextView.class);
    target.text_right_new = Utils.findRequiredViewAsType(source, R.id.text_right_new, "field 'text_right_new'", TextView.class);
    target.px_right = Utils.findRequiredViewAsType(source, R.id.px_right, "field 'px_right'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, because the first one set target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search_et = null;
    target.mTv_noFilter = null;
    target.btn_left = null;
    target.px_title = null;
    target.text_right_new = null;
    target.px_right = null;

    this.target = null;
  }
}
