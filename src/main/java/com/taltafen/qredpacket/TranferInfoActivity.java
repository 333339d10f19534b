/*
 * Shows the details of one transfer, passed in the intent as a serialized GetOrderDetailBean under
 * "bean". initView writes a headline, the amount with a yuan suffix, the recipient name, the order
 * number, the time and the note into the bound TextViews.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;

public class TranferInfoActivity extends KTBaseActivity {


    @BindView(R.id.who_name_tv)
    TextView who_name_tv;
    @BindView(R.id.account_tv)
    TextView account_tv;
    @BindView(R.id.touser_tv)
    TextView touser_tv;
    @BindView(R.id.order_tv)
    TextView order_tv;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.note_tv)
    TextView note_tv;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranfer_info);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    GetOrderDetailBean detail;

    @Override
    public void initView() {
        setTitle("", R.mipmap.back_img);
        setViewLines(8);
        setNewActionBar();

        // Callers must always supply "bean": if the extra is absent, detail is null and the next
        // line fails.
        detail = (GetOrderDetailBean) getIntent().getSerializableExtra("bean");

        // The headline depends on direction. When the sender account from_zh equals the logged-in
        // user's u_id, it says the money went to the recipient; otherwise it names the sender as
        // having paid in.
        if(detail.getFrom_zh().equals(UserCahe.getInstance().getUser().getU_id())){
            who_name_tv.setText("钱已转入"+detail.getTo_name()+"的账户");
        }else{
            who_name_tv.setText(detail.getFrom_name()+"向您的账户转入钱");
        }
        account_tv.setText(detail.getAmount()+"元");
        touser_tv.setText(detail.getTo_name());
        order_tv.setText(detail.getO_dh());
        time_tv.setText(detail.getCreateTime());
        note_tv.setText(detail.getNote());

    }
}
