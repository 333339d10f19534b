/*
 * Screen for transferring money to one chat contact. It reads targetId, a preset money and a note
 * from the launching intent, loads the contact's profile in the background and the current user's
 * account through UserInfoPresenter2. The amount field is filtered and compared with the user's
 * balance as it changes. The transfer button needs both profiles, a set pay password, and an
 * amount that is not empty, is within the balance and is above zero, and then asks for the pay
 * password. On success, showAddFriendCollect returns the result bean to the caller with result
 * code 8989 and calls ActivityController.finishAll.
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

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.AddFriendCollectContract;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.UserInfoPresenter2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.InputDialog2;
import com.taltafen.qredpacket.view.PasswordPopup;
import com.taltafen.qredpacket.view.PayPasswordDialog;

/**
 * 单聊转账行为
 */
public class TranferByBackActivity extends KTBaseActivity implements AddFriendCollectContract.AddFriendCollectView {

    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.delect_img)
    ImageView delect_img;
    @BindView(R.id.account_edit_tv)
    EditText account_edit_tv;
    @BindView(R.id.note_edit_tv)
    TextView note_edit_tv;
    @BindView(R.id.note_tv)
    TextView note_tv;
    @BindView(R.id.zz_tv)
    TextView zz_tv;
    @BindView(R.id.truelayout)
    LinearLayout truelayout;
    @BindView(R.id.falselayout)
    LinearLayout falselayout;

    /**
     * Kept as a field so showAddFriendCollect can dismiss the dialog that started the transfer.
     */
    PayPasswordDialog passwordDialog;
    /**
     * userInfo is the contact's profile, loaded in initView; user is the signed-in account, set in
     * showUserInfo; the transfer button does nothing until both are non-null.
     */
    GetUserInfoByIdResponse1 userInfo;
    String targetId;
    UserInfoPresenter2 presenter = new UserInfoPresenter2(this);
    User user;
    String money;
    /**
     * Starts empty, may be replaced by the intent's note, and is updated by the note dialog; its
     * current value is what gets sent with the transfer.
     */
    String note = "";


    @Override
    public void initView() {
        setTitle("", R.mipmap.back_img);
        setTextRight(R.string.tranfer_record);
        setViewLines(View.GONE);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        // This screen registers with ActivityController. A pause on the way out, onDestroy and a
        // successful transfer all call finishAll.
        ActivityController.addActivity(this);
        // The right action bar button opens the transfer record screen.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, TranferRecordActivity.class);
                startActivity(intent);
            }
        });
        targetId = getIntent().getStringExtra("targetId");
        money = getIntent().getStringExtra("money");
        note = getIntent().getStringExtra("note");
        // A preset note is shown at once, with the note button relabelled for editing and
        // recoloured.
        if (!StringUtils2.isEmpty(note)) {
            note_tv.setText(note);
            note_edit_tv.setText("修改");
            note_edit_tv.setTextColor(Color.parseColor("#4E82B5"));
        }
        // Loads the contact's profile off the main thread under request code 2323; a null result
        // and any failure are both ignored, leaving the header blank.
        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).getUserInfoById1(targetId);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    userInfo = ((GetUserInfoByIdResponse1) result);
                    // Only code 200 counts as found: the portrait is loaded and the name shows the
                    // display name if set, else the nickname, with the hhNo value in parentheses.
                    // Any other code shows a toast and closes the screen.
                    if (userInfo.getCode() == 200) {
                        ShowImageUtils.showImageViewNormal(mContext, photo_img, userInfo.getResult().getUser().getPortraitUri().toString());
                        if (!StringUtils2.isEmpty(userInfo.getResult().getDisplayName()))
                            name_tv.setText(userInfo.getResult().getDisplayName() + "(" + userInfo.getResult().getUser().getHhNo() + ")");
                        else
                            name_tv.setText(userInfo.getResult().getUser().getNickname() + "(" + userInfo.getResult().getUser().getHhNo() + ")");
                    } else {
                        showToast("用户信息不存在");
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
        // CashierInputFilter limits what can be typed into the amount field.
        InputFilter[] filters = {new CashierInputFilter()};
        account_edit_tv.setFilters(filters);
        account_edit_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon appears only while the field has text.
                if (StringUtils2.isEmpty(editable.toString()))
                    delect_img.setVisibility(View.GONE);
                else
                    delect_img.setVisibility(View.VISIBLE);
                // An amount above user.getMoneyLeft() swaps truelayout for falselayout. Empty text,
                // an amount within the balance, or user info not loaded yet shows truelayout.
                if (user != null && !StringUtils2.isEmpty(account_edit_tv.getText().toString()) && !(Double.parseDouble(account_edit_tv.getText()
                        .toString()) <= Double.parseDouble(user.getMoneyLeft()))) {
                    truelayout.setVisibility(View.GONE);
                    falselayout.setVisibility(View.VISIBLE);
                } else {
                    truelayout.setVisibility(View.VISIBLE);
                    falselayout.setVisibility(View.GONE);
                }
            }
        });


        // Clearing the field also runs the watcher above, which hides the icon again.
        delect_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account_edit_tv.setText("");
            }
        });
        zz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before both profiles have loaded are silently ignored.
                if (user != null && userInfo != null) {
                    // The amount is read once here, so the value sent later is the one shown when
                    // the button was tapped.
                    final String amount = account_edit_tv.getText().toString();
                    // The checks run in a fixed order: no pay password goes to SetPayPwdActivity
                    // with request code 3333, then an empty amount, then a balance below the
                    // amount, then a zero amount. For example, a balance of 10.00 with an amount
                    // of 12 stops at the balance check, while an amount of 0 passes it and stops
                    // at the zero check.
                    if (user.getPay_flag().equals("0")) {
                        ToastUtil.showShort(mContext, "请先设置支付密码");
                        Intent intent = new Intent();
                        intent.setClass(mContext, SetPayPwdActivity.class);
                        mContext.startActivityForResult(intent, 3333);
                        return;
                    }
                    if (StringUtils2.isEmpty(amount)) {
                        showToast("请输入金额");
                        return;
                    }
                    if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(amount)) {
                        showToast("余额不足");
                        return;
                    }
                    if (Double.parseDouble(amount) == 0) {
                        showToast("金额必须大于0元");
                        return;
                    }
                    closeKeyboard();
                    PayPasswordDialog.Builder builder = new PayPasswordDialog.Builder(mContext);
                    // The transfer request is sent only when the dialog reports position 3,
                    // together with the entered password; other callbacks do nothing.
                    passwordDialog = builder.create(new PayPasswordDialog.PayCallback() {
                        @Override
                        public void onResult(int position, String pwd) {
                            if (position == 3)
                                presenter.addFriendCollect(targetId, amount, note, pwd);
                        }
                    }, amount, user.getMoneyLeft(), "嗨嗨转账", 2);
                    passwordDialog.show();
                }
            }
        });

        // The account load runs after the listeners are set, so when showUserInfo fills in the
        // preset money the watcher already compares it with the balance.
        presenter.loadUserInfo();

        // Opens a text dialog prefilled with the current note; confirming stores the text, and an
        // empty text resets the button label and colour to the add state.
        note_edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputDialog2.Builder builder = new InputDialog2.Builder(mContext);
                builder.setOkListener(new InputDialog2.OkListener() {
                    @Override
                    public void ok(String text) {
                        note = text;
                        note_tv.setText(text);
                        if (!StringUtils2.isEmpty(text)) {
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
                builder.create(note).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_tranfer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Finishing this screen also calls finishAll on every destroy, not only after a successful
        // transfer.
        ActivityController.finishAll();
    }

    @Override
    public void initData() {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // As in SingleTranferActivity: the record and pay password screens pause this one too.
        if (isFinishing()) {
            ActivityController.finishAll();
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

    /**
     * peekDecorView returns null while the window has no decor view yet, and in that case nothing
     * is hidden.
     */
    protected void closeKeyboard() {//关闭软键盘
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        View view = getWindow().peekDecorView();
        if (null != view) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showAddFriendCollect(AddOrderTransferBean bean) {
        // A null bean is ignored, leaving the dialog open and the screen in place.
        if (bean != null) {
            hideInputKeyboard();
            passwordDialog.dismiss();
            showToast("转账成功");
            Intent intent = new Intent();
            intent.putExtra("result", bean);
            // Result code 8989 with the bean under result is what the caller receives; finishAll
            // then also runs for the screens registered with ActivityController.
            setResult(8989, intent);
            finish();
            ActivityController.finishAll();
        }
    }

    @Override
    public void showUserInfo(User user) {
        // A null user leaves any earlier account in place; otherwise the preset money is put into
        // the field, which runs the balance check in the watcher.
        if (user != null) {
            this.user = user;
            if (!StringUtils2.isEmpty(money))
                account_edit_tv.setText(money);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is checked: both 7878 and 3333 reload the account
        // so the pay flag and balance are fresh for the next tap.
        if (resultCode == 7878) {
            presenter.loadUserInfo();
            if (payDialog != null) {
                payDialog.dismiss();
            }
        } else if (resultCode == 3333) {
            presenter.loadUserInfo();
        }
    }

    PasswordPopup payDialog;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this screen closes it instead of reloading with the new
        // extras.
        finish();
    }
}
