/*
 * Butter Knife view binding for MyEditActivity. The constructor looks up each of the ten views by
 * id under the source view and assigns it to the matching field; findRequiredViewAsType throws
 * when a view is missing or of the wrong type, and the field text is used in that error message.
 * unbind nulls those fields and the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;

public class MyEditActivity_ViewBinding<T extends MyEditActivity> implements Unbinder {
  /**
   * Kept until unbind; a null value marks the binding as already released.
   */
  protected T target;

  public MyEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_groupAvatar = Utils.findRequiredViewAsType(source, R.id.rl_groupAvatar, "field 'rl_groupAvatar'", RelativeLayout.class);
    target.iv_Avatar = Utils.findRequiredViewAsType(source, R.id.iv_Avatar, "field 'iv_Avatar'", SelectableRoundedImageView.class);
    target.nick_name_layout = Utils.findRequiredViewAsType(source, R.id.nick_name_layout, "field 'nick_name_layout'", LinearLayout.class);
    target.nick_name_tv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nick_name_tv'", TextView.class);
    target.sign_layout = Utils.findRequiredViewAsType(source, R.id.sign_layout, "field 'sign_layout'", LinearLayout.class);
    target.sign_name_tv = Utils.findRequiredViewAsType(source, R.id.sign_name_tv, "field 'sign_name_tv'", TextView.class);
    target.author_layout = Utils.findRequiredViewAsType(source, R.id.author_layout, "field 'author_layout'", LinearLayout.class);
    target.author_tv = Utils.findRequiredViewAsType(source, R.id.author_tv, "field 'author_tv'", TextView.class);
    target.hh_number_layout = Utils.findRequiredViewAsType(source, R.id.hh_number_layout, "field 'hh_number_layout'", LinearLayout.class);
    target.hh_number_tv = Utils.findRequiredViewAsType(source, R.id.hh_number_tv, "field 'hh_number_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_groupAvatar = null;
    target.iv_Avatar = null;
    target.nick_name_layout = null;
    target.nick_name_tv = null;
    target.sign_layout = null;
    target.sign_name_tv = null;
    target.author_layout = null;
    target.author_tv = null;
    target.hh_number_layout = null;
    target.hh_number_tv = null;

    // Dropping the reference releases the activity and makes the check above fail on any later
    // call.
    this.target = null;
  }
}
