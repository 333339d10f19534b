/*
 * Shows a simple screen with a title bar and one button that closes the activity. The layout is
 * set in onCreate, while the title and the button listener are set up in initView.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

public class FKSuccessActivity extends KTBaseActivity {

    @BindView(R.id.back_layout_bt)
    TextView back_layout_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fksuccess);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("意见反馈",R.mipmap.back_img);
        setNewActionBar();
        back_layout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns the user to whatever activity is below this one in the task.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is set directly in onCreate.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
