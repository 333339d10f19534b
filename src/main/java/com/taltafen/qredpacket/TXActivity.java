/*
 * Runs a screen that withdraws balance to a bank card. initView reads the name, balance and
 * default card from the launching intent, then asks WithdrawPresenter for cards, the withdrawal
 * rule and user info. The presenter answers through the show* callbacks, which fill the shared
 * fields rule, startTime, endTime, user and bankCards. AmountTextWatcher checks the typed amount
 * against those fields on every edit, turns the submit button on or off, and shows the fee and
 * arrival amounts. Submitting needs a loaded user and leads either to password setup, to a balance
 * refusal or to a password dialog whose confirmation calls submitWithdraw.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.GetTiXianRuleBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.b.BankCardListCallback;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.TiXianContract;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.WithdrawPresenter;
import com.taltafen.qredpacket.util.Arith;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.BankCardPicker;
import com.taltafen.qredpacket.view.PasswordPopup;
import com.taltafen.qredpacket.view.PayPasswordDialog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TXActivity extends KTBaseActivity implements TiXianContract.TiXianView {

    @BindView(R.id.bank_layout)
    RelativeLayout bank_layout;

    @BindView(R.id.bank_icon)
    ImageView bank_icon;

    @BindView(R.id.bank_edit_text)
    TextView bank_edit_text;

    @BindView(R.id.account_edit_text)
    EditText account_edit_text;

    @BindView(R.id.upload_tv)
    TextView upload_tv;

    @BindView(R.id.all_tv)
    TextView all_tv;


    @BindView(R.id.balance_tv)
    TextView balance_tv;

    @BindView(R.id.rule1)
    TextView rule1;

    @BindView(R.id.rule2)
    TextView rule2;

    @BindView(R.id.rule3)
    TextView rule3;

    @BindView(R.id.rule4)
    TextView rule4;

    /**
     * Built when the field is initialised, with this activity as its view, and handed to the base
     * class through bindPresenter.
     */
    WithdrawPresenter presenter = new WithdrawPresenter(this);

    /**
     * Starts empty, so tapping bank_layout does nothing until showBankCardList replaces the list.
     */
    ArrayList<GetBankCardListBean> bankCards = new ArrayList<>();
    /**
     * Built on the first bank_layout tap with a non-empty list and reused after that;
     * onActivityResult sets it back to null so the next tap builds it again.
     */
    BankCardPicker bankPicker;
    /**
     * Both come from the intent extras "name" and "balance"; all_tv copies balance into the amount
     * field.
     */
    String accountName;
    String balance;
    /**
     * Starts as the "default" intent extra and is replaced by each picker choice; its id is what
     * submitWithdraw receives.
     */
    GetBankCardListBean selectedCard;
    PasswordPopup loadingDialog;
    User user;
    AmountTextWatcher amountWatcher;
    GetTiXianRuleBean rule;

    @BindView(R.id.falselayout)
    LinearLayout falselayout;

    @BindView(R.id.fail_tv)
    TextView fail_tv;

    @BindView(R.id.js_tv)
    TextView js_tv;

    @BindView(R.id.dz_tv)
    TextView dz_tv;

    /**
     * Time-of-day limits parsed with "HH:mm" in showTiXianRule; they stay null until a rule is
     * parsed.
     */
    Date startTime;

    Date endTime;

    /**
     * Activity强制隐藏软键盘
     */
    protected void hideKeyboard() {
        // peekDecorView returns null when the window has no decor yet, and in that case nothing is
        // hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Both ends count as inside through exact millisecond equality; otherwise the time must lie
     * strictly between them. With 09:00–17:00, 09:00 and 12:30 are inside and 17:01 is not; a
     * range such as 22:00–02:00 never matches, because begin falls after end.
     */
    public static boolean isInTimeRange(Date nowTime, Date startTime,
                                        Date endTime) {
        if (nowTime.getTime() == startTime.getTime()
                || nowTime.getTime() == endTime.getTime()) {
            return true;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Keeps the on/off effect apart from the check, so the watcher decides and the anonymous
     * subclass in initView changes the button.
     */
    interface SubmitStateListener {
        void enableSubmit();

        void disableSubmit();
    }

    abstract class AmountTextWatcher implements TextWatcher, SubmitStateListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reads the field itself rather than s; both hold the same text here.
            String result = account_edit_text.getText().toString();
            // Formatting now as "HH:mm" and parsing it back removes the date, which puts it on the
            // same base day as startTime and endTime, so the comparison uses time of day only. If
            // parsing fails, nowDate stays null.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date nowDate = null;
            try {
                nowDate = sdf.parse(sdf.format(new Date()));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The checks run in order: minimum, maximum, then the time window. The first that
            // fails shows its message and disables submit.
            if (!StringUtils.isEmpty(result) && rule != null) {
                if (Double.parseDouble(result) < Double.parseDouble(rule.getMinimum())) {
                    disableSubmit();
                    falselayout.setVisibility(View.VISIBLE);
                    fail_tv.setText("输入金额小于提现最小金额");
                } else if (Double.parseDouble(result) > Double.parseDouble(rule.getMaximum())) {
                    disableSubmit();
                    falselayout.setVisibility(View.VISIBLE);
                    fail_tv.setText("输入金额大于提现最大金额");
                } else if (!isInTimeRange(nowDate, startTime, endTime)) {
                    disableSubmit();
                    falselayout.setVisibility(View.VISIBLE);
                    fail_tv.setText("当前时间无法提现");
                } else {
                    enableSubmit();
                    // Always true inside this branch, because the outer condition already required
                    // the same thing.
                    if (!StringUtils.isEmpty(result) && rule != null) {
                        Double d1 = Double.parseDouble(result);
                        // T0Cost is read as a percentage: "0.6" becomes 0.006.
                        Double d2 = Double.parseDouble(rule.getT0Cost()) / 100;
                        Double d3 = Arith.mul(d1, d2);

                        // The fee has a floor of 1. At 0.6%, an amount of 50 gives 0.3, which is
                        // raised to 1, so the screen shows ¥1.0 and ¥49.0. An amount of 1000 gives
                        // ¥6.0 and ¥994.0, because a Double prints one decimal when the second is
                        // zero.
                        if (d3 < 1) {
                            d3 = 1D;
                        }

                        BigDecimal b = new BigDecimal(d3);
                        Double fee = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        js_tv.setText("￥" + fee);

                        // The arrival amount subtracts the fee before it is rounded, and only then
                        // rounds half-up to two places.
                        BigDecimal b2 = new BigDecimal(Arith.sub(d1, d3));
                        Double d4 = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        dz_tv.setText("￥" + d4);
                    } else {
                        js_tv.setText("￥0.00");
                        dz_tv.setText("￥0.00");
                    }

                    // Going over the balance only shows a warning; submit stays enabled, and the
                    // upload_tv click checks the balance again.
                    if (!StringUtils2.isEmpty(result) && user != null && !(Double.parseDouble(result) <= Double.parseDouble(user.getMoneyLeft()))) {

                        falselayout.setVisibility(View.VISIBLE);
                        fail_tv.setText("输入金额超过零钱余额");
                    } else {
                        falselayout.setVisibility(View.INVISIBLE);
                    }
                }
            } else { //没字了
                // Reached when the field is empty or no rule has arrived yet.
                js_tv.setText("￥0.00");
                dz_tv.setText("￥0.00");
                disableSubmit();
            }
        }
    }

    /**
     * Uses whichever view has focus; if nothing is focused it returns without touching the
     * keyboard.
     */
    public static void hideInputMethod(Activity activity) {
        View v = activity.getCurrentFocus();
        if (v == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    protected int getLayoutId() {
        // The layout is set in onCreate through setContentView, not through this id.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initData() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx);
    }

    @Override
    public void initView() {
        // The right header text opens TXRecordActivity.
        setTitle("余额提现", R.mipmap.back_img);
        setTextRight(R.string.tx_record);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, TXRecordActivity.class);
                startActivity(intent);

            }
        });
        accountName = getIntent().getStringExtra("name");
        balance = getIntent().getStringExtra("balance");
        balance_tv.setText(balance);

        // The default card must be present and its bank number at least four characters long,
        // because its logo and last four digits are read a few lines below.
        selectedCard = (GetBankCardListBean) getIntent().getSerializableExtra("default");

        presenter.loadBankCards();

        // Submit starts off; only the watcher turns it on.
        upload_tv.setClickable(false);
        amountWatcher = new AmountTextWatcher() {
            @Override
            public void enableSubmit() {
                upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_select));
                upload_tv.setClickable(true);
            }

            @Override
            public void disableSubmit() {
                upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                upload_tv.setClickable(false);
            }
        };
        account_edit_text.addTextChangedListener(amountWatcher);

        InputFilter[] filters = new InputFilter[]{new CashierInputFilter()};
        // setFilters replaces the field's whole filter array with CashierInputFilter alone.
        account_edit_text.setFilters(filters);


        ShowImageUtils.showImageViewNormal(mContext, bank_icon, selectedCard.getBankLogo());
        bank_edit_text.setText(selectedCard.getBankName() + "(" + selectedCard.getBankNo().substring(selectedCard.getBankNo().length() - 4, selectedCard.getBankNo().length()) + ")");
        // The rule and user info arrive later through showTiXianRule and showUserInfo; until then
        // the watcher keeps submit disabled.
        presenter.loadWithdrawRule();
        presenter.loadUserInfo();
    }

    @OnClick({R.id.upload_tv, R.id.bank_layout, R.id.all_tv})
    public void click(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        // Taken at click time; the password callback submits this captured string even if the
        // field changes afterwards.
        String result = account_edit_text.getText().toString();
        switch (id) {
            case R.id.all_tv:
                // setText fires the watcher, so the full balance goes through the same validation
                // as typed input.
                account_edit_text.setText(balance);
                break;
            case R.id.upload_tv:
                // When pay_flag is "0", the user is sent to SetPayPwdActivity with request code
                // 3333 instead of going on to pay.
                if (user != null && user.getPay_flag().equals("0")) {
                    ToastUtil.showShort(mContext, "请先设置支付密码");
                    intent.setClass(mContext, SetPayPwdActivity.class);
                    startActivityForResult(intent, 3333);
                    return;
                }
                if (user != null && Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(result)) {
                    showToast("余额不足");
                    return;
                }
                // With no user loaded, the tap does nothing.
                if (user != null) {
                    //密码界面
                    hideKeyboard();
                    PayPasswordDialog passwordDialog = new PayPasswordDialog.Builder(mContext)
                            .create(new PayPasswordDialog.PayCallback() {
                                @Override
                                public void onPasswordConfirmed(int type, String password) {
                                    // Only confirmations with type 3 send the withdrawal, using
                                    // the card selected at that moment.
                                    if (type == 3) {
                                        presenter.submitWithdraw(selectedCard.getId(), result, password);
                                    }
                                }
                            }, result, user.getMoneyLeft(), "提现", 1);
                    passwordDialog.show();
                }


                break;
            case R.id.bank_layout:
                hideInputMethod(mContext);
                // An existing picker is toggled between shown and dismissed; a new one is built
                // from the cards held at that moment.
                if (bankCards.size() > 0) {
                    if (bankPicker != null) {
                        if (!bankPicker.isShowing()) {
                            bankPicker.show();
                        } else {
                            bankPicker.dismiss();
                        }
                        return;
                    }
                    bankPicker = new BankCardPicker(mContext, R.layout.layout_bottom1,
                            (FrameLayout) findViewById(R.id.group_layout), 0, bankCards, accountName);

                    bankPicker.setCardSelectListener(new BankCardListCallback() {

                        @Override
                        public void onResult(GetBankCardListBean bankCards) {
                            // The chosen card replaces selectedCard and updates its logo and last
                            // four digits, so the next submission uses it.
                            selectedCard = bankCards;
                            ShowImageUtils.showImageViewNormal(mContext, bank_icon, bankCards.getBankLogo());
                            bank_edit_text.setText(bankCards.getBankName() + "(" + bankCards.getBankNo().substring(bankCards.getBankNo().length() - 4, bankCards.getBankNo().length()) + ")");
                        }
                    });
                    bankPicker.setOutsideDismissEnabled(true);
                    bankPicker.show();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes 7878 on to this activity's caller, reloads cards and user info, and drops the
        // picker so it is rebuilt from the new list.
        if (resultCode == 7878) {
            setResult(7878);
            presenter.loadBankCards();
            bankPicker = null;
            presenter.loadUserInfo();

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        // Reloads the user so that a newly set pay_flag is seen at the next submit.
        if (resultCode == 3333) {
            presenter.loadUserInfo();
        }
    }


    @Override
    public void showTiXianRule(GetTiXianRuleBean rule) {
        if (rule != null) {
            this.rule = rule;
            rule1.setText(rule.getNote());


            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {
                startTime = new SimpleDateFormat("HH:mm").parse(rule.getTOStartTime());
                endTime = new SimpleDateFormat("HH:mm").parse(rule.getTOEndTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }



        }
    }

    @Override
    public void showUserInfo(User user) {
        if (user != null) {
            this.user = user;

        }
    }

    @Override
    public void showMessage(String message) {
        showToast("提现申请提交成功");
        setResult(7878);
        finish();
    }

    @Override
    public void showBankCardList(ArrayList<GetBankCardListBean> data) {
        bankCards = data;
    }


}
