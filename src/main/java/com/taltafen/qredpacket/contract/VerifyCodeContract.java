/*
 * Pairs a model that sends a verification code with a view that shows whether sending succeeded
 * and its message.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class VerifyCodeContract {

    public interface VerifyCodeModel extends BaseModel {
        /**
         * Takes no mobile number, unlike the sendCode calls in the register contract, so the model
         * supplies the target itself.
         */
        void sendCode(BaseCallbackListener baseCallbackListener);
    }

    public interface VerifyCodeView extends BaseView {
        void showCodeResult(boolean success, String msg);
    }

    public interface VerifyCodePresenter extends BasePresenter {

    }
}
