/*
 * Binds left_tv, right_tv and photo_img of UpdatPhotoActivity and routes clicks on all three to
 * its click method through DebouncingOnClickListener, which drops rapid repeat clicks. The found
 * views are also kept in private fields, so unbind can detach the listeners as well as clear the
 * activity's fields.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;

public class UpdatPhotoActivity_ViewBinding<T extends UpdatPhotoActivity> implements Unbinder {
  protected T target;

  /**
   * These references are separate from the target's fields, so listeners can still be removed
   * after those fields are set to null.
   */
  private View leftTvView;
  private View rightTvView;
  private View photoImgView;

  public UpdatPhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv' and method 'click'");
    // castView checks the type after findRequiredView has already failed on a missing id; both
    // messages name the field and the click method.
    target.left_tv = Utils.castView(view, R.id.left_tv, "field 'left_tv'", TextView.class);
    leftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'right_tv' and method 'click'");
    target.right_tv = Utils.castView(view, R.id.right_tv, "field 'right_tv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_img, "field 'photo_img' and method 'click'");
    target.photo_img = Utils.castView(view, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
    photoImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second call, because target is the last thing set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.left_tv = null;
    target.right_tv = null;
    target.photo_img = null;

    leftTvView.setOnClickListener(null);
    leftTvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    photoImgView.setOnClickListener(null);
    photoImgView = null;

    this.target = null;
  }
}
