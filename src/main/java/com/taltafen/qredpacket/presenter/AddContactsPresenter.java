/*
 * Loads the full group list for a country ID and keyword and passes it to a GroupListView.
 * loadGroups shows a loading dialog and then calls GetGroupListAll on an AddConactsModel with an
 * anonymous callback and the cached user's id and token from UserCahe. Each callback outcome
 * closes the dialog, then shows either the list or a toast. onDestroy nulls the view and cancels
 * the model, and every callback checks the view first, so results that arrive afterwards are
 * dropped.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.GroupListContract;
import com.taltafen.qredpacket.http.AddConactsModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class AddContactsPresenter implements GroupListContract.GroupListPresenter {

    private GroupListContract.GroupListModel model;
    private GroupListContract.GroupListView view;

    public AddContactsPresenter(GroupListContract.GroupListView view) {
        this.view = view;
        this.model = new AddConactsModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    public void loadGroups(String countryID, String keywords) {
        // With no view, no request is made at all, so calling loadGroups after onDestroy does
        // nothing.
        if (view != null) {
            view.showLoadDialog();
            model.GetGroupListAll(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The list goes to showGroupList exactly as the model delivered it, as a
                        // raw ArrayList.
                        view.showGroupList((ArrayList) o);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable) throwable).message);
                    }
                }

                @Override
                public void onFaile(Object model) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // A ServiceModel with status "99" gets the fixed expired-login toast and a
                        // call to GoLogin. Any other status shows the server's own msg.
                        if (((ServiceModel) model).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else {
                            view.showToast(((ServiceModel) model).getMsg());
                        }
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), countryID, keywords);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }


}
