/*
 * Declares red-packet sending. The model loads the sender's info and sends ordinary, exclusive or
 * group packets, and the view shows the user or the sent packet's data.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class SendRedPacketContract {
    public interface SendRedPacketModel extends BaseModel {
        void GetUserInfo(BaseCallbackListener baseCallbackListener, String HHUserId, String Token);
        /**
         * Count and Money are strings; IsGroup is also a string flag rather than a boolean.
         */
        void SendRedPacket_Ordinary(BaseCallbackListener baseCallbackListener, String ToId, String Token ,String Count, String Money, String RedKind, String Remark, String IsGroup);
        /**
         * Replaces the IsGroup flag with the list of user ids the packet is meant for.
         */
        void SendRedPacket_Exclusive(BaseCallbackListener baseCallbackListener, String ToId, String Token , String Count, String Money, String RedKind, String Remark, ArrayList<String> UserIds);
        void SendRedPacket_Group(BaseCallbackListener baseCallbackListener, String ToId, String Token ,String Count, String Money, String RedKind, String Remark, String IsGroup);
    }

    public interface SendRedPacketView extends BaseView {
        void showUserInfo(User User);
        void showPacketSent(String redPacketData);
        /**
         * Gets the member ids back with the packet data, matching the exclusive send's list of
         * user ids.
         */
        void showPacketSentToMembers(String redPacketData, ArrayList<String> memberIds);
        void showOrdinaryPacketSent(String redPacketData);

    }

    public interface SendRedPacketPresenter extends BasePresenter {

    }
}
