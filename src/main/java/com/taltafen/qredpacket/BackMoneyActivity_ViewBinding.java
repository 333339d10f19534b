/*
 * Binds BackMoneyActivity's five view fields from its layout by id and attaches no listeners; the
 * activity sets its own click handlers in initView. unbind nulls those fields and then target, so
 * a second call throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class BackMoneyActivity_ViewBinding<T extends BackMoneyActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws with its quoted description if the id is missing from source or its view
   * has another class.
   */
  public BackMoneyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.two_code_img = Utils.findRequiredViewAsType(source, R.id.two_code_img, "field 'two_code_img'", ImageView.class);
    target.save_tv = Utils.findRequiredViewAsType(source, R.id.save_tv, "field 'save_tv'", TextView.class);
    target.set_tv = Utils.findRequiredViewAsType(source, R.id.set_tv, "field 'set_tv'", TextView.class);
    target.two_code_layout = Utils.findRequiredViewAsType(source, R.id.two_code_layout, "field 'two_code_layout'", LinearLayout.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.two_code_img = null;
    target.save_tv = null;
    target.set_tv = null;
    target.two_code_layout = null;
    target.name_tv = null;

    this.target = null;
  }
}
