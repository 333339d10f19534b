package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class RegisterContract {

    public interface RegisterModel extends BaseModel {
        /**
         * sendCode needs only the mobile number. Register then takes the mobile again, along with
         * the SMS code and invite code.
         */
        void sendCode(BaseCallbackListener baseCallbackListener, String ToMobile);

        void Register(BaseCallbackListener baseCallbackListener, String Mobile, String Password, String SmsCode, String InviteCode);
    }

    /**
     * The countdown, code result and errors each have their own view callback, separate from
     * onRegisterSuccess.
     */
    public interface RegisterView extends BaseView {
        void showCountdown(int countdown);
        void showError(String error);
        void showCodeResult(boolean success, String msg);

        void onRegisterSuccess();
    }

    public interface RegisterPresenter extends BasePresenter {

    }
}
