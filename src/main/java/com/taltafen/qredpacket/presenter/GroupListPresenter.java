/*
 * Fetches the signed-in user's group list for a view and routes the outcome back to it.
 * loadGroupList reads the user id and token from the UserCahe singleton and passes them with a
 * callback to GroupChatModel. The callback forwards a success result, a server failure or an error
 * to the view. Every callback step re-checks the view field because onDestroy may have set it to
 * null while the request was in flight. onDestroy also cancels the model and drops it.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.GetGroupListOfUserBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.GroupOfUserContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.GroupChatModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class GroupListPresenter implements GroupOfUserContract.GroupOfUserPresenter {

    private GroupOfUserContract.GroupOfUserModel model;
    private GroupOfUserContract.GroupOfUserView view;

    public GroupListPresenter(GroupOfUserContract.GroupOfUserView view){
        this.view = view;
        model = new GroupChatModel();
    }


    @Override
    public void setViewDataBinding(ViewDataBinding dataBinding) {

    }

    public void loadGroupList() {
        // Does nothing once the presenter has been destroyed, so no request is issued after
        // onDestroy.
        if (view != null){
            model.GetGroupListOfUser(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.showGroupListOfUser((GetGroupListOfUserBean) object);
                    }
                }

                @Override
                public void onFaile(Object object) {
                    if (view != null){
                        // Status "99" is treated as an expired login: the view gets a toast and is
                        // sent to login. Any other status shows the server's own msg text.
                        if (((ServiceModel)object).getStatus().equals("99")){
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }else {
                            view.showToast(((ServiceModel)object).getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null){
                        view.showToast(((ExceptionHandle.ResponeThrowable)throwable).message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken());
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
