/*
 * Wires ten views of an inflated PersonAuthActivity layout into the activity's fields and releases
 * them again. The constructor looks up each id under source with Utils.findRequiredViewAsType,
 * which throws when a view is absent or of the wrong class, so every field is set once
 * construction returns. unbind nulls exactly those fields and then drops its own target reference,
 * which makes the object single-use.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class PersonAuthActivity_ViewBinding<T extends PersonAuthActivity> implements Unbinder {
  /**
   * Kept so unbind can reach the same activity; it becomes null after unbind, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  public PersonAuthActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text only names the field in the error message when the lookup fails.
    target.name_delete_img = Utils.findRequiredViewAsType(source, R.id.name_delete_img, "field 'name_delete_img'", ImageView.class);
    target.name_edit_text = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'name_edit_text'", EditText.class);
    target.card_delete_img = Utils.findRequiredViewAsType(source, R.id.card_delete_img, "field 'card_delete_img'", ImageView.class);
    target.card_edit_text = Utils.findRequiredViewAsType(source, R.id.card_edit_text, "field 'card_edit_text'", EditText.class);
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.send_code_tv = Utils.findRequiredViewAsType(source, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    target.ok_tv = Utils.findRequiredViewAsType(source, R.id.ok_tv, "field 'ok_tv'", TextView.class);
    target.phone_layout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phone_layout'", RelativeLayout.class);
    target.code_layout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'code_layout'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Stops a second unbind, since the fields were already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name_delete_img = null;
    target.name_edit_text = null;
    target.card_delete_img = null;
    target.card_edit_text = null;
    target.phone_tv = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.ok_tv = null;
    target.phone_layout = null;
    target.code_layout = null;

    this.target = null;
  }
}
