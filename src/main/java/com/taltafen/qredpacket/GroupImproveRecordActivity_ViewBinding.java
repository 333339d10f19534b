/*
 * Binds GroupImproveRecordActivity's three @BindView fields to views inside source and releases
 * them later. The constructor looks up each id and casts it to the field's type. unbind nulls
 * those fields and then drops the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CustomExpandableListView;

public class GroupImproveRecordActivity_ViewBinding<T extends GroupImproveRecordActivity> implements Unbinder {
  protected T target;

  public GroupImproveRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.exListView = Utils.findRequiredViewAsType(source, R.id.exListView, "field 'exListView'", CustomExpandableListView.class);
    target.captial_refresh_scrollview = Utils.findRequiredViewAsType(source, R.id.captial_refresh_scrollview, "field 'captial_refresh_scrollview'", PullToRefreshScrollView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is null after a first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.empty_tv = null;
    target.exListView = null;
    target.captial_refresh_scrollview = null;

    this.target = null;
  }
}
