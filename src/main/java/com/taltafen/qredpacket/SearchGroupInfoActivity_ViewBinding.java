/*
 * Binds SearchGroupInfoActivity's nine view fields from a root view and routes taps on apply_tv to
 * the activity's click method. Each lookup requires the view to exist with the given type, and the
 * error text names the field. apply_tv is also kept here so that unbind can detach its listener
 * before clearing every field and the target.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;

public class SearchGroupInfoActivity_ViewBinding<T extends SearchGroupInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the click listener set on it.
   */
  private View applyTvView;

  public SearchGroupInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.group_photo_img = Utils.findRequiredViewAsType(source, R.id.group_photo_img, "field 'group_photo_img'", SelectableRoundedImageView.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    target.group_id_tv = Utils.findRequiredViewAsType(source, R.id.group_id_tv, "field 'group_id_tv'", TextView.class);
    target.create_time_tv = Utils.findRequiredViewAsType(source, R.id.create_time_tv, "field 'create_time_tv'", TextView.class);
    target.desc_tv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'desc_tv'", TextView.class);
    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    target.gly_photo_img = Utils.findRequiredViewAsType(source, R.id.gly_photo_img, "field 'gly_photo_img'", SelectableRoundedImageView.class);
    target.gly_tv = Utils.findRequiredViewAsType(source, R.id.gly_tv, "field 'gly_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apply_tv, "field 'apply_tv' and method 'click'");
    target.apply_tv = Utils.castView(view, R.id.apply_tv, "field 'apply_tv'", TextView.class);
    applyTvView = view;
    // The debouncing listener ignores a click that arrives while the previous one is still being
    // debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.group_photo_img = null;
    target.group_name = null;
    target.group_id_tv = null;
    target.create_time_tv = null;
    target.desc_tv = null;
    target.number_tv = null;
    target.gly_photo_img = null;
    target.gly_tv = null;
    target.apply_tv = null;

    applyTvView.setOnClickListener(null);
    applyTvView = null;

    // Clearing target last lets the null check at the start of unbind detect repeated calls.
    this.target = null;
  }
}
