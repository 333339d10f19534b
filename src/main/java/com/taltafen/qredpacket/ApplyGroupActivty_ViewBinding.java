/*
 * Binds ApplyGroupActivty's five view fields from its layout and routes taps on right_tv and
 * back_layout to its click method through debouncing listeners. Both clickable views are also kept
 * in private fields, so unbind can detach their listeners after nulling the target's fields.
 * back_layout has no field of its own on the activity. A second unbind throws
 * IllegalStateException because target is null by then.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class ApplyGroupActivty_ViewBinding<T extends ApplyGroupActivty> implements Unbinder {
  protected T target;

  private View viewRightTv;

  private View viewBackLayout;

  /**
   * Each lookup throws with its quoted description if the id is absent from source or its view has
   * another class, so the layout must contain all six ids.
   */
  public ApplyGroupActivty_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'right_tv' and method 'click'");
    target.right_tv = Utils.castView(view, R.id.right_tv, "field 'right_tv'", TextView.class);
    viewRightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.reason_edit = Utils.findRequiredViewAsType(source, R.id.reason_edit, "field 'reason_edit'", EditText.class);
    target.apply_layout = Utils.findRequiredViewAsType(source, R.id.apply_layout, "field 'apply_layout'", LinearLayout.class);
    target.success_layout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'success_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'click'");
    viewBackLayout = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.left_tv = null;
    target.right_tv = null;
    target.reason_edit = null;
    target.apply_layout = null;
    target.success_layout = null;

    viewRightTv.setOnClickListener(null);
    viewRightTv = null;
    viewBackLayout.setOnClickListener(null);
    viewBackLayout = null;

    this.target = null;
  }
}
