/*
 * Pairs a model that requests a paged list of capital records with a view that shows the resulting
 * GetCapitalListBean list.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetCapitalListBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class CapitalListContract {

    public interface CapitalListModel extends BaseModel {
        /**
         * Paging and filter values, including page and pagesize, are strings like the user id and
         * token, so callers convert numbers before calling.
         */
        void GetCapitalList(BaseCallbackListener baseCallbackListener, String HHUserId, String Token,String dty,String flag, String page, String pagesize);

    }

    public interface CapitalListView extends BaseView {
        void showCapitalList(ArrayList<GetCapitalListBean> GetCapitalListBean);

    }

    public interface CapitalListPresenter extends BasePresenter {

    }
}
