/*
 * Butter Knife binder for the group avatar screen: the constructor finds each view by id under
 * source and writes it into the activity's field, failing at once if one is missing or of another
 * type, and unbind clears those fields.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

/**
 * Assigns the back row, the save button and the avatar image; the activity sets their click
 * listeners itself.
 */
public class GroupAvatarActivity_ViewBinding<T extends GroupAvatarActivity> implements Unbinder {
  protected T target;

  public GroupAvatarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
    target.ivGroupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_groupAvatar, "field 'ivGroupAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may run only once, since the target is dropped at its end and a second call finds
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llBack = null;
    target.ivSave = null;
    target.ivGroupAvatar = null;

    this.target = null;
  }
}
