/*
 * Shows one notice whose sender name, time and body arrive as the intent extras UserName, Ctime
 * and Text. NoticeInfoActivity_ViewBinding fills the four view fields, and initView copies the
 * extras into them and makes the back row close the screen.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.StatusBarUtils;

public class NoticeInfoActivity extends KTBaseActivity {

    /**
     * This id comes from the io.rong.imkit library's resources, not the app's R class.
     */
    @BindView(io.rong.imkit.R.id.title)
    TextView title;
    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.content_tv)
    TextView content_tv;


    String text;
    String ctime;
    String userName;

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
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.other);
        setHeadVisibility(View.GONE);

        text = getIntent().getStringExtra("Text");
        ctime = getIntent().getStringExtra("Ctime");
        userName = getIntent().getStringExtra("UserName");

        // A missing extra yields null, which TextView.setText shows as empty text.
        title.setText(userName);
        time_tv.setText(ctime);
        content_tv.setText(text);

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_info);


    }
}
