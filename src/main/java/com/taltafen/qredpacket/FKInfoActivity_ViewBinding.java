/*
 * Connects an FKInfoActivity to its view tree. The constructor finds five required views by ID,
 * casts them to TextView or LinearLayout and assigns them to the activity's fields, with no
 * listeners attached. unbind() clears those fields and then its own target, so it can run only
 * once; a second call throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class FKInfoActivity_ViewBinding<T extends FKInfoActivity> implements Unbinder {
  protected T target;

  public FKInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.detail_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv, "field 'detail_tv'", TextView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
    target.fk_tv = Utils.findRequiredViewAsType(source, R.id.fk_tv, "field 'fk_tv'", TextView.class);
    target.hf_tv = Utils.findRequiredViewAsType(source, R.id.hf_tv, "field 'hf_tv'", TextView.class);
    // hf_layout is the container FKInfoActivity hides when the entry's state is "0".
    target.hf_layout = Utils.findRequiredViewAsType(source, R.id.hf_layout, "field 'hf_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detail_tv = null;
    target.time_tv = null;
    target.fk_tv = null;
    target.hf_tv = null;
    target.hf_layout = null;

    this.target = null;
  }
}
