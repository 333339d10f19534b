/*
 * Connects SingleSendPacketActivity's five annotated view fields to views looked up by id in a
 * source view, and clears them again. The constructor assigns each field through
 * findRequiredViewAsType, which throws when a view is missing or has another type.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class SingleSendPacketActivity_ViewBinding<T extends SingleSendPacketActivity> implements Unbinder {
  protected T target;

  public SingleSendPacketActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.account_edit_tv = Utils.findRequiredViewAsType(source, R.id.account_edit_tv, "field 'account_edit_tv'", EditText.class);
    target.cz_tv = Utils.findRequiredViewAsType(source, R.id.cz_tv, "field 'cz_tv'", TextView.class);
    target.r_name_edit = Utils.findRequiredViewAsType(source, R.id.r_name_edit, "field 'r_name_edit'", EditText.class);
    target.rp_record_tv = Utils.findRequiredViewAsType(source, R.id.rp_record_tv, "field 'rp_record_tv'", TextView.class);
    target.all_account_tv1 = Utils.findRequiredViewAsType(source, R.id.all_account_tv1, "field 'all_account_tv1'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once: the first call nulls every field and then the target, so any later
    // call throws here before it touches the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.account_edit_tv = null;
    target.cz_tv = null;
    target.r_name_edit = null;
    target.rp_record_tv = null;
    target.all_account_tv1 = null;

    this.target = null;
  }
}
