/*
 * Connects PicCodeActivity's fields to the inflated layout. The constructor looks up four required
 * views by id, and routes clicks on send_code_tv and upload_tv to target.click through debouncing
 * listeners. unbind reverses this by clearing the fields and listeners, and can succeed only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class PicCodeActivity_ViewBinding<T extends PicCodeActivity> implements Unbinder {
  protected T target;

  /**
   * The two click-bound views are kept so unbind can detach the listeners installed here.
   */
  private View sendCodeView;

  private View uploadView;

  public PicCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.phone_tv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phone_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_code_tv, "field 'send_code_tv' and method 'click'");
    target.send_code_tv = Utils.castView(view, R.id.send_code_tv, "field 'send_code_tv'", TextView.class);
    sendCodeView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a double tap does not start
    // two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.code_edit_text = Utils.findRequiredViewAsType(source, R.id.code_edit_text, "field 'code_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_tv, "field 'upload_tv' and method 'click'");
    target.upload_tv = Utils.castView(view, R.id.upload_tv, "field 'upload_tv'", TextView.class);
    uploadView = view;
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
    // After the first unbind, target is null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_tv = null;
    target.send_code_tv = null;
    target.code_edit_text = null;
    target.upload_tv = null;

    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;

    this.target = null;
  }
}
