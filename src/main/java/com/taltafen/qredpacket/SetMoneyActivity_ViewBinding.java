/*
 * ButterKnife-style view binding for SetMoneyActivity: the constructor looks up each view in the
 * given source tree by id and stores it in the matching field of target, and unbind() clears those
 * fields again. The target is held only between the two calls. A second unbind() throws instead of
 * silently doing nothing.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class SetMoneyActivity_ViewBinding<T extends SetMoneyActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an exception naming the field if the id is missing or the view has the
   * wrong type. So every one of these ids must exist in the inflated layout before this
   * constructor runs.
   */
  public SetMoneyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    target.account_edit_text = Utils.findRequiredViewAsType(source, R.id.account_edit_text, "field 'account_edit_text'", EditText.class);
    target.note_layout = Utils.findRequiredViewAsType(source, R.id.note_layout, "field 'note_layout'", RelativeLayout.class);
    target.note_edit_text = Utils.findRequiredViewAsType(source, R.id.note_edit_text, "field 'note_edit_text'", EditText.class);
    target.change_tv = Utils.findRequiredViewAsType(source, R.id.change_tv, "field 'change_tv'", TextView.class);
    target.ok_tv = Utils.findRequiredViewAsType(source, R.id.ok_tv, "field 'ok_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing this.target at the end is what makes this check fire on a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views, so nothing can use them
    // after unbinding.
    target.back_layout = null;
    target.account_edit_text = null;
    target.note_layout = null;
    target.note_edit_text = null;
    target.change_tv = null;
    target.ok_tv = null;

    this.target = null;
  }
}
