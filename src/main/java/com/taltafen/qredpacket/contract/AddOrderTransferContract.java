/*
 * Defines the order-transfer contract, shaped like the friend-collect one: two model requests
 * answered through a BaseCallbackListener, a view showing a User or an AddOrderTransferBean, and a
 * presenter with nothing beyond BasePresenter.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class AddOrderTransferContract {
    public interface AddOrderTransferModel extends BaseModel{
        void GetUserInfo(BaseCallbackListener l,String UserId,String AppKey);
        /**
         * Uses the same argument order as AddFriendCollect, but the type argument is named
         * OrdreType here instead of TrOrdreType.
         */
        void AddOrderTransfer(BaseCallbackListener l, String UserId, String AppKey, String PayNo, String OrdreType, String TrPwd, String TrMsg);
    }
    public interface AddOrderTransferView extends BaseView{
        void showUserInfo(User user);
        void showAddOrderTransfer(AddOrderTransferBean bean);
    }
    public interface AddOrderTransferPresenter extends BasePresenter{

    }
}
