/*
 * Lets the user transfer money to one friend, identified by the "targetId" intent extra. initView
 * loads the friend from SealUserInfoManager and finishes the screen if it can't. It then wires the
 * amount box, the clear icon, the note dialog and the transfer button, and asks the presenter for
 * the user's info, which showUserInfo stores. The transfer button opens a pay-password dialog
 * whose callback passes the target id, amount, note and the dialog's string to submitTransfer.
 * showAddOrderTransfer then returns the result under code 8989, and ActivityController.finishAll
 * is called on success, on a finishing pause and on destroy.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.AddOrderTransferContract;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.SingleTransferPresenter;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.InputDialog2;
import com.taltafen.qredpacket.view.PasswordPopup;
import com.taltafen.qredpacket.view.PayPasswordDialog;

/**
 * 单人转账页面
 */

public class SingleTranferActivity extends KTBaseActivity
        implements AddOrderTransferContract.AddOrderTransferView {

    /**
     * Created with this activity as its view; replies arrive in showUserInfo and
     * showAddOrderTransfer.
     */
    SingleTransferPresenter presenter = new SingleTransferPresenter(this);

    @BindView(R.id.account_edit_tv)
    EditText account_edit_tv;   //金额
    /**
     * Once the user is loaded, the amount watcher makes exactly one of truelayout and falselayout
     * visible.
     */
    @BindView(R.id.truelayout)
    LinearLayout truelayout;     //余额充足
    @BindView(R.id.falselayout)
    LinearLayout falselayout;   //余额不足
    @BindView(R.id.delect_img)
    ImageView delect_img;      // 清除金额
    @BindView(R.id.zz_tv)
    TextView zz_tv;      //转账按钮
    @BindView(R.id.note_edit_tv)
    TextView note_edit_tv;      //转账说明
    /**
     * Used both to look up the friend and as the transfer target.
     */
    String targetId;
    /**
     * Null until showUserInfo receives a non-null bean; the balance indicator and the transfer
     * button both wait for it.
     */
    User user;
    PasswordPopup loadingDialog;

    PayPasswordDialog payDialog;        //支付弹框
    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    @BindView(R.id.name_tv)
    TextView name_tv;
    /**
     * Set only when the lookup returns a non-null Friend; the transfer button ignores clicks while
     * it is null.
     */
    Friend friend;

    /**
     * Starts empty and is replaced by whatever the note dialog's OK returns. It is sent as it is,
     * so a note the user never set goes out as "".
     */
    String note = "";   //转账说明

    @BindView(R.id.note_tv)
    TextView note_tv;


    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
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
        setContentView(R.layout.activity_single_tranfer);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setTitle("", R.mipmap.back_img);//主标题
        setTextRight(R.string.tranfer_record);
        setViewLines(8);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        // Registers this screen with ActivityController, whose finishAll is called later on
        // success, on a finishing pause and on destroy.
        ActivityController.addActivity(this);
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {

                Intent intent = new Intent();
                intent.setClass(mContext, TranferRecordActivity.class);
                startActivity(intent);
            }
        });
        targetId = getIntent().getStringExtra("targetId");

        // onSuccess casts the result to Friend and routes it through showFriend. A null friend,
        // like onError, shows a toast and finishes the screen, so the screen stays open only for a
        // friend that was found.
        SealUserInfoManager.getInstance().getFriendByID(targetId, new SealUserInfoManager.ResultCallback() {
            public void showFriend(Friend friend) {
                if (friend != null) {
                    SingleTranferActivity.this.friend = friend;
                    ShowImageUtils.showImageViewNormal(SingleTranferActivity.this.mContext, photo_img,  friend.getPortraitUri().toString());
                    // Without an hhNo the display name is shown alone; otherwise the hhNo follows
                    // the name in parentheses.
                    if (friend.getHhNo() == null) {
                        name_tv.setText(friend.getDisplayName());
                    } else {
                        name_tv.setText(friend.getDisplayName() + "(" + friend.getHhNo() + ")");
                    }
                } else {
                    showToast("好友信息不存在");
                    finish();
                }
            }

            @Override
            public void onError(String errString) {
                showToast(errString);
                finish();

            }

            @Override
            public void onSuccess(Object userInfo) {
                showFriend((Friend) userInfo);
            }
        });
        //限制输入框
        InputFilter[] filters = {new CashierInputFilter()};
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
                // The clear icon is visible only while the box has text.
                if (StringUtils2.isEmpty(s.toString())) {
                    delect_img.setVisibility(View.GONE);
                } else {
                    delect_img.setVisibility(View.VISIBLE);
                }
                // Before the user loads, both layouts keep whatever visibility they already have.
                if (user != null) {
                    //余额不足
                    if (StringUtils2.isEmpty(account_edit_tv.getText().toString()) || Double.parseDouble(account_edit_tv.getText().toString()) <= Double.parseDouble(user.getMoneyLeft())) {
                        truelayout.setVisibility(View.VISIBLE);
                        falselayout.setVisibility(View.GONE);
                    } else {
                        truelayout.setVisibility(View.GONE);
                        falselayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        delect_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires the watcher, which hides the icon and, once the user is loaded,
                // shows truelayout again.
                account_edit_tv.setText("");
            }
        });

        //支付
        zz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the balance and the friend must be loaded before a transfer can start.
                if (user != null && friend != null) {
                    final String amount = account_edit_tv.getText().toString();
                    // Checks run in this order: empty, then a balance below the amount, then
                    // exactly zero. With balance "50" and amount "60" the toast is "余额不足". Only an
                    // amount that passes all three opens the dialog.
                    if (StringUtils2.isEmpty(amount)) {
                        showToast("请输入金额");
                    } else if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(amount)) {
                        showToast("余额不足");
                    } else if (Double.parseDouble(amount) == 0) {
                        showToast("金额必须大于0元");
                    } else {
                        hideKeyboard();
                        PayPasswordDialog.Builder builder = new PayPasswordDialog.Builder(mContext);
                        payDialog = builder.create(new PayPasswordDialog.PayCallback() {
                            @Override
                            public void onResult(int type, String str) {
                                // Only callback type 3 submits. amount was captured when the
                                // button was clicked, but note is the field's value when the
                                // callback runs.
                                if (type == 3) {
                                    presenter.submitTransfer(targetId, amount, note, str);
                                }
                            }
                        }, amount, user.getMoneyLeft(), "嗨嗨转账", 2);
                        payDialog.show();
                    }
                }

            }
        });

        // Requested after the listeners are attached; the amount watcher and the transfer button
        // stay inactive until showUserInfo stores the reply.
        presenter.loadUserInfo();


        //点击转账说明
        note_edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog2.Builder builder = new InputDialog2.Builder(SingleTranferActivity.this.mContext);
                builder.setOkListener(new InputDialog2.OkListener() {
                    @Override
                    public void ok(String info) {
                        // When the note is non-empty, the link label changes to "修改"; when it is
                        // empty, the label goes back to "添加转账说明". Both cases also set the label's
                        // colour.
                        note = info;
                        note_tv.setText(info);
                        if (!StringUtils2.isEmpty(info)) {
                            note_edit_tv.setText("修改");
                            note_edit_tv.setTextColor(Color.parseColor("#4E82B5"));
                        } else {
                            note_edit_tv.setText("添加转账说明");
                            note_edit_tv.setTextColor(Color.parseColor("#060303"));

                        }
                    }
                });

                builder.setCancelListener(new InputDialog2.CancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
                // The current note is passed to create each time, so the dialog is built with what
                // was last accepted.
                builder.create(note)
                        .show();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 7878 is handled. It reloads the user info so the balance checks use a
        // current value, and it dismisses loadingDialog when one exists.
        switch (resultCode) {
            case 7878:
                presenter.loadUserInfo();
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                break;
        }
    }


    @Override
    public void showAddOrderTransfer(AddOrderTransferBean bean) {
        // A null bean leaves the pay dialog open. A non-null one dismisses it, shows a toast,
        // returns the bean under "result" with code 8989, finishes this screen and then calls
        // finishAll.
        if (bean != null) {
            hideInputKeyboard();
            payDialog.dismiss();
            showToast("转账成功");

            Intent intent = new Intent();
            intent.putExtra("result", bean);
            setResult(8989, intent);
            finish();

            //关闭所有界面
            ActivityController.finishAll();
        }
    }


    @Override
    public void showUserInfo(User bean) {
        // A null bean is ignored, so a user loaded earlier stays in place.
        if (bean != null) {
            user = bean;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause on the way out closes the flow. Opening the transfer record screen or
        // setting a pay password pauses this screen too, and it must still be there on return.
        if (isFinishing()) {
            ActivityController.finishAll();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not read; its delivery just finishes the screen.
        super.onNewIntent(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // finishAll runs on every destroy, whatever the cause.
        super.onDestroy();
        ActivityController.finishAll();
    }
}
