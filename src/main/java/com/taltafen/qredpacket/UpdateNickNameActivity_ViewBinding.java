/*
 * Generated ButterKnife binder that looks up the name field and clear icon on the activity and
 * sends clicks on clear_img, left_tv and right_tv to its click method. The constructor must run
 * before the activity uses those fields. unbind undoes every field assignment and listener.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class UpdateNickNameActivity_ViewBinding<T extends UpdateNickNameActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so unbind can detach their listeners.
   */
  private View viewClearImg;

  private View viewLeftTv;

  private View viewRightTv;

  public UpdateNickNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nick_name_edit = Utils.findRequiredViewAsType(source, R.id.nick_name_edit, "field 'nick_name_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear_img, "field 'clear_img' and method 'click'");
    target.clear_img = Utils.castView(view, R.id.clear_img, "field 'clear_img'", ImageView.class);
    viewClearImg = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on right_tv
    // produces one click call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_tv, "method 'click'");
    viewLeftTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'click'");
    viewRightTv = view;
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
    // A second unbind throws, because the last step below nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nick_name_edit = null;
    target.clear_img = null;

    viewClearImg.setOnClickListener(null);
    viewClearImg = null;
    viewLeftTv.setOnClickListener(null);
    viewLeftTv = null;
    viewRightTv.setOnClickListener(null);
    viewRightTv = null;

    this.target = null;
  }
}
