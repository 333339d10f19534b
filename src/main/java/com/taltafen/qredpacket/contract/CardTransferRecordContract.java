/*
 * Pairs a model that asks for a user's card transfer records page by page with a view that shows
 * the returned CardTransferRecordBean list.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.CardTransferRecordBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class CardTransferRecordContract {
    public interface CardTransferRecordModel extends BaseModel {
        /**
         * PageIndex and dty are strings; the model answers through the given listener rather than
         * by returning a value.
         */
        void CardTransferRecord(BaseCallbackListener baseCallbackListener, String HHUserId, String Token, String dty, String PageIndex);

    }

    public interface CardTransferRecordView extends BaseView {
        void showTransferRecords(ArrayList<CardTransferRecordBean> cardTransferRecord);
    }

    public interface CardTransferRecordPresenter extends BasePresenter {

    }
}
