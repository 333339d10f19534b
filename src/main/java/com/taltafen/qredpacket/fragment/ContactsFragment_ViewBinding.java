/*
 * Sets ContactsFragment's friend_verification_num from the source view through ButterKnife's
 * findRequiredViewAsType, which fails when that id is absent or not a TextView. unbind() clears
 * the field and the target.
 */
package com.taltafen.qredpacket.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class ContactsFragment_ViewBinding<T extends ContactsFragment> implements Unbinder {
  protected T target;

  public ContactsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.friend_verification_num = Utils.findRequiredViewAsType(source, R.id.friend_verification_num, "field 'friend_verification_num'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.friend_verification_num = null;

    this.target = null;
  }
}
