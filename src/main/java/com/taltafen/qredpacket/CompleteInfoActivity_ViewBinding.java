/*
 * Fills the two fields of CompleteInfoActivity that carry @BindView from the given view tree, and
 * clears them again on unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CircularImageView;

public class CompleteInfoActivity_ViewBinding<T extends CompleteInfoActivity> implements Unbinder {
  protected T target;

  public CompleteInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to have the stated type; the quoted field name is
    // used in the failure message.
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", CircularImageView.class);
    target.nick_name_tv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nick_name_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails, because target is set to null once the first unbind has cleared
    // the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photo_img = null;
    target.nick_name_tv = null;

    this.target = null;
  }
}
