/*
 * Declares account registration. The model sends an SMS code to a mobile number and registers with
 * mobile, password, code and invite code. The view reports the code result, the new account number
 * or a failure, and updates the agreement icon.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class RegisterContract {

    public interface RegisterModel extends BaseModel {
        void sendCode(BaseCallbackListener baseCallbackListener, String ToMobile);

        /**
         * Argument order is mobile, password, SMS code, then invite code.
         */
        void Register(BaseCallbackListener baseCallbackListener, String Mobile, String Password, String SmsCode, String InviteCode);
    }

    /**
     * The agreement icon, the code result and the outcome of a registration each have their own
     * view callback.
     */
    public interface RegisterView extends BaseView {
        /**
         * Takes a drawable resource id, so the presenter chooses which icon the agreement toggle
         * shows.
         */
        void showAgreementIcon(int iconResId);
        /**
         * Receives the new account number as a string.
         */
        void showRegisterSuccess(String accountNumber);
        void showCodeResult(boolean success, String msg);

        void onRegisterFailed();
    }

    public interface RegisterPresenter extends BasePresenter {

    }
}
