/*
 * Wires the three view fields of SendFriendRequestActivity and routes clicks on right_tv and
 * back_layout to its click method. Both listeners are DebouncingOnClickListener instances, which
 * drop rapid repeat clicks. The two clickable views are kept so unbind can detach their listeners
 * before it nulls the fields and the target; a second unbind throws.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class SendFriendRequestActivity_ViewBinding<T extends SendFriendRequestActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener from the same view instance.
   */
  private View rightView;
  private View backView;

  public SendFriendRequestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    // Looked up once as a plain View so the same instance serves both the field and the click
    // listener; the message names both uses for the error thrown if the id is missing.
    View rightviewview = Utils.findRequiredView(source, R.id.right_tv, "field 'right_tv' and method 'click'");
    target.right_tv = Utils.castView(rightviewview, R.id.right_tv, "field 'right_tv'", TextView.class);
    rightView = rightviewview;
    rightviewview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.reason_edit = Utils.findRequiredViewAsType(source, R.id.reason_edit, "field 'reason_edit'", EditText.class);
    // back_layout has no field in the activity; it is looked up only to attach the click listener.
    View backviewview = Utils.findRequiredView(source, R.id.back_layout, "method 'click'");
    backView = backviewview;
    backviewview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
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

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the unbound activity.
    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
