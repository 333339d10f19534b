/*
 * Shows a fixed "submitted, credited after review" message with two ways out. The voucher button
 * forwards this screen's extras to TransferVoucherActivity and closes; the done button just
 * closes.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

/**
 * Shown after a bank-card transfer recharge was submitted (CardTransferRecharge): the money is
 * credited once the transfer has been checked. The transfer's details (param1, amount, name,
 * cardNo, remark) go on to TransferVoucherActivity, where a screenshot of the transfer is added.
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
        findViewById(R.id.pay_voucher_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TransferVoucherActivity.class);
                // Copies every extra of the launching intent, so the voucher screen gets the same
                // transfer details without this screen knowing their keys.
                intent.putExtras(getIntent());
                startActivity(intent);
                // Closing here means back from the voucher screen skips this page.
                finish();
            }
        });
        findViewById(R.id.pay_success_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without adding a voucher.
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
