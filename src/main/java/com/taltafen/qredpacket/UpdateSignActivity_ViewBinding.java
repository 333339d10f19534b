/*
 * Connects UpdateSignActivity to its layout at bind time. It looks up the EditText and the clear
 * ImageView and stores them in the activity's fields. It attaches debouncing click listeners to
 * clear_img, left_tv and right_tv, and all three forward to target.click. It keeps the three views
 * so that unbind can detach their listeners and null the fields, and a second unbind throws
 * IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class UpdateSignActivity_ViewBinding<T extends UpdateSignActivity> implements Unbinder {
  protected T target;

  private View clearImgView;
  private View leftView;
  private View rightView;

  public UpdateSignActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.sign_name_edit = Utils.findRequiredViewAsType(source, R.id.sign_name_edit, "field 'sign_name_edit'", EditText.class);
    // clear_img is looked up once as a plain View and then cast, so the same view serves both as
    // the field and as the click source.
    View view = Utils.findRequiredView(source, R.id.clear_img, "field 'clear_img' and method 'click'");
    target.clear_img = Utils.castView(view, R.id.clear_img, "field 'clear_img'", ImageView.class);
    clearImgView = view;
    // A ButterKnife debouncing listener, which ignores rapid repeat clicks before they reach
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_tv, "method 'click'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'click'");
    rightView = view;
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
    // A cleared target marks that unbinding has already happened.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sign_name_edit = null;
    target.clear_img = null;

    clearImgView.setOnClickListener(null);
    clearImgView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
