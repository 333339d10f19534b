/*
 * Binds seven views of AccountManageActivity by id: the photo, current marker, name, number,
 * account grid, add-or-apply row and exit text. Each lookup fails if the id is missing or the view
 * has another type. No click listeners are attached. unbind nulls every field and then target, so
 * calling it twice throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.MyGridView;

public class AccountManageActivity_ViewBinding<T extends AccountManageActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means bindings are already cleared.
   */
  protected T target;

  public AccountManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The photo field expects a SelectableRoundedImageView, so a layout using a plain ImageView
    // for this id fails the type check.
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
    target.current_img = Utils.findRequiredViewAsType(source, R.id.current_img, "field 'current_img'", ImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    // The account list is a MyGridView, not a standard list widget.
    target.account_list_view = Utils.findRequiredViewAsType(source, R.id.account_list_view, "field 'account_list_view'", MyGridView.class);
    target.add_or_apply_account = Utils.findRequiredViewAsType(source, R.id.add_or_apply_account, "field 'add_or_apply_account'", RelativeLayout.class);
    target.exit_tv = Utils.findRequiredViewAsType(source, R.id.exit_tv, "field 'exit_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photo_img = null;
    target.current_img = null;
    target.name_tv = null;
    target.number_tv = null;
    target.account_list_view = null;
    target.add_or_apply_account = null;
    target.exit_tv = null;

    this.target = null;
  }
}
