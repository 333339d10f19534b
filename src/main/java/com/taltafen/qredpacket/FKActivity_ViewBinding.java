/*
 * Connects an FKActivity to its view tree by looking up six required views by ID, casting each to
 * its widget type and storing it in the activity's fields. No click listeners are set here,
 * because FKActivity attaches its own in initView(). unbind() nulls those fields and then target,
 * so a second call throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class FKActivity_ViewBinding<T extends FKActivity> implements Unbinder {
  protected T target;

  public FKActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.cp_tv = Utils.findRequiredViewAsType(source, R.id.cp_tv, "field 'cp_tv'", TextView.class);
    target.xt_tv = Utils.findRequiredViewAsType(source, R.id.xt_tv, "field 'xt_tv'", TextView.class);
    target.other_tv = Utils.findRequiredViewAsType(source, R.id.other_tv, "field 'other_tv'", TextView.class);
    target.fk_wdit_text = Utils.findRequiredViewAsType(source, R.id.fk_wdit_text, "field 'fk_wdit_text'", EditText.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", TextView.class);
    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cp_tv = null;
    target.xt_tv = null;
    target.other_tv = null;
    target.fk_wdit_text = null;
    target.save = null;
    target.number_tv = null;

    this.target = null;
  }
}
