/*
 * Binds AccountActivity's annotated fields to views found in the source view. The constructor
 * looks up each view by id and assigns it to the target's fields. For the top-up, withdraw and
 * record rows, it also keeps the view and attaches a listener that forwards to target.click.
 * unbind undoes all of this by nulling the fields, removing those three listeners and clearing
 * target, so a second unbind throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class AccountActivity_ViewBinding<T extends AccountActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; its null value is what marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; the same holds for the next two fields.
   */
  private View czLayoutView;

  private View txLayoutView;

  private View rpRecordLayoutView;

  public AccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.back_layout = Utils.findRequiredViewAsType(source, R.id.back_layout, "field 'back_layout'", ImageView.class);
    target.amount_tv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amount_tv'", TextView.class);
    // Throws if the id is missing from the layout; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.cz_layout, "field 'cz_layout' and method 'click'");
    // Checks that the found view is a RelativeLayout before assigning it to the field.
    target.cz_layout = Utils.castView(view, R.id.cz_layout, "field 'cz_layout'", RelativeLayout.class);
    czLayoutView = view;
    // Butter Knife's debouncing listener drops a second click that comes before the first has been
    // handled, so one double tap cannot start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_layout, "field 'tx_layout' and method 'click'");
    target.tx_layout = Utils.castView(view, R.id.tx_layout, "field 'tx_layout'", RelativeLayout.class);
    txLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rp_record_layout, "field 'rp_record_layout' and method 'click'");
    target.rp_record_layout = Utils.castView(view, R.id.rp_record_layout, "field 'rp_record_layout'", RelativeLayout.class);
    rpRecordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These two rows get no listener here; AccountActivity.initView sets their click handlers
    // itself.
    target.my_zd_layout = Utils.findRequiredViewAsType(source, R.id.my_zd_layout, "field 'my_zd_layout'", RelativeLayout.class);
    target.my_card_layout = Utils.findRequiredViewAsType(source, R.id.my_card_layout, "field 'my_card_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_layout = null;
    target.amount_tv = null;
    target.cz_layout = null;
    target.tx_layout = null;
    target.rp_record_layout = null;
    target.my_zd_layout = null;
    target.my_card_layout = null;

    // Detaching the listeners drops their references to target, so the views no longer keep the
    // activity alive.
    czLayoutView.setOnClickListener(null);
    czLayoutView = null;
    txLayoutView.setOnClickListener(null);
    txLayoutView = null;
    rpRecordLayoutView.setOnClickListener(null);
    rpRecordLayoutView = null;

    // Cleared last, after all fields are nulled, so the guard above trips on any later call.
    this.target = null;
  }
}
