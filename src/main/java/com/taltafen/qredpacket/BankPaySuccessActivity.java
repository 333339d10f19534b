package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

/**
 * Shown after a bank-card transfer recharge was submitted (CardTransferRecharge): the money is
 * credited once the transfer has been checked.
 */
public class BankPaySuccessActivity extends KTBaseActivity {

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_pay_success);
    }

    @Override
    public void initView() {
        setTitle("充值", R.mipmap.back_img);
        setNewActionBar();
        ((TextView) findViewById(R.id.pay_success_tv)).setText("充值申请已提交，审核通过后将到账");
        findViewById(R.id.pay_success_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
