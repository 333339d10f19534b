/*
 * Defines the friend-collect contract: a model whose requests return nothing and answer through
 * the BaseCallbackListener passed first, a view that shows a User or an AddOrderTransferBean, and
 * a presenter that adds nothing to BasePresenter.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class AddFriendCollectContract {
    public interface AddFriendCollectModel extends BaseModel{
        void GetUserInfo(BaseCallbackListener l,String UserId,String AppKey);
        /**
         * Implementations receive these strings by position, so callers must keep the PayNo,
         * TrOrdreType, TrPwd, TrMsg order.
         */
        void AddFriendCollect(BaseCallbackListener l,String UserId,String AppKey,String PayNo,String TrOrdreType,String TrPwd,String TrMsg);
    }
    public interface AddFriendCollectView extends BaseView{
        void showUserInfo(User user);
        void showAddFriendCollect(AddOrderTransferBean bean);
    }
    public interface AddFriendCollectPresenter extends BasePresenter{

    }
}
