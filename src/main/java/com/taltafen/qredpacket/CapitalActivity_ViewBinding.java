/*
 * Fills CapitalActivity's five view fields from a source view by id, with each lookup required and
 * cast to the field's type. unbind sets the same fields to null and can run only once per binding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CustomExpandableListView;

public class CapitalActivity_ViewBinding<T extends CapitalActivity> implements Unbinder {
  protected T target;

  /**
   * Any id that is missing from source, or that holds a view of another type, makes its lookup
   * throw, so the layout must contain all five.
   */
  public CapitalActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.exListView = Utils.findRequiredViewAsType(source, R.id.exListView, "field 'exListView'", CustomExpandableListView.class);
    target.captial_refresh_scrollview = Utils.findRequiredViewAsType(source, R.id.captial_refresh_scrollview, "field 'captial_refresh_scrollview'", PullToRefreshScrollView.class);
    target.all_type_layout = Utils.findRequiredViewAsType(source, R.id.all_type_layout, "field 'all_type_layout'", RelativeLayout.class);
    target.all_type_tv = Utils.findRequiredViewAsType(source, R.id.all_type_tv, "field 'all_type_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.empty_tv = null;
    target.exListView = null;
    target.captial_refresh_scrollview = null;
    target.all_type_layout = null;
    target.all_type_tv = null;

    this.target = null;
  }
}
