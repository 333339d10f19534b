/*
 * Binds nine views of ForGetPwdActivity and routes clicks on three of them to its click method. It
 * keeps the three clickable views so that unbind can detach their listeners, as well as nulling
 * every bound field. unbind works only once; a second call throws.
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

public class ForGetPwdActivity_ViewBinding<T extends ForGetPwdActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View sendCodeView;

  private View eyeView;

  private View applyView;

  public ForGetPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ylh_edit_text = Utils.findRequiredViewAsType(source, R.id.ylh_edit_text, "field 'ylh_edit_text'", EditText.class);
    target.phone_edit_text = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phone_edit_text'", EditText.class);
    // The view is both a bound field and a click target, so it is found once, cast for the field,
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    sendCodeView = view;
    // Each listener passes the clicked view to target.click, which chooses its action by the
    // view's id. ButterKnife's debouncing listener drops further clicks arriving right after one
    // has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eay_img, "field 'eay_img' and method 'click'");
    target.eay_img = Utils.castView(view, R.id.eay_img, "field 'eay_img'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.pwd_edit_text = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text, "field 'pwd_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.apply_tv, "field 'apply_tv' and method 'click'");
    target.apply_tv = Utils.castView(view, R.id.apply_tv, "field 'apply_tv'", TextView.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.pwd_edit_text_again = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text_again, "field 'pwd_edit_text_again'", EditText.class);
    target.activity_for_get_pwd = Utils.findRequiredViewAsType(source, R.id.activity_for_get_pwd, "field 'activity_for_get_pwd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ylh_edit_text = null;
    target.phone_edit_text = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.eay_img = null;
    target.pwd_edit_text = null;
    target.apply_tv = null;
    target.pwd_edit_text_again = null;
    target.activity_for_get_pwd = null;

    // Removing the listeners keeps the views from holding on to the activity through the anonymous
    // listeners.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    applyView.setOnClickListener(null);
    applyView = null;

    this.target = null;
  }
}
