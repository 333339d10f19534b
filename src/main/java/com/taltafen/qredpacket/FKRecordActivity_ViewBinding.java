/*
 * Binds FKRecordActivity's pull-to-refresh list from the given root view and clears it on unbind.
 * Calling unbind a second time throws because target is already null.
 */
package com.taltafen.qredpacket;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.haihai.R;

public class FKRecordActivity_ViewBinding<T extends FKRecordActivity> implements Unbinder {
  protected T target;

  public FKRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a PullToRefreshListView.
    target.recode_refresh_listview = Utils.findRequiredViewAsType(source, R.id.recode_refresh_listview, "field 'recode_refresh_listview'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recode_refresh_listview = null;

    this.target = null;
  }
}
