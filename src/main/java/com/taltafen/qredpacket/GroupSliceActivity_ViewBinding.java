/*
 * Binds the activity's annotated view fields: the constructor finds the switch and the member list
 * in the source view by id and type. unbind clears both fields and drops the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.haihai.R;

public class GroupSliceActivity_ViewBinding<T extends GroupSliceActivity> implements Unbinder {
  protected T target;

  public GroupSliceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", SwitchButton.class);
    target.mGroupMember_listView = Utils.findRequiredViewAsType(source, R.id.groupmember_listView, "field 'mGroupMember_listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn1 = null;
    target.mGroupMember_listView = null;

    this.target = null;
  }
}
