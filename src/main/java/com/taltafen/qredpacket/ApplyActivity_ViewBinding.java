/*
 * Binds the views of ApplyActivity's layout to its fields and sends their clicks to its click
 * method. The constructor looks up each view by id under source, casts it to the field's type and
 * stores it on target. For each clickable view it keeps the View in a private field and attaches a
 * debouncing listener that calls target.click(v). unbind reverses this: it nulls the target's view
 * fields, removes every listener it attached, then drops its own reference to target, so it can
 * run only once per binder.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class ApplyActivity_ViewBinding<T extends ApplyActivity> implements Unbinder {
  /**
   * Set from construction until unbind; null means the binding has already been cleared.
   */
  protected T target;

  /**
   * Each private View field keeps a clicked view so unbind can detach its listener, including
   * xieyi_layout, which has no field on the target.
   */
  private View viewSendCodeTv;

  private View viewEayImg;

  private View viewApplyTv;

  private View viewXieyiImg;

  private View viewBackLoginTv;

  private View viewXieyiLayout;

  /**
   * Butter Knife's Utils throws with the quoted description if an id is missing from source or its
   * view has another class, so the layout must contain all eleven ids looked up here.
   */
  public ApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.phone_edit_text = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phone_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    viewSendCodeTv = view;
    // Every clickable view shares target.click, so the activity tells them apart by v.getId(); the
    // debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eay_img, "field 'eay_img' and method 'click'");
    target.eay_img = Utils.castView(view, R.id.eay_img, "field 'eay_img'", ImageView.class);
    viewEayImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.pwd_edit_text = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text, "field 'pwd_edit_text'", EditText.class);
    target.tj_edit_text = Utils.findRequiredViewAsType(source, R.id.tj_edit_text, "field 'tj_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.apply_tv, "field 'apply_tv' and method 'click'");
    target.apply_tv = Utils.castView(view, R.id.apply_tv, "field 'apply_tv'", TextView.class);
    viewApplyTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi_img, "field 'xieyi_img' and method 'click'");
    target.xieyi_img = Utils.castView(view, R.id.xieyi_img, "field 'xieyi_img'", ImageView.class);
    viewXieyiImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.activity_apply = Utils.findRequiredViewAsType(source, R.id.activity_apply, "field 'activity_apply'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_login_tv, "field 'back_login_tv' and method 'click'");
    target.back_login_tv = Utils.castView(view, R.id.back_login_tv, "field 'back_login_tv'", TextView.class);
    viewBackLoginTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // xieyi_layout is only made clickable and gets no field on the target, so its View is held
    // only in viewXieyiLayout.
    view = Utils.findRequiredView(source, R.id.xieyi_layout, "method 'click'");
    viewXieyiLayout = view;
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
    // A second unbind call fails here instead of running the listener removals below on views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_edit_text = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.eay_img = null;
    target.pwd_edit_text = null;
    target.tj_edit_text = null;
    target.apply_tv = null;
    target.xieyi_img = null;
    target.activity_apply = null;
    target.back_login_tv = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listener objects that capture target.
    viewSendCodeTv.setOnClickListener(null);
    viewSendCodeTv = null;
    viewEayImg.setOnClickListener(null);
    viewEayImg = null;
    viewApplyTv.setOnClickListener(null);
    viewApplyTv = null;
    viewXieyiImg.setOnClickListener(null);
    viewXieyiImg = null;
    viewBackLoginTv.setOnClickListener(null);
    viewBackLoginTv = null;
    viewXieyiLayout.setOnClickListener(null);
    viewXieyiLayout = null;

    this.target = null;
  }
}
