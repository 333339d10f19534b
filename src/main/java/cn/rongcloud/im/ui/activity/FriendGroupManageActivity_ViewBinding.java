/*
 * Connects the activity's add_group_layout and group_list_view fields to their views by id when
 * constructed, and sets them back to null on unbind.
 */
package cn.rongcloud.im.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class FriendGroupManageActivity_ViewBinding<T extends FriendGroupManageActivity> implements Unbinder {
  protected T target;

  public FriendGroupManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is of another type; the quoted
    // field name appears in that error.
    target.add_group_layout = Utils.findRequiredViewAsType(source, R.id.add_group_layout, "field 'add_group_layout'", LinearLayout.class);
    target.group_list_view = Utils.findRequiredViewAsType(source, R.id.group_list_view, "field 'group_list_view'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.add_group_layout = null;
    target.group_list_view = null;

    this.target = null;
  }
}
