/*
 * Defines the red-packet history contract: two paged model queries, one for sent and one for
 * received history, each answered through a BaseCallbackListener, and a view with a display method
 * for each that takes a HistoryRedPacketBean.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.HistoryRedPacketBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class RedPacketHistoryContract {
    public interface RedPacketHistoryModel extends BaseModel{
        /**
         * Both history queries take pageCount and then pageIndex as ints after AppKey, so callers
         * must keep that order.
         */
        void SendHistory_RedPacket(BaseCallbackListener l,String UserId,String AppKey,int pageCount,int pageIndex);
        void ReceiveHistory_RedPacket(BaseCallbackListener l,String UserId,String AppKey,int pageCount,int pageIndex);
    }
    public interface RedPacketHistoryView extends BaseView{
        void showSendHistory(HistoryRedPacketBean bean);
        void showReceiveHistory(HistoryRedPacketBean bean);
    }
    public interface RedPacketHistoryPresenter extends BasePresenter{

    }
}
