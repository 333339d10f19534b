/*
 * Shows a form where the logged-in user enters a bank card number, picks a bank and types a phone
 * number, then submits them for a server check. One shared InputWatcher re-reads all three fields
 * after any edit and makes the submit button clickable only while none is empty. Tapping the bank
 * field opens a picker under request code 1234, and onActivityResult writes the chosen bank's name
 * back into that field. Submitting sends an encrypted, signed POST, and status "1" opens
 * PicCodeActivity under request code 7878. A result code of 7878 from any child screen closes this
 * screen with that same result.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetBankDictBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.AddCardContract;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.presenter.AddCardPresenter;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.BankCardTextWatcher;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 添加银行卡界面
 */
public class AddCardActivity extends KTBaseActivity implements AddCardContract.AddCardView {
    /**
     * Shows the holder name passed in through the "name" intent extra; it is display only and is
     * not sent with the request.
     */
    @BindView(R.id.real_name_tv)
    TextView real_name_tv;
    String userName;
    @BindView(R.id.bankno_edit_text)
    EditText bankno_edit_text;// 卡号
    @BindView(R.id.banktype_edit_text)
    TextView banktype_edit_text;//银行
    @BindView(R.id.upload_tv)
    TextView upload_tv;// 上传按钮
    @BindView(R.id.phone_edit_text)
    EditText phone_edit_text;// 手机号

    @BindView(R.id.xieyi_img)
    ImageView xieyi_img;

    /**
     * Created when the field is initialised so that bindPresenter can hand the same instance to
     * the base class.
     */
    AddCardPresenter presenter = new AddCardPresenter(this);

    /**
     * One instance is attached to all three inputs, so an edit in any one of them re-checks all
     * three.
     */
    InputWatcher inputWatcher;

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Does nothing if no view has focus, because the window token comes from the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    @OnClick({R.id.upload_tv, R.id.banktype_edit_text})
    public void click(View v) {
        // Spaces are stripped from the card number before sending, e.g. "6222 0200 1234" becomes
        // "622202001234".
        int id = v.getId();
        Intent intent = new Intent();
        // 卡号
        String bankcard =
                bankno_edit_text.getText().toString().replace(" ", "");
        String banktype = banktype_edit_text.getText().toString();// 银行
        String phone = phone_edit_text.getText().toString();// 手机号

        switch (id) {
            // Request code 1234 is the one onActivityResult matches to read the selected bank.
            case R.id.banktype_edit_text:
                hideKeyboard(mContext);
                //跳转到选择银行页面
                intent.setClass(mContext, MXGBankNameActivity.class);
                startActivityForResult(intent, 1234);
                break;
            // Passes the current field values, with the card number already stripped of spaces, to
            // checkBankCard.
            case R.id.upload_tv:
                //提交，请求接口
                checkBankCard(phone, bankcard, banktype);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one POST with four body fields: method, param, reqtime and sign. It shows a loading
     * dialog that handleResponse or onError resets.
     */
    private void checkBankCard(final String phone, final String bankNo, final String bankName) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The method name is RSA-encrypted, and this encrypted value is also the first part of the
        // signed string.
        String method = RSAUtil.httprsa("CheckBankCard", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        // The user id and token come from the cached user; the card data is a nested map that Gson
        // turns into a nested JSON object before the whole payload is encrypted.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("device", "2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token", UserCahe.getInstance().getUser().getToken());
        param.put("version", getVersionName());
        param.put("phone", phone);
        Map<String, String> bankCard = new HashMap<String, String>();
        bankCard.put("bankNo", bankNo);
        bankCard.put("bankName", bankName);
        param.put("m_BankCard", bankCard);
        String tmpParam = GsonUtil.mapToJson1(param);
        tmpParam = EncryptUtil.httpencrypt(tmpParam);
        params.addBodyParameter("param", tmpParam);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", time);
        // The sign is the MD5 of encrypted method, encrypted param, timestamp and API key joined
        // in that order. If MD5 is unavailable, the sign stays null and is still added.
        String sign = null;
        try {
            sign = Md5.getMD532(method + tmpParam + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);


        x.http().post(params, new Callback.CommonCallback<String>() {
            // Resets the loading dialog first. Status "1" moves on to the picture-code step and
            // carries over the same bankNo, bankName and phone. Status "99" means the login has
            // expired and sends the user to log in again.
            public void handleResponse(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model != null && model.getStatus().equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PicCodeActivity.class);
                    intent.putExtra("bankNo", bankNo);
                    intent.putExtra("bankName", bankName);
                    intent.putExtra("phone", phone);
                    startActivityForResult(intent, 7878);
                } else if (model != null && model.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Any other status, or a reply that could not be parsed, shows a network
                    // message when the device is offline. Otherwise it shows the server's msg, and
                    // shows nothing if that msg is null or empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure always resets the dialog and shows the generic network
                // toast.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

        });
    }

    @Override
    public void initView() {
        setTitle("添加银行卡", R.mipmap.back_img);
        setNewActionBar();
        userName = getIntent().getStringExtra("name");
        // Submit starts out unclickable; only InputWatcher callbacks change it.
        upload_tv.setClickable(false);
        real_name_tv.setText(userName);

        inputWatcher = new InputWatcher() {
            @Override
            public void enableSubmit() {
                // The enabled and disabled states differ only in background drawable and
                // clickability.
                upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_select));
                upload_tv.setClickable(true);
            }

            @Override
            public void disableSubmit() {
                upload_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_bg_normal));
                upload_tv.setClickable(false);
            }
        };
        bankno_edit_text.addTextChangedListener(inputWatcher);
        //卡号+空格
        BankCardTextWatcher.attach(bankno_edit_text);
        banktype_edit_text.addTextChangedListener(inputWatcher);
        phone_edit_text.addTextChangedListener(inputWatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code, so any child finishing with 7878 passes it
        // up and closes this screen.
        if (resultCode == 7878) {
            setResult(7878);
            finish();

        }
        //选择银行后返回
        if (requestCode == 1234 && data != null && data.getBundleExtra("data") != null) {
            Bundle bundle = data.getBundleExtra("data");
            GetBankDictBean bankbean = (GetBankDictBean) bundle.getSerializable("bank");
            banktype_edit_text.setText(bankbean.getCodeName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly rather than through getLayoutId.
        setContentView(R.layout.activity_add_card);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    interface InputStateListener {
        void enableSubmit();

        void disableSubmit();
    }

    /**
     * Only afterTextChanged acts, and it reads all three fields no matter which one changed. For
     * example, if the phone field is cleared while the card and bank fields are filled, it calls
     * disableSubmit.
     */
    abstract class InputWatcher implements TextWatcher, InputStateListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String bankcard = bankno_edit_text.getText().toString();
            String banktype = banktype_edit_text.getText().toString();
            String phone = phone_edit_text.getText().toString();
            if (StringUtils.isEmpty(bankcard) || StringUtils.isEmpty(banktype) || StringUtils.isEmpty(phone)) {
                disableSubmit();
            } else {
                enableSubmit();
            }
        }
    }
}
