/*
 * Shows a password reset form and passes its work to ForgetPasswordPresenter. One click handler
 * reads every field, then asks the presenter for a verification code, toggles the password's
 * visibility, or submits the reset. The presenter reports back through showCodeResult, which
 * drives the send-code button, and onResetFailed, which unlocks the submit button.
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
import com.taltafen.qredpacket.contract.ForgetPwdContract;
import com.taltafen.qredpacket.presenter.ForgetPasswordPresenter;
import com.taltafen.qredpacket.util.StringUtils;

public class ForGetPwdActivity extends KTBaseActivity implements ForgetPwdContract.ForgetPwdView{

    @BindView(R.id.ylh_edit_text)
    EditText ylh_edit_text;
    @BindView(R.id.phone_edit_text)
    EditText phone_edit_text;
    @BindView(R.id.send_code_tv)
    TextView send_code_tv;
    @BindView(R.id.code_edit_text)
    EditText code_edit_text;
    @BindView(R.id.eay_img)
    ImageView eay_img;
    @BindView(R.id.pwd_edit_text)
    EditText pwd_edit_text;
    @BindView(R.id.apply_tv)
    TextView apply_tv;
    @BindView(R.id.pwd_edit_text_again)
    EditText pwd_edit_text_again;
    @BindView(R.id.activity_for_get_pwd)
    LinearLayout activity_for_get_pwd;
    /**
     * 0 means the password is masked and 1 means it is shown; only the eye image changes it.
     */
    int passwordVisible = 0;

    /**
     * Created once with this activity as its view; bindPresenter returns this same instance.
     */
    ForgetPasswordPresenter presenter = new ForgetPasswordPresenter(ForGetPwdActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_get_pwd);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("忘记密码",R.mipmap.back_img);
        setNewActionBar();
        // Only the first password field is masked and toggled here; the repeat field is left as
        // the layout defines it.
        pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
        activity_for_get_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty background dismisses the soft keyboard.
                hideInputKeyboard();
            }
        });
    }

    @OnClick({R.id.send_code_tv,R.id.eay_img,R.id.apply_tv})
    public void click(View view){
        Intent intent = null;
        int id = view.getId();
        intent = new Intent();
        // All fields are read on every click, including the eye toggle, even though only the reset
        // uses all of them.
        String phone = phone_edit_text.getText().toString();
        String pwd = pwd_edit_text.getText().toString();
        String code = code_edit_text.getText().toString();
        String ylh = ylh_edit_text.getText().toString();
        String pwdAgain = pwd_edit_text_again.getText().toString();
        switch (id) {
            case R.id.send_code_tv:
                presenter.sendVerifyCode(phone);
                break;
            case R.id.eay_img:
                if (passwordVisible == 0){
                    pwd_edit_text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor back to the end of the text after the transformation
                    // change, in both branches.
                    pwd_edit_text.setSelection(pwd_edit_text.getText().length());
                    eay_img.setImageDrawable(getResources().getDrawable(R.mipmap.open_eye_img));
                    passwordVisible = 1;
                }else {
                    pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwd_edit_text.setSelection(pwd_edit_text.getText().length());
                    eay_img.setImageDrawable(getResources().getDrawable(R.mipmap.close_eye_img));
                    passwordVisible = 0;
                }
                break;
            case R.id.apply_tv:
                // Stays unclickable until onResetFailed re-enables it, so repeated taps cannot
                // send several reset requests.
                apply_tv.setClickable(false);
                presenter.resetPassword(phone,pwd,code,ylh,pwdAgain);
                break;
        }
    }

    @Override
    public void onResetFailed() {
        // Counterpart of the setClickable(false) in click; without this call the submit button
        // stays disabled after a failure.
        apply_tv.setClickable(true);
    }

    @Override
    protected int getLayoutId() {
        // Returns the same layout that onCreate passes to setContentView.
        return R.layout.activity_for_get_pwd;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void showCodeResult(boolean success, String msg) {
        // The button is clickable only when the presenter reports success. A non-empty msg
        // replaces the button's text, and an empty one leaves it unchanged.
        send_code_tv.setClickable(success);
        if (!StringUtils.isEmpty(msg)){
            send_code_tv.setText(msg);
        }
    }
}
