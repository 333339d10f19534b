/*
 * Defines the TiXian contract, the largest here: the model loads user info, the bank card list and
 * the TiXian rule, and submits a cash apply, all answered through a BaseCallbackListener, while
 * the view has display methods for a User, a bank card list, a GetTiXianRuleBean and a message
 * string.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.GetTiXianRuleBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class TiXianContract {
    public interface TiXianModel extends BaseModel{
        void GetUserInfo(BaseCallbackListener l, String UserId, String AppKey);
        void GetBankCardList(BaseCallbackListener l, String UserId, String AppKey);
        void GetTiXianRule(BaseCallbackListener l, String UserId, String AppKey);
        /**
         * Money and PayPwd are strings, like every amount and password in these contracts.
         */
        void SubmitCashApply(BaseCallbackListener l, String UserId, String AppKey, String Money, String BankCardId, String PayPwd);
    }
    public interface TiXianView extends BaseView{
        void showUserInfo(User user);
        void showMessage(String msg);
        void showBankCardList(ArrayList<GetBankCardListBean> bankCardList);
        void showTiXianRule(GetTiXianRuleBean rule);

    }
    public interface TiXianPresenter extends BasePresenter{

    }
}
