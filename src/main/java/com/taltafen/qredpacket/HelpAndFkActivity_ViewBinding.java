/*
 * Looks up the help screen's two views by id in a source view and assigns them to the activity's
 * fields; unbind sets those fields to null.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class HelpAndFkActivity_ViewBinding<T extends HelpAndFkActivity> implements Unbinder {
  protected T target;

  public HelpAndFkActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.fk_layout = Utils.findRequiredViewAsType(source, R.id.fk_layout, "field 'fk_layout'", RelativeLayout.class);
    target.question_list_view = Utils.findRequiredViewAsType(source, R.id.question_list_view, "field 'question_list_view'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or unbind after clearing, throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.fk_layout = null;
    target.question_list_view = null;
    // Dropping the target reference lets the activity be collected and marks the binding as used.
    this.target = null;
  }
}
