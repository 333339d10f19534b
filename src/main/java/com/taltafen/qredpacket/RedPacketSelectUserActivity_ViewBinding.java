/*
 * Butter Knife binding for RedPacketSelectUserActivity. It looks up the search box and the
 * no-result label in the source view and assigns them to the activity's fields. unbind nulls both
 * fields.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class RedPacketSelectUserActivity_ViewBinding<T extends RedPacketSelectUserActivity> implements Unbinder {
  protected T target;

  public RedPacketSelectUserActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
    target.mTv_noFilter = Utils.findRequiredViewAsType(source, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search_et = null;
    target.mTv_noFilter = null;

    this.target = null;
  }
}
