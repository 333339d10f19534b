/*
 * Pairs a model that requests the groups a user belongs to with a view that receives the reply as
 * a single bean.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.GetGroupListOfUserBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class GroupOfUserContract {


    public interface GroupOfUserModel extends BaseModel {

        void GetGroupListOfUser(BaseCallbackListener baseCallbackListener, String HHUserId, String Token);
    }

    public interface GroupOfUserView extends BaseView {

        /**
         * Receives one GetGroupListOfUserBean, not a list, whatever the parameter name suggests.
         */
        void showGroupListOfUser(GetGroupListOfUserBean groupListOfUserBeanArrayList);
    }

    public interface GroupOfUserPresenter extends BasePresenter {

    }
}
