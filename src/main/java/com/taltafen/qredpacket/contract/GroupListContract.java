/*
 * Pairs a model that fetches one page of groups of a given type with a view that shows the
 * returned LgroupAll list.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

import java.util.ArrayList;

public class GroupListContract {

    public interface GroupListModel extends BaseModel {
        /**
         * GroupType and PageIndex are strings, passed with the user id and token.
         */
        void GetGroupListAll(BaseCallbackListener baseCallbackListener, String HHUserId, String Token, String GroupType, String PageIndex);
    }

    public interface GroupListView extends BaseView {
        void showGroupList(ArrayList<LgroupAll> user);
    }

    public interface GroupListPresenter extends BasePresenter {

    }
}
