package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class LoginContract {


    /**
     * Password login and SMS-code login both take Mobile and DevToken and differ only in the
     * secret sent. sendCode takes just the mobile number.
     */
    public interface LoginModel2 extends BaseModel {
        void sendCode(BaseCallbackListener baseCallbackListener, String ToMobile);
        void UserLogin(BaseCallbackListener baseCallbackListener, String Mobile, String Password, String DevToken);
        void UserLoginByCode(BaseCallbackListener baseCallbackListener, String Mobile, String SmsCode, String DevToken);
    }

    /**
     * Code sending, the code button state, and where a signed-in user goes next (home, completing
     * the profile, choosing a HaiHai number) each report through a separate callback.
     */
    public interface LoginView extends BaseView {
        void showCodeResult(boolean success, String msg);
        void showCodeButton(boolean enable);
        void onLoginSuccess();
        void onProfileIncomplete();
        void onHhNoMissing();
    }

    public interface LoginPresenter extends BasePresenter {
        void login(String phone, String code, String registrationID);
        void loginByCode(String phone, String code, String registrationID);
        void sendVerifyCode(String phone);

    }
}
