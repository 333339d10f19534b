/*
 * Registration screen: collects phone number, password, verification code and referrer id, and
 * passes them to a RegisterPresenterImpl. Clicks are routed by view id in click(), and the
 * RegisterView methods at the end only update views or navigate. The eye icon switches the
 * password field between masked and plain text, with eyeState recording which one is showing.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.RegisterContract;
import com.taltafen.qredpacket.presenter.RegisterPresenterImpl;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.StringUtils;

//注册界面activity_apply
public class ApplyActivity extends KTBaseActivity implements RegisterContract.RegisterView{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply;
    }

    @BindView(R.id.activity_apply)
    LinearLayout activity_apply;

    @BindView(R.id.phone_edit_text)
    EditText phone_edit_text;

    @BindView(R.id.pwd_edit_text)
    EditText pwd_edit_text;

    @BindView(R.id.code_edit_text)
    EditText code_edit_text;

    @BindView(R.id.tj_edit_text)
    EditText tj_edit_text;

    @BindView(R.id.xieyi_img)
    ImageView xieyi_img;

    @BindView(R.id.send_code_tv)
    TextView send_code_tv;

    @BindView(R.id.eay_img)
    ImageView eay_img;

    @BindView(R.id.apply_tv)
    TextView apply_tv;

    @BindView(R.id.back_login_tv)
    TextView back_login_tv;

    /**
     * 0 means the password is masked, the state initView sets; 1 means it is shown. Only the eye
     * click changes it.
     */
    int eyeState = 0;

    /**
     * Created in a field initializer with this activity as its view, before any views are bound;
     * bindPresenter returns this same instance.
     */
    RegisterPresenterImpl presenter = new RegisterPresenterImpl(this);

    @Override
    public void initView() {

        setHeadVisibility(View.GONE);
        pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // A tap on the root layout hides the soft keyboard.
        activity_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputKeyboard();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @OnClick({R.id.xieyi_layout,R.id.send_code_tv,R.id.eay_img,R.id.apply_tv,R.id.xieyi_img,R.id.back_login_tv})
    public void click(final View view) {
        // All four fields are read on every click, even in cases that do not use them.
        int id = view.getId();
        Intent intent= new Intent();
        String tel = phone_edit_text.getText().toString();
        String pwd = pwd_edit_text.getText().toString();
        String yzm = code_edit_text.getText().toString();
        String tjrid = tj_edit_text.getText().toString();
        switch (id){
            //协议详情
            case R.id.xieyi_layout:
                ActivityUtil.switchTo(this,KTXieYiInfoActivity.class);
                break;

            case R.id.xieyi_img:
                // This activity holds no agreement state of its own; it only shows the icon it is
                // given in showAgreementIcon.
                presenter.toggleAgreement();
                break;

            case R.id.send_code_tv:
                //发送验证码
                presenter.sendVerifyCode(tel);
                break;
            //睁眼闭眼
            case R.id.eay_img:
                if(eyeState == 0){
                    pwd_edit_text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Changing the transformation method moves the cursor, so the cursor is put
                    // back at the end of the text.
                    pwd_edit_text.setSelection(pwd_edit_text.getText().length());
                    eay_img.setImageDrawable(getResources().getDrawable(R.mipmap.open_eye_img));
                    eyeState = 1;
                }else{
                    pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwd_edit_text.setSelection(pwd_edit_text.getText().length());
                    eay_img.setImageDrawable(getResources().getDrawable(R.mipmap.close_eye_img));
                    eyeState = 0;
                }
                break;

            case R.id.apply_tv:
                // Disabled so that repeated taps cannot send more than one registration.
                // onRegisterFailed enables it again.
                apply_tv.setClickable(false);
                presenter.register(tel, pwd, yzm, tjrid, apply_tv);
                break;
            // Closes this screen and goes back to the one beneath it.
            case R.id.back_login_tv:
                finish();
        }
    }

    /**
     * Takes a drawable resource id, not a drawable, and shows it on the agreement checkbox image.
     */
    @Override
    public void showAgreementIcon(int iconResId) {
        xieyi_img.setImageDrawable(getResources().getDrawable(iconResId));
    }

    @Override
    public void showRegisterSuccess(String accountNumber) {
        // Called with the new account's number once the register succeeds: it is shown next.
        startActivity(new Intent(this, RegisterSuccessActivity.class).putExtra("u_zh", accountNumber));
        finish();
    }

    /**
     * enableButton decides whether the send-code label can be tapped. An empty text keeps the
     * current label, so a caller can change only the clickable state.
     */
    @Override
    public void showCodeResult(boolean enableButton, String text) {
        send_code_tv.setClickable(enableButton);
        if (!StringUtils.isEmpty(text))
            send_code_tv.setText(text);
    }

    @Override
    public void onRegisterFailed() {
        // Enables the register button again after a failed registration.
        apply_tv.setClickable(true);
    }
}
