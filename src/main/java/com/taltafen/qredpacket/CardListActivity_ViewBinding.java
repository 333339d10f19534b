/*
 * Looks up CardListActivity's card list and add button in the source view by id and assigns them
 * to the activity. A missing view or one of the wrong type fails here; unbind clears both fields.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;

public class CardListActivity_ViewBinding<T extends CardListActivity> implements Unbinder {
  protected T target;

  public CardListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.card_list_view = Utils.findRequiredViewAsType(source, R.id.card_list_view, "field 'card_list_view'", ListView.class);
    target.add_card_tv = Utils.findRequiredViewAsType(source, R.id.add_card_tv, "field 'add_card_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.card_list_view = null;
    target.add_card_tv = null;

    this.target = null;
  }
}
