/*
 * Binds SearchFriendInfoActivity's view fields from a root view and routes clicks on right_tv,
 * add_friend_tv and back_layout to its click method. The constructor looks up each view by id and
 * requires it to exist. It keeps the three clickable views so that unbind can detach their
 * listeners. unbind clears every field on the activity and on itself, and can succeed only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;

public class SearchFriendInfoActivity_ViewBinding<T extends SearchFriendInfoActivity> implements Unbinder {
  protected T target;

  /**
   * These three views are held only so that unbind can remove the click listeners the constructor
   * sets on them.
   */
  private View rightTvView;

  private View addFriendTvView;

  private View backLayoutView;

  public SearchFriendInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view is of the wrong type. Its
    // description string names the field in that error.
    target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'right_tv' and method 'click'");
    target.right_tv = Utils.castView(view, R.id.right_tv, "field 'right_tv'", TextView.class);
    rightTvView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // fast double tap on right_tv does not simply fire click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.search_header = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'search_header'", SelectableRoundedImageView.class);
    target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
    target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
    target.signature_tv = Utils.findRequiredViewAsType(source, R.id.signature_tv, "field 'signature_tv'", TextView.class);
    target.reason_edit = Utils.findRequiredViewAsType(source, R.id.reason_edit, "field 'reason_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_friend_tv, "field 'add_friend_tv' and method 'click'");
    target.add_friend_tv = Utils.castView(view, R.id.add_friend_tv, "field 'add_friend_tv'", TextView.class);
    addFriendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // back_layout has no field on the activity; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'click'");
    backLayoutView = view;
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
    // A second call finds target null and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.left_tv = null;
    target.right_tv = null;
    target.search_header = null;
    target.name_tv = null;
    target.number_tv = null;
    target.signature_tv = null;
    target.reason_edit = null;
    target.add_friend_tv = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
    addFriendTvView.setOnClickListener(null);
    addFriendTvView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;

    this.target = null;
  }
}
