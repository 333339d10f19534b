/*
 * Binds thirteen views from an inflated layout into fields of a CZActivity and later clears them.
 * The constructor looks up each id under the given root view and assigns the typed result to the
 * matching field. unbind nulls those fields and drops the stored activity, so it can succeed only
 * once per binding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.view.CustomExpandableListView;
import com.taltafen.qredpacket.view.MyGridView;

public class CZActivity_ViewBinding<T extends CZActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; a null value marks the binding as already
     * cleared.
     */
    protected T target;

    /**
     * Each lookup throws IllegalStateException naming the field when the id is missing under
     * source, so a layout mismatch fails here at construction rather than later as a null field.
     */
    public CZActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.type_layout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'type_layout'", LinearLayout.class);
        target.je_grid_view = Utils.findRequiredViewAsType(source, R.id.je_grid_view, "field 'je_grid_view'", MyGridView.class);
        target.cz_tv = Utils.findRequiredViewAsType(source, R.id.cz_tv, "field 'cz_tv'", TextView.class);
        target.ysf_layout = Utils.findRequiredViewAsType(source, R.id.ysf_layout, "field 'ysf_layout'", LinearLayout.class);
        target.bank_layout1 = Utils.findRequiredViewAsType(source, R.id.bank_layout1, "field 'bank_layout1'", LinearLayout.class);
        target.hint_tv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hint_tv'", TextView.class);
        target.bank_layout2 = Utils.findRequiredViewAsType(source, R.id.bank_layout2, "field 'bank_layout2'", LinearLayout.class);
        target.android_img1 = Utils.findRequiredViewAsType(source, R.id.android_img1, "field 'android_img1'", ImageView.class);
        target.android_img2 = Utils.findRequiredViewAsType(source, R.id.android_img2, "field 'android_img2'", ImageView.class);
        // name_tv, account_tv and bank_tv are bound as EditText, not TextView, so the activity can
        // read user input from them.
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", EditText.class);
        target.account_tv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'account_tv'", EditText.class);
        target.bank_tv = Utils.findRequiredViewAsType(source, R.id.bank_tv, "field 'bank_tv'", EditText.class);
        target.exListView = Utils.findRequiredViewAsType(source, R.id.exListView, "field 'exListView'", CustomExpandableListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws here, because the first call set target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every field stops the activity from keeping references to views after unbinding.
        target.type_layout = null;
        target.je_grid_view = null;
        target.cz_tv = null;
        target.ysf_layout = null;
        target.bank_layout1 = null;
        target.hint_tv = null;
        target.bank_layout2 = null;
        target.android_img1 = null;
        target.android_img2 = null;
        target.name_tv = null;
        target.account_tv = null;
        target.bank_tv = null;
        target.exListView = null;

        this.target = null;
    }
}
