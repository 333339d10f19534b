/*
 * Defines the transfer-search contract: one model request filtered by start date, end date and a
 * key, answered through a BaseCallbackListener, and a view that shows an ArrayList of
 * SearchTransferBean.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.SearchTransferBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class SearchTransferContract {
    public interface SearchTransferModel extends BaseModel{
        /**
         * StartDate, EndDate and Key are plain strings, so any date format is left to the
         * implementation.
         */
        void SearchTransferList(BaseCallbackListener l,String UserId,String AppKey,String StartDate,String EndDate,String Key);
    }
    public interface SearchTransferView extends BaseView{
        void showSearchTransferList(ArrayList<SearchTransferBean> searchTransferBeanArrayList);
    }
    public interface SearchTransferPresenter extends BasePresenter{

    }
}
