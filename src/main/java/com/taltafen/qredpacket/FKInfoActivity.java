/*
 * Read-only detail screen for one feedback entry. onCreate takes a GetHandleResultBean from the
 * intent extra "bean" and fills the text views with its detail, creation time, handling result and
 * handling time. When the bean's state is "0" the reply section is hidden, leaving only the
 * submitted content.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetHandleResultBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

public class FKInfoActivity extends KTBaseActivity {
    @BindView(R.id.detail_tv)
    TextView detail_tv;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.fk_tv)
    TextView fk_tv;
    @BindView(R.id.hf_tv)
    TextView hf_tv;
    @BindView(R.id.hf_layout)
    LinearLayout hf_layout;
    GetHandleResultBean resultBean;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_fkinfo);
        setTitle("反馈内容",R.mipmap.back_img);
        setNewActionBar();

        // The caller must put a GetHandleResultBean under "bean"; without it resultBean is null
        // and the setText calls below fail.
        resultBean = (GetHandleResultBean) getIntent().getSerializableExtra("bean");

        detail_tv.setText(resultBean.getDetail());
        time_tv.setText("发布时间:"+resultBean.getCreateTime());
        fk_tv.setText(resultBean.getHandleResult());
        hf_tv.setText("回复时间:"+resultBean.getHandleTime());

        // Only state "0" hides the reply block; any other value leaves it visible.
        if(resultBean.getState().equals("0")){
            hf_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
