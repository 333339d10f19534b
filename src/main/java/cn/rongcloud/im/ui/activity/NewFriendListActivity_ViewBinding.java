/*
 * Fills the activity's two view fields from the given layout when constructed and sets them back
 * to null on unbind, which may run only once per binding.
 */
package cn.rongcloud.im.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class NewFriendListActivity_ViewBinding<T extends NewFriendListActivity> implements Unbinder {
  protected T target;

  public NewFriendListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife throws if either id is missing from the layout or has another view type; the
    // quoted field name goes into that error message.
    target.phone_layout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phone_layout'", RelativeLayout.class);
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone_layout = null;
    target.search_et = null;

    // Dropping the target makes any later unbind call fail at the check above.
    this.target = null;
  }
}
