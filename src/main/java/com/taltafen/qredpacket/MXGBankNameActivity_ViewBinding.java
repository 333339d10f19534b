/*
 * Finds the activity's search field and bank list by id in a root view and assigns them to its
 * fields, failing if either view is missing or of another type. unbind clears both fields and the
 * target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.MyListView;

public class MXGBankNameActivity_ViewBinding<T extends MXGBankNameActivity> implements Unbinder {
  protected T target;

  public MXGBankNameActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.name_edit_text = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'name_edit_text'", EditText.class);
    target.bank_list_view = Utils.findRequiredViewAsType(source, R.id.bank_list_view, "field 'bank_list_view'", MyListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name_edit_text = null;
    target.bank_list_view = null;

    this.target = null;
  }
}
