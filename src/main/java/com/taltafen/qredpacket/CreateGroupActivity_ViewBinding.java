/*
 * Connects a CreateGroupActivity to its inflated view tree. The constructor looks up each required
 * view by ID, casts it to the expected widget type and stores it in the activity's fields. It also
 * wires three of those views to the activity's one click(View) handler through debouncing
 * listeners. It keeps its own references to those three views so unbind() can detach their
 * listeners later. unbind() nulls every field it set and then target, so it can run only once.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

/**
 * T is the activity type, so a subclass of CreateGroupActivity can be bound with the same class.
 */
public class CreateGroupActivity_ViewBinding<T extends CreateGroupActivity> implements Unbinder {
  protected T target;

  /**
   * These three references are kept apart from the activity's fields because unbind() nulls those
   * fields before it removes the listeners.
   */
  private View creatLayoutView;

  private View leftTvView;

  private View selectForGroupView;

  public CreateGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the ID is missing from source. The
    // description string names the field and the method for that error message.
    view = Utils.findRequiredView(source, R.id.creat_layout, "field 'creat_layout' and method 'click'");
    target.creat_layout = Utils.castView(view, R.id.creat_layout, "field 'creat_layout'", RelativeLayout.class);
    creatLayoutView = view;
    // DebouncingOnClickListener drops clicks that come too close together, so rapid taps call
    // click() once. All three clickable views share this handler, which tells them apart by the
    // View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.create_tv = Utils.findRequiredViewAsType(source, R.id.create_tv, "field 'create_tv'", TextView.class);
    // This ID is resolved from io.rong.imkit's R class rather than the app's own.
    target.title = Utils.findRequiredViewAsType(source, io.rong.imkit.R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv' and method 'click'");
    target.left_tv = Utils.castView(view, R.id.left_tv, "field 'left_tv'", TextView.class);
    leftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.rlCtrl = Utils.findRequiredViewAsType(source, R.id.rlCtrl, "field 'rlCtrl'", RelativeLayout.class);
    // From here several field names differ from their IDs (contact_select_area, search_et,
    // sticky_list_view), so search by ID when tracing a view in the layout.
    target.scrollViewSelected = Utils.findRequiredViewAsType(source, R.id.contact_select_area, "field 'scrollViewSelected'", HorizontalScrollView.class);
    target.imageSelectedGridView = Utils.findRequiredViewAsType(source, R.id.contact_select_area_grid, "field 'imageSelectedGridView'", GridView.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEt'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.sticky_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.mTv_noFriend = Utils.findRequiredViewAsType(source, R.id.tv_noFriend, "field 'mTv_noFriend'", TextView.class);
    target.mTv_noFilter = Utils.findRequiredViewAsType(source, R.id.tv_noFilter, "field 'mTv_noFilter'", TextView.class);
    // Third and last clickable view, bound the same way as creat_layout and left_tv.
    view = Utils.findRequiredView(source, R.id.select_for_group, "field 'select_for_group' and method 'click'");
    target.select_for_group = Utils.castView(view, R.id.select_for_group, "field 'select_for_group'", RelativeLayout.class);
    selectForGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.group_select_layout = Utils.findRequiredViewAsType(source, R.id.group_select_layout, "field 'group_select_layout'", LinearLayout.class);
    target.group_select_area = Utils.findRequiredViewAsType(source, R.id.group_select_area, "field 'group_select_area'", HorizontalScrollView.class);
    target.group_select_area_grid = Utils.findRequiredViewAsType(source, R.id.group_select_area_grid, "field 'group_select_area_grid'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run, and a second call is an error rather than a
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.creat_layout = null;
    target.create_tv = null;
    target.title = null;
    target.left_tv = null;
    target.rlCtrl = null;
    target.scrollViewSelected = null;
    target.imageSelectedGridView = null;
    target.mSearchEt = null;
    target.mListView = null;
    target.mTv_noFriend = null;
    target.mTv_noFilter = null;
    target.select_for_group = null;
    target.group_select_layout = null;
    target.group_select_area = null;
    target.group_select_area_grid = null;

    // Listeners are removed through the saved views because the activity fields are already null
    // at this point.
    creatLayoutView.setOnClickListener(null);
    creatLayoutView = null;
    leftTvView.setOnClickListener(null);
    leftTvView = null;
    selectForGroupView.setOnClickListener(null);
    selectForGroupView = null;

    // Clearing target last is what makes a repeated unbind() hit the check above.
    this.target = null;
  }
}
