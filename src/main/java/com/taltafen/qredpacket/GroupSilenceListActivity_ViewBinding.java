/*
 * Butter Knife binding for GroupSilenceListActivity. The constructor finds the search box and the
 * no-results label in the given view and stores them in the activity's fields. unbind clears both
 * fields and its own activity reference, so a second unbind throws IllegalStateException.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class GroupSilenceListActivity_ViewBinding<T extends GroupSilenceListActivity> implements Unbinder {
  protected T activity;
  
  public GroupSilenceListActivity_ViewBinding(T paramT, View paramView) {
    this.activity = paramT;
    // findRequiredViewAsType throws with the field name in its message if the id is missing or the
    // view has another type.
    paramT.search_et = (EditText)Utils.findRequiredViewAsType(paramView, R.id.search_et, "field 'search_et'", EditText.class);
    paramT.mTv_noFilter = (TextView)Utils.findRequiredViewAsType(paramView, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
  }
  
  @Override
  public void unbind() {
    GroupSilenceListActivity localGroupSilenceListActivity = this.activity;
    if (localGroupSilenceListActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    localGroupSilenceListActivity.search_et = null;
    localGroupSilenceListActivity.mTv_noFilter = null;
    this.activity = null;
  }
}
