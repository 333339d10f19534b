/*
 * Connects TXActivity's view fields to the views with matching ids in a source view, and sends
 * clicks on bank_layout, upload_tv and all_tv to TXActivity.click. The constructor must run before
 * the activity uses those fields. unbind clears the fields and the click listeners, and it may be
 * called only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class TXActivity_ViewBinding<T extends TXActivity> implements Unbinder {
  /**
   * Stays non-null until unbind; a second unbind finds null and throws.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listeners it attached.
   */
  private View bankLayoutView;

  private View uploadView;

  private View allView;

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing or has the wrong type,
   * so the layout must contain every one of these views. DebouncingOnClickListener ignores
   * repeated clicks that arrive in quick succession before passing a click to click.
   */
  public TXActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bank_layout, "field 'bank_layout' and method 'click'");
    target.bank_layout = Utils.castView(view, R.id.bank_layout, "field 'bank_layout'", RelativeLayout.class);
    bankLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.bank_icon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'bank_icon'", ImageView.class);
    target.bank_edit_text = Utils.findRequiredViewAsType(source, R.id.bank_edit_text, "field 'bank_edit_text'", TextView.class);
    target.account_edit_text = Utils.findRequiredViewAsType(source, R.id.account_edit_text, "field 'account_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_tv, "field 'upload_tv' and method 'click'");
    target.upload_tv = Utils.castView(view, R.id.upload_tv, "field 'upload_tv'", TextView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_tv, "field 'all_tv' and method 'click'");
    target.all_tv = Utils.castView(view, R.id.all_tv, "field 'all_tv'", TextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.balance_tv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balance_tv'", TextView.class);
    target.rule1 = Utils.findRequiredViewAsType(source, R.id.rule1, "field 'rule1'", TextView.class);
    target.rule2 = Utils.findRequiredViewAsType(source, R.id.rule2, "field 'rule2'", TextView.class);
    target.rule3 = Utils.findRequiredViewAsType(source, R.id.rule3, "field 'rule3'", TextView.class);
    target.rule4 = Utils.findRequiredViewAsType(source, R.id.rule4, "field 'rule4'", TextView.class);
    target.falselayout = Utils.findRequiredViewAsType(source, R.id.falselayout, "field 'falselayout'", LinearLayout.class);
    target.fail_tv = Utils.findRequiredViewAsType(source, R.id.fail_tv, "field 'fail_tv'", TextView.class);
    target.js_tv = Utils.findRequiredViewAsType(source, R.id.js_tv, "field 'js_tv'", TextView.class);
    target.dz_tv = Utils.findRequiredViewAsType(source, R.id.dz_tv, "field 'dz_tv'", TextView.class);
  }

  /**
   * Nulls every bound field and removes the three click listeners, so the views no longer call
   * back into a finished activity.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bank_layout = null;
    target.bank_icon = null;
    target.bank_edit_text = null;
    target.account_edit_text = null;
    target.upload_tv = null;
    target.all_tv = null;
    target.balance_tv = null;
    target.rule1 = null;
    target.rule2 = null;
    target.rule3 = null;
    target.rule4 = null;
    target.falselayout = null;
    target.fail_tv = null;
    target.js_tv = null;
    target.dz_tv = null;

    bankLayoutView.setOnClickListener(null);
    bankLayoutView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
    allView.setOnClickListener(null);
    allView = null;

    this.target = null;
  }
}
