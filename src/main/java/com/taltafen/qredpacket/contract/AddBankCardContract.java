/*
 * Groups the model, view and presenter interfaces of the add-bank-card screen. The model makes two
 * network calls that report through a BaseCallbackListener; the view and presenter add nothing to
 * their base types.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

/**
 * Model, view and presenter interfaces of the add-bank-card screen.
 */
public class AddBankCardContract {

    public interface AddBankCardModel extends BaseModel {
        /**
         * The user id and token come first, then the card number, the bank name and the phone, in
         * that order.
         */
        void AddBankCard(BaseCallbackListener callBack, String uid, String token, String BankCard, String BankName, String phone);

        void GetBankDict(BaseCallbackListener callBack, String uid, String token);
    }

    public interface AddBankCardView extends BaseView {

    }

    public interface AddBankCardPresenter extends BasePresenter {

    }
}
