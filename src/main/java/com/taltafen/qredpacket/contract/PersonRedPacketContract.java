/*
 * Defines the person red-packet contract: the model fetches user info and sends a red packet, both
 * answering through a BaseCallbackListener, while the view shows a User or a plain message string.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class PersonRedPacketContract {
    public interface PersonRedPacketModel extends BaseModel{
        void GetUserInfo(BaseCallbackListener l,String UserId,String AppKey);
        /**
         * Unlike the other requests in these contracts, AppKey comes last, after PayPwd, rather
         * than right after UserId.
         */
        void SendRedPacket_Person(BaseCallbackListener l,String UserId,String Money,String UnReadMsg,String ToUserId,String PayPwd,String AppKey);
    }
    public interface PersonRedPacketView extends BaseView{
        void showUserInfo(User user);
        void showMessage(String msg);
    }
    public interface PersonRedPacketPresenter extends BasePresenter{

    }
}
