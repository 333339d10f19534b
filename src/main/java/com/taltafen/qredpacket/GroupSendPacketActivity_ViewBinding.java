/*
 * Binds twenty-eight view fields of a GroupSendPacketActivity to views found by id in a source
 * view, and unbind nulls the same twenty-eight fields before dropping its reference to the
 * activity. Each lookup is required: a missing id or a view of a different class makes the
 * constructor throw, and the quoted field name in that error ties a broken layout to a field.
 * Adding a view means adding a line to both the constructor and unbind; otherwise the field keeps
 * its view after unbinding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class GroupSendPacketActivity_ViewBinding<T extends GroupSendPacketActivity> implements Unbinder {
  protected T target;

  public GroupSendPacketActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Two layout-and-label pairs, left and right, each pairing a RelativeLayout with the TextView
    // bound right after it.
    target.left_layout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    // The ping_layout group: one LinearLayout followed by two EditText inputs, a TextView and a
    // further EditText.
    target.ping_layout = Utils.findRequiredViewAsType(source, R.id.ping_layout, "field 'ping_layout'", LinearLayout.class);
    target.number_edit_tv = Utils.findRequiredViewAsType(source, R.id.number_edit_tv, "field 'number_edit_tv'", EditText.class);
    target.account_edit_tv = Utils.findRequiredViewAsType(source, R.id.account_edit_tv, "field 'account_edit_tv'", EditText.class);
    target.cz_tv = Utils.findRequiredViewAsType(source, R.id.cz_tv, "field 'cz_tv'", TextView.class);
    target.r_name_edit = Utils.findRequiredViewAsType(source, R.id.r_name_edit, "field 'r_name_edit'", EditText.class);
    // The pt_ group repeats the ping_layout group field for field, with the same view classes:
    // number, account, cz text and r_name edit. Code that reads one group usually needs the
    // matching change in the other.
    target.pt_layout = Utils.findRequiredViewAsType(source, R.id.pt_layout, "field 'pt_layout'", LinearLayout.class);
    target.pt_number_edit_tv = Utils.findRequiredViewAsType(source, R.id.pt_number_edit_tv, "field 'pt_number_edit_tv'", EditText.class);
    target.pt_account_edit_tv = Utils.findRequiredViewAsType(source, R.id.pt_account_edit_tv, "field 'pt_account_edit_tv'", EditText.class);
    target.pt_cz_tv = Utils.findRequiredViewAsType(source, R.id.pt_cz_tv, "field 'pt_cz_tv'", TextView.class);
    target.pt_r_name_edit = Utils.findRequiredViewAsType(source, R.id.pt_r_name_edit, "field 'pt_r_name_edit'", EditText.class);
    target.pt_view = Utils.findRequiredViewAsType(source, R.id.pt_view, "field 'pt_view'", RelativeLayout.class);
    target.zs_view = Utils.findRequiredViewAsType(source, R.id.zs_view, "field 'zs_view'", RelativeLayout.class);
    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'rlCtrl'", RelativeLayout.class);
    // Here the field names differ from their ids: contact_select_area fills scrollViewSelected,
    // and contact_select_area_grid fills imageSelectedGridView. A layout id rename must update the
    // id reference, not the field.
    target.scrollViewSelected = Utils.findRequiredViewAsType(source, R.id.contact_select_area, "field 'scrollViewSelected'", HorizontalScrollView.class);
    target.imageSelectedGridView = Utils.findRequiredViewAsType(source, R.id.contact_select_area_grid, "field 'imageSelectedGridView'", GridView.class);
    // The remaining fields are plain TextViews bound under ids identical to their names. Note that
    // group_all_tv11 is a separate view from group_all_tv1.
    target.who_tv1 = Utils.findRequiredViewAsType(source, R.id.who_tv1, "field 'who_tv1'", TextView.class);
    target.who_tv2 = Utils.findRequiredViewAsType(source, R.id.who_tv2, "field 'who_tv2'", TextView.class);
    target.rp_record_tv1 = Utils.findRequiredViewAsType(source, R.id.rp_record_tv1, "field 'rp_record_tv1'", TextView.class);
    target.rp_record_tv2 = Utils.findRequiredViewAsType(source, R.id.rp_record_tv2, "field 'rp_record_tv2'", TextView.class);
    target.group_all_tv1 = Utils.findRequiredViewAsType(source, R.id.group_all_tv1, "field 'group_all_tv1'", TextView.class);
    target.group_all_tv11 = Utils.findRequiredViewAsType(source, R.id.group_all_tv11, "field 'group_all_tv11'", TextView.class);
    target.all_account_tv1 = Utils.findRequiredViewAsType(source, R.id.all_account_tv1, "field 'all_account_tv1'", TextView.class);
    target.group_all_tv2 = Utils.findRequiredViewAsType(source, R.id.group_all_tv2, "field 'group_all_tv2'", TextView.class);
    target.all_account_tv2 = Utils.findRequiredViewAsType(source, R.id.all_account_tv2, "field 'all_account_tv2'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is set to null only at the end of a successful
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field assigned in the constructor, in the same order, so the activity holds no
    // views after unbind.
    target.left_layout = null;
    target.left_tv = null;
    target.right_layout = null;
    target.right_tv = null;
    target.ping_layout = null;
    target.number_edit_tv = null;
    target.account_edit_tv = null;
    target.cz_tv = null;
    target.r_name_edit = null;
    target.pt_layout = null;
    target.pt_number_edit_tv = null;
    target.pt_account_edit_tv = null;
    target.pt_cz_tv = null;
    target.pt_r_name_edit = null;
    target.pt_view = null;
    target.zs_view = null;
    target.rlCtrl = null;
    target.scrollViewSelected = null;
    target.imageSelectedGridView = null;
    target.who_tv1 = null;
    target.who_tv2 = null;
    target.rp_record_tv1 = null;
    target.rp_record_tv2 = null;
    target.group_all_tv1 = null;
    target.group_all_tv11 = null;
    target.all_account_tv1 = null;
    target.group_all_tv2 = null;
    target.all_account_tv2 = null;

    this.target = null;
  }
}
