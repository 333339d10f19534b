/*
 * Binds AddCardActivity's views by id and routes clicks on the bank field and the upload button to
 * the activity's click method. The constructor finds each required view in source, casts it and
 * stores it in the target's field. The two clickable views get debouncing listeners and are also
 * kept here so that unbind can detach those listeners. unbind nulls every bound field and the
 * target, and it throws if called a second time.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class AddCardActivity_ViewBinding<T extends AddCardActivity> implements Unbinder {
  /**
   * Null after unbind; that null state is what makes a repeated unbind throw.
   */
  protected T target;

  private View bankTypeView;

  private View uploadView;

  public AddCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.real_name_tv = Utils.findRequiredViewAsType(source, R.id.real_name_tv, "field 'real_name_tv'", TextView.class);
    target.bankno_edit_text = Utils.findRequiredViewAsType(source, R.id.bankno_edit_text, "field 'bankno_edit_text'", EditText.class);
    // Looked up first as a plain View so the same reference can be cast into the field and also
    // carry the click listener.
    view = Utils.findRequiredView(source, R.id.banktype_edit_text, "field 'banktype_edit_text' and method 'click'");
    target.banktype_edit_text = Utils.castView(view, R.id.banktype_edit_text, "field 'banktype_edit_text'", TextView.class);
    bankTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.phone_edit_text = Utils.findRequiredViewAsType(source, R.id.phone_edit_text, "field 'phone_edit_text'", EditText.class);
    view = Utils.findRequiredView(source, R.id.upload_tv, "field 'upload_tv' and method 'click'");
    target.upload_tv = Utils.castView(view, R.id.upload_tv, "field 'upload_tv'", TextView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.xieyi_img = Utils.findRequiredViewAsType(source, R.id.xieyi_img, "field 'xieyi_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.real_name_tv = null;
    target.bankno_edit_text = null;
    target.banktype_edit_text = null;
    target.phone_edit_text = null;
    target.upload_tv = null;
    target.xieyi_img = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // listener, which refers back to the activity.
    bankTypeView.setOnClickListener(null);
    bankTypeView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;

    this.target = null;
  }
}
