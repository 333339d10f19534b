/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (Chris Banes' Android-PullToRefresh),
 * which no registry here serves. A small local replacement: a PullToRefreshBase around a ListView,
 * with the adapter and item-click setters this project calls. Like the library's list, it holds
 * a header row (its loading view), so item positions start at 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        lv.setId(android.R.id.list);
        // the library's loading header: list positions count it as row 0
        lv.addHeaderView(new android.view.View(context), null, false);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
