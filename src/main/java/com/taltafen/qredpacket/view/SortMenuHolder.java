/*
 * Tracks four sort options in a menu layout, highlights the chosen one and sends their clicks to
 * one shared listener. findViews must run before select or setClickListeners, since both use the
 * views it fills.
 */
package com.taltafen.qredpacket.view;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;

public class SortMenuHolder {

    private View rootView;// 总的布局

    private LinearLayout mrPxLayout, onlinePxLayout, hyPxLayout, addTimePxLayout;
    private TextView mrPxTv, onlinePxTv, hyPxTv, addTimePxTv;


    public SortMenuHolder(View rootView) {
        this.rootView = rootView;
    }

    //设置所有排序颜色为黑色
    private void resetColors() {
        mrPxTv.setTextColor(Color.parseColor("#060908"));
        onlinePxTv.setTextColor(Color.parseColor("#060908"));
        hyPxTv.setTextColor(Color.parseColor("#060908"));
        addTimePxTv.setTextColor(Color.parseColor("#060908"));
    }

    /**
     * 初始化控件
     */
    public void findViews() {
        mrPxLayout = rootView.findViewById(R.id.mr_px);
        mrPxTv = rootView.findViewById(R.id.mr_px_tv);
        onlinePxLayout = rootView.findViewById(R.id.online_px);
        onlinePxTv = rootView.findViewById(R.id.online_px_tv);
        hyPxLayout = rootView.findViewById(R.id.hy_px);
        hyPxTv = rootView.findViewById(R.id.hy_px_tv);
        addTimePxLayout = rootView.findViewById(R.id.add_time_px);
        addTimePxTv = rootView.findViewById(R.id.add_time_px_tv);
    }

    /**
     * Index 0 to 3 highlights mrPxTv, onlinePxTv, hyPxTv and addTimePxTv in that order; any other
     * value leaves all four in the reset colour.
     */
    public void select(int i) {
        // Resetting first keeps at most one option highlighted, e.g. select(1) after select(0)
        // turns option 0 back to the reset colour.
        resetColors();
        switch (i) {
            case 0: {
                mrPxTv.setTextColor(Color.parseColor("#4CCDA1"));
                break;
            }
            case 1: {
                onlinePxTv.setTextColor(Color.parseColor("#4CCDA1"));
                break;
            }
            case 2: {
                hyPxTv.setTextColor(Color.parseColor("#4CCDA1"));
                break;
            }
            case 3: {
                addTimePxTv.setTextColor(Color.parseColor("#4CCDA1"));
                break;
            }
        }
    }

    /**
     * One listener serves all four layouts, so it must branch on the clicked view's id.
     */
    public void setClickListeners(View.OnClickListener onClickListener) {
        mrPxLayout.setOnClickListener(onClickListener);
        onlinePxLayout.setOnClickListener(onClickListener);
        hyPxLayout.setOnClickListener(onClickListener);
        addTimePxLayout.setOnClickListener(onClickListener);
    }


}
