/*
 * Looks up the two switch views by id in the given root view and stores them in the activity's
 * fields; unbind clears those fields again.
 */
package com.taltafen.qredpacket;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.haihai.R;

public class AddWayActivity_ViewBinding<T extends AddWayActivity> implements Unbinder {
  protected T target;

  public AddWayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.phone_btn = Utils.findRequiredViewAsType(source, R.id.phone_btn, "field 'phone_btn'", SwitchButton.class);
    target.hhno_btn = Utils.findRequiredViewAsType(source, R.id.hhno_btn, "field 'hhno_btn'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_btn = null;
    target.hhno_btn = null;

    this.target = null;
  }
}
