/*
 * Fills GroupFragment's eight view fields from a root view and sends clicks on the two header
 * layouts to GroupFragment.click. The constructor finds each view by id and casts it to the
 * field's type; unbind clears the same fields and listeners, which allows one unbind per binding.
 */
package com.taltafen.qredpacket.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.MyListView;

/**
 * GroupFragment 的视图绑定
 * @param <T>
 */
public class GroupFragment_ViewBinding<T extends GroupFragment> implements Unbinder {
    /**
     * Fragment being bound; set to null by unbind so a second unbind is rejected.
     */
    protected T target;

    /**
     * Header view kept so unbind can remove the click listener set on it.
     */
    private View myLayoutView;
    private View allLayoutView;

    /**
     * Utils.findRequiredView throws when an id is missing from source, so the layout must contain
     * all eight ids.
     */
    public GroupFragment_ViewBinding(final T target, View source) {
        this.target = target;
        //我的群组
        View l_groupMy_layout = Utils.findRequiredView(source, R.id.l_groupMy_layout, "field 'l_groupMy_layout' and method 'click'");
        target.l_groupMy_layout = Utils.castView(l_groupMy_layout, R.id.l_groupMy_layout, "field 'l_groupMy_layout'", RelativeLayout.class);
        myLayoutView = l_groupMy_layout;
        // DebouncingOnClickListener drops rapid repeat taps before they reach click.
        l_groupMy_layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        target.my_img_tv = Utils.findRequiredViewAsType(source, R.id.my_img_tv, "field 'my_img_tv'", TextView.class);
        target.l_groupMy_tv = Utils.findRequiredViewAsType(source, R.id.l_groupMy_tv, "field 'l_groupMy_tv'", TextView.class);
        target.l_groupMy_listview = Utils.findRequiredViewAsType(source, R.id.l_groupMy_listview, "field 'l_groupMy_listview'", MyListView.class);

        //所有群组
        View l_groupAll_layout = Utils.findRequiredView(source, R.id.l_groupAll_layout, "field 'l_groupAll_layout' and method 'click'");
        target.l_groupAll_layout = Utils.castView(l_groupAll_layout, R.id.l_groupAll_layout, "field 'l_groupAll_layout'", RelativeLayout.class);
        allLayoutView = l_groupAll_layout;
        l_groupAll_layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click(clicked);
            }
        });
        target.all_img_tv = Utils.findRequiredViewAsType(source, R.id.all_img_tv, "field 'all_img_tv'", TextView.class);
        target.l_groupAll_tv = Utils.findRequiredViewAsType(source, R.id.l_groupAll_tv, "field 'l_groupAll_tv'", TextView.class);
        target.l_groupAll_listview = Utils.findRequiredViewAsType(source, R.id.l_groupAll_listview, "field 'l_groupAll_listview'", MyListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.l_groupMy_layout = null;
        target.my_img_tv = null;
        target.l_groupMy_tv = null;
        target.l_groupMy_listview = null;
        target.l_groupAll_layout = null;
        target.all_img_tv = null;
        target.l_groupAll_tv = null;
        target.l_groupAll_listview = null;

        // Removes the header listeners, which refer to the target, before the views and target are
        // released.
        myLayoutView.setOnClickListener(null);
        myLayoutView = null;
        allLayoutView.setOnClickListener(null);
        allLayoutView = null;

        this.target = null;
    }
}
