/*
 * Binds seven views of the given root view into the fields of a SelectFrinedsNewActivity, or a
 * subclass, and clears them again. The constructor looks up each id with Butter Knife's
 * Utils.findRequiredViewAsType, which throws if the view is missing or has the wrong type. unbind
 * nulls the same fields and then the target reference, so the constructor must run first and a
 * second unbind throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CustomExpandableListView;

public class SelectFrinedsNewActivity_ViewBinding<T extends SelectFrinedsNewActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings are already gone.
   */
  protected T target;

  public SelectFrinedsNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'rlCtrl'", RelativeLayout.class);
    target.scrollViewSelected = Utils.findRequiredViewAsType(source, R.id.contact_select_area, "field 'scrollViewSelected'", HorizontalScrollView.class);
    target.imageSelectedGridView = Utils.findRequiredViewAsType(source, R.id.contact_select_area_grid, "field 'imageSelectedGridView'", GridView.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEt'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.dis_friendlistview, "field 'mListView'", CustomExpandableListView.class);
    target.mTv_noFriend = Utils.findRequiredViewAsType(source, R.id.tv_noFriend, "field 'mTv_noFriend'", TextView.class);
    target.mTv_noFilter = Utils.findRequiredViewAsType(source, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops unbind from running twice on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlCtrl = null;
    target.scrollViewSelected = null;
    target.imageSelectedGridView = null;
    target.mSearchEt = null;
    target.mListView = null;
    target.mTv_noFriend = null;
    target.mTv_noFilter = null;

    // Clearing the reference last makes any later unbind call fail at the guard above.
    this.target = null;
  }
}
