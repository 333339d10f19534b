/*
 * Binds the switch and the two row layouts of a GroupPowerActivity by id from a source view, and
 * clears the same three fields on unbind. The activity's initView reads all three fields to attach
 * listeners, so they must be bound before it runs.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.haihai.R;

public class GroupPowerActivity_ViewBinding<T extends GroupPowerActivity> implements Unbinder {
  protected T target;

  public GroupPowerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", SwitchButton.class);
    target.jy_list_layout = Utils.findRequiredViewAsType(source, R.id.jy_list_layout, "field 'jy_list_layout'", RelativeLayout.class);
    target.black_list_layout = Utils.findRequiredViewAsType(source, R.id.black_list_layout, "field 'black_list_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn1 = null;
    target.jy_list_layout = null;
    target.black_list_layout = null;

    this.target = null;
  }
}
