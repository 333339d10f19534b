/*
 * Pairs a model that fetches user info by id and token with a view that shows the User, triggered
 * by the presenter's loadUserInfo.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class UserInfoContract {


    public interface UserInfoModel extends BaseModel {
        //获取用户信息
        void GetUserInfo(BaseCallbackListener baseCallbackListener, String HHUserId, String Token);

    }

    public interface UserInfoView extends BaseView {
        void showUserInfo(User userInfo);

    }

    public interface UserInfoPresenter extends BasePresenter {
        /**
         * Takes no arguments, so the presenter must obtain the user id and token itself.
         */
        void loadUserInfo();

    }
}
