/*
 * Fills GroupInfoActivity's view fields from a source view and clears them again. The constructor
 * looks up each id with findRequiredViewAsType, which casts the found view to the class given; the
 * string names the field in the error raised when a required view is absent. unbind sets the same
 * fields to null and then drops its reference to the activity, so the binding can be used only
 * once. Each field's type must match the view declared under that id, or the cast fails.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.haihai.R;

public class GroupInfoActivity_ViewBinding<T extends GroupInfoActivity> implements Unbinder {
  protected T target;

  /**
   * The target is stored before the lookups so that unbind can later reach the same activity.
   */
  public GroupInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // mGroupAvatarLL is looked up as a RelativeLayout, and group_name_layout is the only field
    // looked up as a LinearLayout.
    target.mGroupAvatarLL = Utils.findRequiredViewAsType(source, R.id.rl_groupAvatar, "field 'mGroupAvatarLL'", RelativeLayout.class);
    target.mIv_groupAvatar = Utils.findRequiredViewAsType(source, R.id.iv_groupAvatar, "field 'mIv_groupAvatar'", SelectableRoundedImageView.class);
    target.mGroupDescLL = Utils.findRequiredViewAsType(source, R.id.group_desc_ll, "field 'mGroupDescLL'", RelativeLayout.class);
    target.mGroupDesc_tv = Utils.findRequiredViewAsType(source, R.id.chat_detail_group_desc, "field 'mGroupDesc_tv'", TextView.class);
    target.group_name_layout = Utils.findRequiredViewAsType(source, R.id.group_name_layout, "field 'group_name_layout'", LinearLayout.class);
    target.mGroupName_tv = Utils.findRequiredViewAsType(source, R.id.chat_detail_group_name, "field 'mGroupName_tv'", TextView.class);
    target.group_qx_layout = Utils.findRequiredViewAsType(source, R.id.group_qx_layout, "field 'group_qx_layout'", RelativeLayout.class);
    target.manage_layout = Utils.findRequiredViewAsType(source, R.id.manage_layout, "field 'manage_layout'", RelativeLayout.class);
    target.manage_tv = Utils.findRequiredViewAsType(source, R.id.manage_tv, "field 'manage_tv'", TextView.class);
    // img1, img2 and img3 are three separate SelectableRoundedImageView fields, each under its own
    // id.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", SelectableRoundedImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SelectableRoundedImageView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", SelectableRoundedImageView.class);
    target.slice_layout = Utils.findRequiredViewAsType(source, R.id.slice_layout, "field 'slice_layout'", RelativeLayout.class);
    target.improve_group_layout = Utils.findRequiredViewAsType(source, R.id.improve_group_layout, "field 'improve_group_layout'", RelativeLayout.class);
    target.tranfer_group_layout = Utils.findRequiredViewAsType(source, R.id.tranfer_group_layout, "field 'tranfer_group_layout'", RelativeLayout.class);
    // These three fields are SwitchButton views, each under its own id.
    target.set_select_slip_btn = Utils.findRequiredViewAsType(source, R.id.set_select_slip_btn, "field 'set_select_slip_btn'", SwitchButton.class);
    target.set_sp_slip_btn = Utils.findRequiredViewAsType(source, R.id.set_sp_slip_btn, "field 'set_sp_slip_btn'", SwitchButton.class);
    target.set_mp_slip_btn = Utils.findRequiredViewAsType(source, R.id.set_mp_slip_btn, "field 'set_mp_slip_btn'", SwitchButton.class);
    target.clear_group_layout = Utils.findRequiredViewAsType(source, R.id.clear_group_layout, "field 'clear_group_layout'", RelativeLayout.class);
    target.black_list_layout = Utils.findRequiredViewAsType(source, R.id.black_list_layout, "field 'black_list_layout'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // After a first unbind the target is null, so a repeated call throws here instead of clearing
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field that the constructor set, so the activity keeps no references to these
    // views.
    target.mGroupAvatarLL = null;
    target.mIv_groupAvatar = null;
    target.mGroupDescLL = null;
    target.mGroupDesc_tv = null;
    target.group_name_layout = null;
    target.mGroupName_tv = null;
    target.group_qx_layout = null;
    target.manage_layout = null;
    target.manage_tv = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.slice_layout = null;
    target.improve_group_layout = null;
    target.tranfer_group_layout = null;
    target.set_select_slip_btn = null;
    target.set_sp_slip_btn = null;
    target.set_mp_slip_btn = null;
    target.clear_group_layout = null;
    target.black_list_layout = null;

    // Dropping the target is what makes a later unbind fail the null check above.
    this.target = null;
  }
}
