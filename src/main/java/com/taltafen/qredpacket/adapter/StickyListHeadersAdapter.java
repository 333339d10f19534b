/*
 * Adds to ListAdapter a header id and a header view for each row position, as
 * RedPacketSelectUserAdapter implements.
 */
package com.taltafen.qredpacket.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract interface StickyListHeadersAdapter extends ListAdapter {
    public abstract long getHeaderId(int position);

    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
}
