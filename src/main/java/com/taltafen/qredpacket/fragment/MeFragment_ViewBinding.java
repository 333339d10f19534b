/*
 * Connects a MeFragment's view fields and its single click(View) handler to the views inside an
 * inflated layout, and later detaches them. The constructor looks up each id under source and
 * stores the typed views in the fragment's fields. For fourteen of those views it also attaches a
 * debounced listener that forwards the tapped view to target.click, and keeps an untyped reference
 * to each in a private field. unbind() may be called at most once after construction: it nulls the
 * 25 fragment fields, removes each listener, then drops the target.
 */
package com.taltafen.qredpacket.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.sight.R;

public class MeFragment_ViewBinding<T extends MeFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses null here to detect a second call.
   */
  protected T target;

  /**
   * Untyped references to the clickable views, kept only so unbind() can remove their listeners;
   * right_tv's view lives only in rightView, since the fragment has no field for it.
   */
  private View photoImgView;
  private View nickNameView;
  private View signView;
  private View backMoneyView;
  private View twoCodeView;
  private View accountView;
  private View authorView;
  private View kfView;
  private View settingView;
  private View accountManageView;
  private View haihaiView;
  private View taobaoView;
  private View editView;
  private View rightView;

  /**
   * source is the root that is searched. Each required lookup throws when an id is missing under
   * it, and the quoted description names the field or method in the message, so a layout lacking
   * any of these ids fails here rather than later with a null field.
   */
  public MeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Only this id comes from the imported io.rong.sight.R class. Every other id is qualified with
    // com.taltafen.haihai.R.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", PullToRefreshScrollView.class);
    // Scratch variable reused for every view that needs both a fragment field and a listener.
    View view;
    // Looked up untyped first so the same View can be cast for the fragment field and kept as-is
    // for listener removal; castView throws if the view is not a CircularImageView.
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.photo_img, "field 'photo_img' and method 'click'");
    target.photo_img = Utils.castView(view, com.taltafen.haihai.R.id.photo_img, "field 'photo_img'", CircularImageView.class);
    photoImgView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before a pending one is handled.
    // Every listener in this constructor calls the same click method, so click() receives the
    // tapped view and must branch on it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.nick_name_tv, "field 'nick_name_tv' and method 'click'");
    target.nick_name_tv = Utils.castView(view, com.taltafen.haihai.R.id.nick_name_tv, "field 'nick_name_tv'", TextView.class);
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.sign_tv, "field 'sign_tv' and method 'click'");
    target.sign_tv = Utils.castView(view, com.taltafen.haihai.R.id.sign_tv, "field 'sign_tv'", TextView.class);
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // No listener is bound here, so number_tv has no private field and unbind() only nulls the
    // fragment field.
    target.number_tv = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.number_tv, "field 'number_tv'", TextView.class);
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.back_money_layout, "field 'back_money_layout' and method 'click'");
    target.back_money_layout = Utils.castView(view, com.taltafen.haihai.R.id.back_money_layout, "field 'back_money_layout'", RelativeLayout.class);
    backMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.two_code_layout, "field 'two_code_layout' and method 'click'");
    target.two_code_layout = Utils.castView(view, com.taltafen.haihai.R.id.two_code_layout, "field 'two_code_layout'", RelativeLayout.class);
    twoCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // A second CircularImageView, bound as a field only; taps on it are not forwarded by this
    // class.
    target.photo_img1 = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.photo_img1, "field 'photo_img1'", CircularImageView.class);
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.account_layout, "field 'account_layout' and method 'click'");
    target.account_layout = Utils.castView(view, com.taltafen.haihai.R.id.account_layout, "field 'account_layout'", RelativeLayout.class);
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.account_tv = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.account_tv, "field 'account_tv'", TextView.class);
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.author_layout, "field 'author_layout' and method 'click'");
    target.author_layout = Utils.castView(view, com.taltafen.haihai.R.id.author_layout, "field 'author_layout'", RelativeLayout.class);
    authorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // author_tv and author_status_tv sit beside author_layout but are display-only; only the
    // layout forwards clicks.
    target.author_tv = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.author_tv, "field 'author_tv'", TextView.class);
    target.author_status_tv = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.author_status_tv, "field 'author_status_tv'", TextView.class);
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.kf_layout, "field 'kf_layout' and method 'click'");
    target.kf_layout = Utils.castView(view, com.taltafen.haihai.R.id.kf_layout, "field 'kf_layout'", RelativeLayout.class);
    kfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.setting_layout, "field 'setting_layout' and method 'click'");
    target.setting_layout = Utils.castView(view, com.taltafen.haihai.R.id.setting_layout, "field 'setting_layout'", RelativeLayout.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.account_manage_layout, "field 'account_manage_layout' and method 'click'");
    target.account_manage_layout = Utils.castView(view, com.taltafen.haihai.R.id.account_manage_layout, "field 'account_manage_layout'", RelativeLayout.class);
    accountManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.haihai_layout, "field 'haihai_layout' and method 'click'");
    target.haihai_layout = Utils.castView(view, com.taltafen.haihai.R.id.haihai_layout, "field 'haihai_layout'", RelativeLayout.class);
    haihaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.taobao_layout, "field 'taobao_layout' and method 'click'");
    target.taobao_layout = Utils.castView(view, com.taltafen.haihai.R.id.taobao_layout, "field 'taobao_layout'", RelativeLayout.class);
    taobaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.edit_layout, "field 'edit_layout' and method 'click'");
    target.edit_layout = Utils.castView(view, com.taltafen.haihai.R.id.edit_layout, "field 'edit_layout'", RelativeLayout.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These six views are assigned to the fragment with a type check and no listener, so no click
    // handling for them is set up in this class.
    target.account_safe_layout = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.account_safe_layout, "field 'account_safe_layout'", RelativeLayout.class);
    target.exit_tv = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.exit_tv, "field 'exit_tv'", TextView.class);
    target.version_tv = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.version_tv, "field 'version_tv'", TextView.class);
    target.version_select_layout = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.version_select_layout, "field 'version_select_layout'", RelativeLayout.class);
    target.clear_layout = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.clear_layout, "field 'clear_layout'", RelativeLayout.class);
    target.saoyisao_layout = Utils.findRequiredViewAsType(source, com.taltafen.haihai.R.id.saoyisao_layout, "field 'saoyisao_layout'", RelativeLayout.class);
    // Bound for its click only, with no fragment field, which is why the lookup description
    // mentions only the method.
    view = Utils.findRequiredView(source, com.taltafen.haihai.R.id.right_tv, "method 'click'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Call once when the fragment's view goes away. Afterwards the fragment's fields are null and
   * none of these views holds a listener that refers to the fragment.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of dereferencing the listener
    // fields that the first call cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field the constructor set, 25 in all, including those with no listener, so the
    // fragment stops referencing the old view tree.
    target.scrollView = null;
    target.photo_img = null;
    target.nick_name_tv = null;
    target.sign_tv = null;
    target.number_tv = null;
    target.back_money_layout = null;
    target.two_code_layout = null;
    target.photo_img1 = null;
    target.account_layout = null;
    target.account_tv = null;
    target.author_layout = null;
    target.author_tv = null;
    target.author_status_tv = null;
    target.kf_layout = null;
    target.setting_layout = null;
    target.account_manage_layout = null;
    target.haihai_layout = null;
    target.taobao_layout = null;
    target.edit_layout = null;
    target.account_safe_layout = null;
    target.exit_tv = null;
    target.version_tv = null;
    target.version_select_layout = null;
    target.clear_layout = null;
    target.saoyisao_layout = null;

    // Setting the listener to null removes the anonymous class that holds target, so the views no
    // longer keep the fragment reachable.
    photoImgView.setOnClickListener(null);
    photoImgView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    signView.setOnClickListener(null);
    signView = null;
    backMoneyView.setOnClickListener(null);
    backMoneyView = null;
    twoCodeView.setOnClickListener(null);
    twoCodeView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    authorView.setOnClickListener(null);
    authorView = null;
    kfView.setOnClickListener(null);
    kfView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    accountManageView.setOnClickListener(null);
    accountManageView = null;
    haihaiView.setOnClickListener(null);
    haihaiView = null;
    taobaoView.setOnClickListener(null);
    taobaoView = null;
    editView.setOnClickListener(null);
    editView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    // Cleared last; this is what the null check above tests on the next call.
    this.target = null;
  }
}
