package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class ForgetPwdContract {


    public interface ForgetPwdModel extends BaseModel {
        void sendCode(BaseCallbackListener baseCallbackListener, String ToMobile);
        /**
         * A single call carries mobile, SMS code, name and new password. A refused or failed reset
         * calls onResetFailed.
         */
        void ForgetPwdLogin(BaseCallbackListener baseCallbackListener, String Mobile, String SmsCode, String Name, String Password);
    }

    public interface ForgetPwdView extends BaseView {
        void showCodeResult(boolean success, String message);
        void onResetFailed();
    }

    public interface ForgetPwdPresenter extends BasePresenter {

    }
}
