/*
 * Connects ZXAccountActivity to its layout. The constructor finds the four views in source,
 * assigns them to the activity's fields and sends clicks on send_code_tv and upload_tv to click().
 * unbind undoes all of this.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class ZXAccountActivity_ViewBinding<T extends ZXAccountActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the send_code_tv view so unbind can remove its click listener.
   */
  private View view2131755395;

  /**
   * Holds the upload_tv view for the same purpose.
   */
  private View view2131755335;

  public ZXAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    view2131755395 = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_tv, "field 'upload_tv' and method 'click'");
    target.upload_tv = Utils.castView(view, R.id.upload_tv, "field 'upload_tv'", TextView.class);
    view2131755335 = view;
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
    // target is set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_tv = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.upload_tv = null;

    view2131755395.setOnClickListener(null);
    view2131755395 = null;
    view2131755335.setOnClickListener(null);
    view2131755335 = null;

    this.target = null;
  }
}
