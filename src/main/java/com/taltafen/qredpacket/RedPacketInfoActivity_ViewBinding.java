/*
 * ButterKnife binding for RedPacketInfoActivity. The constructor looks up each annotated view in
 * the source view by its id and stores it on the target's field of the same name. unbind sets each
 * of those fields back to null and then drops the target. Both lists of fields have to match the
 * activity's @BindView fields, or a view would be left unbound or would still be held after
 * unbind.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CircularImageView;

public class RedPacketInfoActivity_ViewBinding<T extends RedPacketInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup goes through findRequiredViewAsType, which throws when the id is missing from the
   * view tree or the view has another type, and names the field in its message. So the bound
   * layout must contain all sixteen views, including ones the activity never shows, such as
   * me_layout.
   */
  public RedPacketInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.packet_name = Utils.findRequiredViewAsType(source, R.id.packet_name, "field 'packet_name'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.account_tv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'account_tv'", TextView.class);
    target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
    target.who_name_tv = Utils.findRequiredViewAsType(source, R.id.who_name_tv, "field 'who_name_tv'", TextView.class);
    target.progress_tv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'progress_tv'", TextView.class);
    target.no_people_get_layout = Utils.findRequiredViewAsType(source, R.id.no_people_get_layout, "field 'no_people_get_layout'", RelativeLayout.class);
    target.have_people_get_layout = Utils.findRequiredViewAsType(source, R.id.have_people_get_layout, "field 'have_people_get_layout'", LinearLayout.class);
    target.people_list_view = Utils.findRequiredViewAsType(source, R.id.people_list_view, "field 'people_list_view'", ListView.class);
    target.me_layout = Utils.findRequiredViewAsType(source, R.id.me_layout, "field 'me_layout'", RelativeLayout.class);
    target.photo_img1 = Utils.findRequiredViewAsType(source, R.id.photo_img1, "field 'photo_img1'", CircularImageView.class);
    target.account_tv1 = Utils.findRequiredViewAsType(source, R.id.account_tv1, "field 'account_tv1'", TextView.class);
    target.yqw_tv = Utils.findRequiredViewAsType(source, R.id.yqw_tv, "field 'yqw_tv'", TextView.class);
    target.friendname_tv = Utils.findRequiredViewAsType(source, R.id.friendname_tv, "field 'friendname_tv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    target.scorllview = Utils.findRequiredViewAsType(source, R.id.scorllview, "field 'scorllview'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because target was set to null at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.packet_name = null;
    target.layout = null;
    target.account_tv = null;
    target.photo_img = null;
    target.who_name_tv = null;
    target.progress_tv = null;
    target.no_people_get_layout = null;
    target.have_people_get_layout = null;
    target.people_list_view = null;
    target.me_layout = null;
    target.photo_img1 = null;
    target.account_tv1 = null;
    target.yqw_tv = null;
    target.friendname_tv = null;
    target.time_tv = null;
    target.scorllview = null;

    // Dropping the target means the binding no longer holds a reference to the activity.
    this.target = null;
  }
}
