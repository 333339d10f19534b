/*
 * Wires the three view fields of ClearGroupActivity to the views found in source by their ids, and
 * unbind clears them again. findRequiredViewAsType fails if a view is missing or has the wrong
 * type. unbind nulls the fields and drops target, so a second unbind throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.MyListView;

public class ClearGroupActivity_ViewBinding<T extends ClearGroupActivity> implements Unbinder {
  protected T target;

  public ClearGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.time_list_view = Utils.findRequiredViewAsType(source, R.id.time_list_view, "field 'time_list_view'", MyListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_layout = null;
    target.right_tv = null;
    target.time_list_view = null;

    this.target = null;
  }
}
