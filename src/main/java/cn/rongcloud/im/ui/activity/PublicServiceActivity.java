/*
 * Shows a screen titled for public-service accounts whose only content is one centred text saying
 * there are none. The presenter, layout id, initView and initData hooks return null, 0 or nothing,
 * so the whole screen is built in onCreate once the base setup has run.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

/**
 * The public-service accounts I follow. The app has none, so the list is shown empty.
 */
public class PublicServiceActivity extends KTBaseActivity {

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("公众号");
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无公众号");
        setContentView(empty);
    }
}
