/*
 * Binds and later clears the name and card text views of PersonAuthAlawayActivity, using required
 * lookups that throw if either id is missing or is not a TextView.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class PersonAuthAlawayActivity_ViewBinding<T extends PersonAuthAlawayActivity> implements Unbinder {
  protected T target;

  public PersonAuthAlawayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.name_edit_text = Utils.findRequiredViewAsType(source, R.id.name_edit_text, "field 'name_edit_text'", TextView.class);
    target.card_edit_text = Utils.findRequiredViewAsType(source, R.id.card_edit_text, "field 'card_edit_text'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name_edit_text = null;
    target.card_edit_text = null;

    this.target = null;
  }
}
