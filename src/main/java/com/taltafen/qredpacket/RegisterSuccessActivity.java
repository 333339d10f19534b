/*
 * Shows the account number that was just registered, passed in under the intent extra "u_zh".
 * Tapping the login text stores that account in the static KTApplication.u_zh and then finishes
 * the screen.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;

public class RegisterSuccessActivity extends KTBaseActivity {
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.login_tv)
    TextView login_tv;
    String account;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
    }

    @Override
    public void initView() {
        setTitle("注册成功", R.mipmap.back_img);
        setNewActionBar();
        // If the extra is missing, account is null, so the label shows nothing and null is stored
        // on tap.
        account = getIntent().getStringExtra("u_zh");
        number_tv.setText(account);
        login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is written to the shared static field before finish so that it
                // outlives this screen.
                KTApplication.u_zh = account;
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        // The layout is set in onCreate through setContentView; this returns 0.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
