/*
 * ButterKnife binding: the constructor looks up group_list_view in source, failing if it is
 * missing or not a ListView, and assigns it to the target's field. unbind clears that field and
 * drops the target. A second unbind throws IllegalStateException.
 */
package cn.rongcloud.im.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class FriendGroupActivity_ViewBinding<T extends FriendGroupActivity> implements Unbinder {
  protected T target;

  public FriendGroupActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.group_list_view = Utils.findRequiredViewAsType(source, R.id.group_list_view, "field 'group_list_view'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.group_list_view = null;

    this.target = null;
  }
}
