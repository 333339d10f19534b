/*
 * Pairs a model that fetches a paged, month-filtered list of upgrade orders with a view that shows
 * the returned GetOrderUpgradeBean list.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetOrderUpgradeBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class OrderUpgradeContract {


    public interface OrderUpgradeModel extends BaseModel {
        /**
         * gid, page size, page index and QueryMonth are strings, passed after the user id and
         * token.
         */
        void GetOrderUpgrade(BaseCallbackListener baseCallbackListener, String HHUserId, String Token,String gid,String pageCount, String pageIndex, String QueryMonth);

    }

    public interface OrderUpgradeView extends BaseView {
        void showOrderUpgrade(ArrayList<GetOrderUpgradeBean> getOrderUpgradeBeans);

    }

    public interface OrderUpgradePresenter extends BasePresenter {

    }
}
