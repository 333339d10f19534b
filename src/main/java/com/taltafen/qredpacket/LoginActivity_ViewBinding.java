/*
 * Connects LoginActivity's annotated fields and its click method to the views under a given root.
 * The constructor looks up each required view by id and casts it into the matching field. For the
 * clickable views it also stores the view and installs a DebouncingOnClickListener that forwards
 * to target.click. unbind reverses this: it nulls the fields, detaches and drops each stored
 * listener view, and clears target, so a second call throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.MyListView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * The activity receiving the bindings. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Views that got a listener are kept so unbind can detach it after the target's fields are
   * nulled.
   */
  private View viewApplyTv;

  private View viewRightLayout;

  private View viewSendCodeTv;

  private View viewForgetTv;

  private View viewLogin;

  private View viewLoginTypeTv;

  private View viewActivityLogin;

  private View viewDeleteAllTv;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from source.
    view = Utils.findRequiredView(source, R.id.apply_tv, "field 'apply_tv' and method 'click'");
    target.apply_tv = Utils.castView(view, R.id.apply_tv, "field 'apply_tv'", TextView.class);
    viewApplyTv = view;
    // The debouncing listener ignores a click that follows another too closely, so rapid taps
    // reach click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_layout, "field 'right_layout' and method 'click'");
    target.right_layout = Utils.castView(view, R.id.right_layout, "field 'right_layout'", LinearLayout.class);
    viewRightLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // Views without a click handler are looked up and cast in one step and need no stored
    // reference.
    target.phone_edit_text = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phone_edit_text'", EditText.class);
    target.pwd_layout = Utils.findRequiredViewAsType(source, R.id.pwd_layout, "field 'pwd_layout'", RelativeLayout.class);
    target.pwd_edit_text = Utils.findRequiredViewAsType(source, R.id.pwd_edit_text, "field 'pwd_edit_text'", EditText.class);
    target.code_layout = Utils.findRequiredViewAsType(source, R.id.code_layout, "field 'code_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    viewSendCodeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget_tv, "field 'forget_tv' and method 'click'");
    target.forget_tv = Utils.castView(view, R.id.forget_tv, "field 'forget_tv'", TextView.class);
    viewForgetTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'click'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_type_tv, "field 'login_type_tv' and method 'click'");
    target.login_type_tv = Utils.castView(view, R.id.login_type_tv, "field 'login_type_tv'", TextView.class);
    viewLoginTypeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.account_list_view = Utils.findRequiredViewAsType(source, R.id.account_list_view, "field 'account_list_view'", MyListView.class);
    view = Utils.findRequiredView(source, R.id.activity_login, "field 'activity_login' and method 'click'");
    target.activity_login = Utils.castView(view, R.id.activity_login, "field 'activity_login'", LinearLayout.class);
    viewActivityLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // delete_all_tv has no field, only the click handler, so only its view is kept.
    view = Utils.findRequiredView(source, R.id.delete_all_tv, "method 'click'");
    viewDeleteAllTv = view;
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
    // Guards against a second unbind, since the stored views below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled first so the activity stops holding its views.
    target.apply_tv = null;
    target.right_layout = null;
    target.phone_edit_text = null;
    target.pwd_layout = null;
    target.pwd_edit_text = null;
    target.code_layout = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.forget_tv = null;
    target.login = null;
    target.login_type_tv = null;
    target.account_list_view = null;
    target.activity_login = null;

    // Listeners are detached through the stored views, because the fields are already null and
    // delete_all_tv never had one.
    viewApplyTv.setOnClickListener(null);
    viewApplyTv = null;
    viewRightLayout.setOnClickListener(null);
    viewRightLayout = null;
    viewSendCodeTv.setOnClickListener(null);
    viewSendCodeTv = null;
    viewForgetTv.setOnClickListener(null);
    viewForgetTv = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewLoginTypeTv.setOnClickListener(null);
    viewLoginTypeTv = null;
    viewActivityLogin.setOnClickListener(null);
    viewActivityLogin = null;
    viewDeleteAllTv.setOnClickListener(null);
    viewDeleteAllTv = null;

    this.target = null;
  }
}
