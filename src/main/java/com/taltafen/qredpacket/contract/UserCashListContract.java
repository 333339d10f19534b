/*
 * Defines the user cash-list contract: one model request filtered by Type, MonthId and Year,
 * answered through a BaseCallbackListener, and a view that shows an ArrayList of
 * GetUserCashListBean.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetUserCashListBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class UserCashListContract {
    public interface UserCashListModel extends BaseModel{
        /**
         * Type, MonthId and Year are all strings and are passed in that order.
         */
        void GetUserCashList(BaseCallbackListener l, String UserId, String AppKey, String Type,String MonthId,String Year);
    }
    public interface UserCashListView extends BaseView{
        void showUserCashList(ArrayList<GetUserCashListBean> list);
    }
    public interface UserCashListPresenter extends BasePresenter{

    }
}
