/*
 * Turns taps on the four sort options into one of the sort modes 0 to 3 and hands that mode to a
 * SortListener.
 */
package com.taltafen.qredpacket.contract;

import android.view.View;

import com.taltafen.haihai.R;

public class SortClickListener implements View.OnClickListener {
    SortListener listener;

    public SortClickListener(SortListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Default sort gives 0, online gives 1, hy_px gives 2 and add time gives 3; taps on other
        // views are ignored.
        switch (v.getId()) {
            case R.id.mr_px:
                listener.onSortChanged(0);
                break;
            case R.id.online_px:
                listener.onSortChanged(1);
                break;
            case R.id.hy_px:
                listener.onSortChanged(2);
                break;
            case R.id.add_time_px:
                listener.onSortChanged(3);
                break;
        }
    }

    public interface SortListener {
        void onSortChanged(int sortMode);
    }
}
