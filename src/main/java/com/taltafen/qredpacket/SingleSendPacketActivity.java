/*
 * Lets the user enter an amount and a greeting for a red packet to one chat target, then pay for
 * it with a password. initView wires the amount box, the send button and the record links, then
 * asks the presenter for the user's info. showUserInfo stores that info, and until it arrives the
 * send button does nothing. Sending opens a pay-password dialog whose callback hands the greeting,
 * amount, target id and the dialog's string to the presenter. showMessage ends the screen with
 * result code 8888 once the presenter reports a non-empty result.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.PersonRedPacketContract;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.SingleSendPacketPresenter;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.PasswordPopup;
import com.taltafen.qredpacket.view.PayPasswordDialog;

/**
 * 个人发红包页面
 */

public class SingleSendPacketActivity extends KTBaseActivity implements PersonRedPacketContract.PersonRedPacketView {
    @BindView(R.id.account_edit_tv)
    EditText account_edit_tv;
    @BindView(R.id.cz_tv)
    TextView cz_tv;
    @BindView(R.id.r_name_edit)
    EditText r_name_edit;   //红包祝福
    /**
     * Created with this activity as its view, so presenter replies arrive in showUserInfo and
     * showMessage; bindPresenter gives the base class this same instance.
     */
    SingleSendPacketPresenter presenter = new SingleSendPacketPresenter(this);
    /**
     * Read from the launching intent's "targetId" extra in initView and passed unchanged to
     * sendRedPacket.
     */
    private String targetId;
    /**
     * Stays null until showUserInfo receives a non-null bean. The send button does nothing while
     * it is null, and its money-left string is parsed as a double for the balance check.
     */
    User user;          //个人信息
    /**
     * A new dialog is assigned each time a valid send is clicked; showMessage dismisses whichever
     * one was built last.
     */
    PayPasswordDialog payDialog;        //支付弹框

    PasswordPopup loadingDialog;
    @BindView(R.id.rp_record_tv)
    TextView rp_record_tv;
    @BindView(R.id.all_account_tv1)
    TextView all_account_tv1;


    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        // peekDecorView does not create the decor view, so before one exists there is no window
        // token and the keyboard is left alone.
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_send_packet);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setTitle("发红包", R.mipmap.back_img1);//主标题
        setActionBarBg("#FC3D43");
        settitlecolor("#FFFFFF");
        setTextRight(R.string.red_packet_record);
        setTextRightColor("#FFFFFF");
        setViewLines(8);
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                //红包记录
                Intent intent=new Intent();
                intent.setClass(mContext,RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });
        /**
         * 修改状态栏颜色
         */
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.send_red_packet_bg);
        // Read before any listener can use it; both the send callback and the presenter request
        // rely on this value.
        targetId = getIntent().getStringExtra("targetId");
        //限制输入框
        InputFilter[] filters = {new CashierInputFilter()};
        // The filter runs on every edit, so the watcher and the send button only ever parse text
        // that CashierInputFilter has let through.
        account_edit_tv.setFilters(filters);
        account_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the amount into the button label and the total line. Typing "5.2" shows
                // "塞钱 5.2元" and "￥5.2"; clearing the box restores the bare "塞钱" label and blanks
                // the total.
                if (account_edit_tv.getText().toString().equals("")) {
                    cz_tv.setText("塞钱");
                    all_account_tv1.setText("");
                } else {
                    cz_tv.setText("塞钱 " + account_edit_tv.getText().toString() + "元");
                    all_account_tv1.setText("￥"+account_edit_tv.getText().toString());
                }
            }
        });

        cz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until showUserInfo has stored the user, because the balance
                // check needs getMoneyLeft.
                if (user !=null){
                    final String amount = account_edit_tv.getText().toString();
                    String name = r_name_edit.getText().toString();
                    // Checks run in this order: an empty amount, then a balance below the amount,
                    // then an amount of exactly zero. With balance "10" and amount "12" the toast
                    // is "余额不足"; "0" or "0.00" gives the zero toast. Only an amount that passes
                    // all three checks opens the pay dialog.
                    if (StringUtils2.isEmpty(amount)) {
                        showToast("请输入金额");
                    } else if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(amount)) {
                        showToast("余额不足");
                    } else if (Double.parseDouble(amount) == 0){
                        showToast("金额必须大于0元");
                    } else {
                        // A blank greeting falls back to the default wish, the same default that
                        // showMessage puts into the result.
                        final String message = StringUtils2.isEmpty(name) ? "恭喜发财，大吉大利!" : name;
                        hideKeyboard();
                        PayPasswordDialog.Builder builder = new PayPasswordDialog.Builder(mContext);
                        payDialog = builder.create(new PayPasswordDialog.PayCallback() {
                            @Override
                            public void onResult(int type, String str) {
                                // Only callback type 3 sends the request. amount and message are
                                // final locals captured at click time, so edits made after the
                                // dialog opens are not sent.
                                if (type == 3) {
                                    presenter.sendRedPacket(message, amount, targetId, str);
                                }
                            }
                        }, amount, user.getMoneyLeft(), "", 0);
                        payDialog.show();
                    }
                }

            }
        });

        // Requested after the listeners are attached; the send button stays inert until the reply
        // reaches showUserInfo.
        presenter.loadUserInfo();

        //个人红包记录
        rp_record_tv = findViewById(R.id.rp_record_tv);
        // This link and the title bar's right-hand text both open RedPacketRecordActivity.
        rp_record_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent();
                intent.setClass(mContext,RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
    @Override
    public void showUserInfo(User bean) {
        // A null bean is ignored, so a user loaded earlier stays in place.
        if (bean != null) {
            this.user = bean;
        }
    }
    @Override
    public void showMessage(String str) {
        // An empty result string leaves the screen open. A non-empty one dismisses the pay dialog
        // and finishes with result code 8888, carrying the presenter's string under "result" and
        // the greeting, or the default wish when the greeting is blank, under "r_name".
        if (!StringUtils2.isEmpty(str)) {
            hideInputKeyboard();
            payDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", str);
            String getRedName = r_name_edit.getText().toString();
            if (StringUtils2.isEmpty(getRedName)) {
                getRedName = "恭喜发财，大吉大利!";
            }
            intent.putExtra("r_name", getRedName);
            setResult(8888, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 7878 is handled. It reloads the user info so the balance used by the
        // send checks is current, and it dismisses loadingDialog when one exists.
        switch (resultCode) {
            case 7878:
                presenter.loadUserInfo();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                break;


        }
    }
}
