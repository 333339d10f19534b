/*
 * Groups the model, view and presenter interfaces for a bank-card screen. The model issues four
 * requests (user info, the card list, the default card and GetBankCardList1), each taking the user
 * id and token and answering through a BaseCallbackListener. The view receives a User, card lists
 * or a single card, and the presenter adds nothing to BasePresenter.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class BankCardContract {

    public interface BankCardModel extends BaseModel {
        void GetUserInfo(BaseCallbackListener baseCallbackListener, String HHUserId, String Token);

        void GetBankCardList(BaseCallbackListener baseCallbackListener, String HHUserId, String Token);

        void GetBankCardDefault(BaseCallbackListener baseCallbackListener, String HHUserId, String Token);

        void GetBankCardList1(BaseCallbackListener baseCallbackListener, String HHUserId, String Token);

    }

    public interface BankCardView extends BaseView {
        void showUserInfo(User User);

        void showBankCardList(ArrayList<GetBankCardListBean> userBankCardModels);

        /**
         * Takes its own list of GetBankCardListBean, kept apart from the list passed to
         * showBankCardList.
         */
        void showDefaultBankCardList(ArrayList<GetBankCardListBean> userBankCardModels2);

        void showBankCardDetail(GetBankCardListBean user);
    }

    public interface BankCardPresenter extends BasePresenter {

    }
}
