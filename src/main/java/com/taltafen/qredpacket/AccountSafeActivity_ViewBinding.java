/*
 * Binds AccountSafeActivity's eight annotated fields, seven RelativeLayout rows and one TextView,
 * to views found by id. A missing view or wrong type makes the lookup fail. unbind nulls every
 * field and then target, so a second call throws IllegalStateException. No listeners are attached
 * here; the activity sets them in initView.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class AccountSafeActivity_ViewBinding<T extends AccountSafeActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; null means the bindings are already cleared.
   */
  protected T target;

  public AccountSafeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists and that the view is the field's type; the
    // description string names the field in the error.
    target.update_phone_layout = Utils.findRequiredViewAsType(source, R.id.update_phone_layout, "field 'update_phone_layout'", RelativeLayout.class);
    target.update_pwd_layout = Utils.findRequiredViewAsType(source, R.id.update_pwd_layout, "field 'update_pwd_layout'", RelativeLayout.class);
    target.update_pay_pwd_layout = Utils.findRequiredViewAsType(source, R.id.update_pay_pwd_layout, "field 'update_pay_pwd_layout'", RelativeLayout.class);
    target.froget_pay_pwd_layout = Utils.findRequiredViewAsType(source, R.id.froget_pay_pwd_layout, "field 'froget_pay_pwd_layout'", RelativeLayout.class);
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    target.zx_account_layout = Utils.findRequiredViewAsType(source, R.id.zx_account_layout, "field 'zx_account_layout'", RelativeLayout.class);
    target.black_layout = Utils.findRequiredViewAsType(source, R.id.black_layout, "field 'black_layout'", RelativeLayout.class);
    target.addme_way_layout = Utils.findRequiredViewAsType(source, R.id.addme_way_layout, "field 'addme_way_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.update_phone_layout = null;
    target.update_pwd_layout = null;
    target.update_pay_pwd_layout = null;
    target.froget_pay_pwd_layout = null;
    target.phone_tv = null;
    target.zx_account_layout = null;
    target.black_layout = null;
    target.addme_way_layout = null;

    // Cleared last so any later unbind call hits the guard above.
    this.target = null;
  }
}
