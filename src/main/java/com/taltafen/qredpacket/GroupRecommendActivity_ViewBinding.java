/*
 * Binds the single pull-to-refresh list of a GroupRecommendActivity, found under the
 * grouop_recommend_list_view id, and clears it on unbind. The id must match the layout's spelling
 * exactly, or the lookup throws.
 */
package com.taltafen.qredpacket;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.haihai.R;

public class GroupRecommendActivity_ViewBinding<T extends GroupRecommendActivity> implements Unbinder {
  protected T target;

  public GroupRecommendActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.grouop_recommend_list_view, "field 'mListView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind is called twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
