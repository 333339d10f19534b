/*
 * Declares the group-upgrade flow. The model loads initial upgrade data for a HaiHai number and
 * the user's info, and can upgrade, downgrade or renew. The view gets one callback for each of
 * these requests.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.InitGroupUpgradeBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class GroupUpgradeContract {


    public interface GroupUpgradeModel extends BaseModel {
        /**
         * RegHHNo is sent with the user id and token, and the same value accompanies the upgrade,
         * downgrade and renewal calls.
         */
        void InitGroupUpgrade(BaseCallbackListener baseCallbackListener, String HHUserId, String Token, String RegHHNo);

        //获取用户信息
        void GetUserInfo(BaseCallbackListener baseCallbackListener, String HHUserId, String Token);

        /**
         * Acts on the given member UserId within GroupId, as does GroupDowngrade.
         */
        void GroupUpgrade(BaseCallbackListener baseCallbackListener, String HHUserId, String Token,String RegHHNo ,  String UserId, String GroupId);

        //降级
        void GroupDowngrade(BaseCallbackListener baseCallbackListener, String HHUserId, String Token,String RegHHNo ,  String UserId, String GroupId);

        /**
         * RenewalMonth is a string and names no group or member, unlike upgrade and downgrade.
         */
        void GroupRenewal(BaseCallbackListener baseCallbackListener, String HHUserId, String Token,String RegHHNo , String RenewalMonth);
    }

    public interface GroupUpgradeView extends BaseView {
        void showInitGroupUpgrade(InitGroupUpgradeBean initGroupUpgradeBean);
        void showUserInfo(User user);
        /**
         * Upgrade, downgrade and renewal results all arrive as InitGroupUpgradeBean, the same type
         * as the initial data.
         */
        void showGroupUpgrade(InitGroupUpgradeBean groupUpgrade);
        //降级
        void showGroupDowngrade(InitGroupUpgradeBean groupDowngrade);
        void showGroupRenewal(InitGroupUpgradeBean renewal);

    }

    public interface GroupUpgradePresenter extends BasePresenter {

    }
}
