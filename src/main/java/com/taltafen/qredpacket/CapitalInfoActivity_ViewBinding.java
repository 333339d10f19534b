/*
 * Fills CapitalInfoActivity's thirteen view fields from a source view by id, with each lookup
 * required. Twelve of them are also checked against their field's type: TextView, RelativeLayout
 * or CircularImageView. unbind sets every one of those fields back to null and then drops the
 * activity reference, so it can run only once per binding instance.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CircularImageView;

public class CapitalInfoActivity_ViewBinding<T extends CapitalInfoActivity> implements Unbinder {
  protected T target;

  public CapitalInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", CircularImageView.class);
    target.who_name_tv = Utils.findRequiredViewAsType(source, R.id.who_name_tv, "field 'who_name_tv'", TextView.class);
    target.account_tv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'account_tv'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv11 = Utils.findRequiredViewAsType(source, R.id.tv11, "field 'tv11'", TextView.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", RelativeLayout.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv22 = Utils.findRequiredViewAsType(source, R.id.tv22, "field 'tv22'", TextView.class);
    target.layout2 = Utils.findRequiredViewAsType(source, R.id.layout2, "field 'layout2'", RelativeLayout.class);
    // This field is a plain View, so it is looked up by id only, with no type check or cast.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    target.order_tv = Utils.findRequiredViewAsType(source, R.id.order_tv, "field 'order_tv'", TextView.class);
    target.shop_tv = Utils.findRequiredViewAsType(source, R.id.shop_tv, "field 'shop_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one sets target to null, so callers must
    // unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photo_img = null;
    target.who_name_tv = null;
    target.account_tv = null;
    target.tv1 = null;
    target.tv11 = null;
    target.layout1 = null;
    target.tv2 = null;
    target.tv22 = null;
    target.layout2 = null;
    target.view = null;
    target.time_tv = null;
    target.order_tv = null;
    target.shop_tv = null;

    this.target = null;
  }
}
