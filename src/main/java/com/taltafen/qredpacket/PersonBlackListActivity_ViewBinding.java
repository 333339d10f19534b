/*
 * Binds the black_listView ListView of PersonBlackListActivity through a required lookup that
 * throws if the id is missing or is not a ListView, and nulls it again in unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class PersonBlackListActivity_ViewBinding<T extends PersonBlackListActivity> implements Unbinder {
  protected T target;

  public PersonBlackListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.black_listView = Utils.findRequiredViewAsType(source, R.id.black_listView, "field 'black_listView'", ListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.black_listView = null;

    this.target = null;
  }
}
