/*
 * Connects an AddContactsActivity to its inflated layout. The constructor looks up each view by id
 * in source, casts it to the field's type and stores it in the activity's fields. For nine of
 * those views it also installs a click listener that forwards to the activity's click method, and
 * keeps the view so the listener can be removed later. unbind reverses all of this and may be
 * called only once per binding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CircularImageView;

public class AddContactsActivity_ViewBinding<T extends AddContactsActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is what makes a second unbind call
   * fail.
   */
  protected T target;

  /**
   * The nine View fields below are the clickable views kept only so unbind can detach their
   * listeners.
   */
  private View backLayoutView;

  private View leftLayoutView;

  private View addPhoneLayoutView;

  private View saoYiSaoView;

  private View findGroupLayoutView;

  private View searchResultView;

  private View findFriendLayoutView;

  private View rightLayoutView;

  private View saoYiSao1View;

  /**
   * Each lookup uses Butter Knife's Utils, which throws when a required view is missing or has the
   * wrong type. The quoted description names the field and method in that error message.
   */
  public AddContactsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The view is found once as a plain View, then cast for the field, so one lookup serves both
    // the field and the click listener.
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'back_layout' and method 'click'");
    target.back_layout = Utils.castView(view, R.id.back_layout, "field 'back_layout'", LinearLayout.class);
    backLayoutView = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been released, so a quick double tap does not run click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The title comes from the io.rong.imkit resource ids, not the app's own R class, so the
    // layout must contain a view with that library id.
    target.title = Utils.findRequiredViewAsType(source, io.rong.imkit.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_layout, "field 'left_layout' and method 'click'");
    target.left_layout = Utils.castView(view, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
    leftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // left_view and right_view are plain View fields, so no cast is needed and the result of
    // findRequiredView is assigned directly.
    target.left_view = Utils.findRequiredView(source, R.id.left_view, "field 'left_view'");
    view = Utils.findRequiredView(source, R.id.right_layout, "field 'right_layout' and method 'click'");
    target.right_layout = Utils.castView(view, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);
    rightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.right_view = Utils.findRequiredView(source, R.id.right_view, "field 'right_view'");
    view = Utils.findRequiredView(source, R.id.find_friend_layout, "field 'find_friend_layout' and method 'click'");
    target.find_friend_layout = Utils.castView(view, R.id.find_friend_layout, "field 'find_friend_layout'", LinearLayout.class);
    findFriendLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.search_friend_edit = Utils.findRequiredViewAsType(source, R.id.search_friend_edit, "field 'search_friend_edit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.find_group_layout, "field 'find_group_layout' and method 'click'");
    target.find_group_layout = Utils.castView(view, R.id.find_group_layout, "field 'find_group_layout'", LinearLayout.class);
    findGroupLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.find_group_edit = Utils.findRequiredViewAsType(source, R.id.find_group_edit, "field 'find_group_edit'", TextView.class);
    target.left_bottom_layout = Utils.findRequiredViewAsType(source, R.id.left_bottom_layout, "field 'left_bottom_layout'", LinearLayout.class);
    // search_result is both a field and a click target, and the activity keeps it hidden until a
    // lookup succeeds.
    view = Utils.findRequiredView(source, R.id.search_result, "field 'search_result' and method 'click'");
    target.search_result = Utils.castView(view, R.id.search_result, "field 'search_result'", LinearLayout.class);
    searchResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.search_header = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'search_header'", CircularImageView.class);
    target.search_name = Utils.findRequiredViewAsType(source, R.id.search_name, "field 'search_name'", TextView.class);
    target.group_list_view = Utils.findRequiredViewAsType(source, R.id.group_list_view, "field 'group_list_view'", ListView.class);
    // add_phone_layout gets the same forwarding listener as the others, and click decides what the
    // tap does.
    view = Utils.findRequiredView(source, R.id.add_phone_layout, "field 'add_phone_layout' and method 'click'");
    target.add_phone_layout = Utils.castView(view, R.id.add_phone_layout, "field 'add_phone_layout'", RelativeLayout.class);
    addPhoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_saoYiSao, "field 'll_saoYiSao' and method 'click'");
    target.ll_saoYiSao = Utils.castView(view, R.id.ll_saoYiSao, "field 'll_saoYiSao'", RelativeLayout.class);
    saoYiSaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The two scan entries get separate listeners but both go to the same click method, which
    // tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.ll_saoYiSao1, "field 'll_saoYiSao1' and method 'click'");
    target.ll_saoYiSao1 = Utils.castView(view, R.id.ll_saoYiSao1, "field 'll_saoYiSao1'", RelativeLayout.class);
    saoYiSao1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Must run at most once. It nulls every bound field on the activity, then detaches and releases
   * each stored click view, so the activity no longer holds the layout.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of failing on the cleared view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back_layout = null;
    target.title = null;
    target.left_layout = null;
    target.left_view = null;
    target.right_layout = null;
    target.right_view = null;
    target.find_friend_layout = null;
    target.search_friend_edit = null;
    target.find_group_layout = null;
    target.find_group_edit = null;
    target.left_bottom_layout = null;
    target.search_result = null;
    target.search_header = null;
    target.search_name = null;
    target.group_list_view = null;
    target.add_phone_layout = null;
    target.ll_saoYiSao = null;
    target.ll_saoYiSao1 = null;

    // Listeners are removed before the references are dropped, so later taps on a view that is
    // still alive do not reach click.
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    leftLayoutView.setOnClickListener(null);
    leftLayoutView = null;
    rightLayoutView.setOnClickListener(null);
    rightLayoutView = null;
    findFriendLayoutView.setOnClickListener(null);
    findFriendLayoutView = null;
    findGroupLayoutView.setOnClickListener(null);
    findGroupLayoutView = null;
    searchResultView.setOnClickListener(null);
    searchResultView = null;
    addPhoneLayoutView.setOnClickListener(null);
    addPhoneLayoutView = null;
    saoYiSaoView.setOnClickListener(null);
    saoYiSaoView = null;
    saoYiSao1View.setOnClickListener(null);
    saoYiSao1View = null;

    // Cleared last, after all fields and listeners, so any later unbind is caught by the check
    // above.
    this.target = null;
  }
}
