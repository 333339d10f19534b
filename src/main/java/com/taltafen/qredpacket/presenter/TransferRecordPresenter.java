/*
 * Loads one page of the cached user's transfer records: loadTransferList shows a loading dialog
 * and calls TranferRecordModel with a callback plus the user's id, token, page count, page index
 * and month. The callback closes the dialog and gives the view either the list, a server message
 * or an error message, checking view first each time. A failure with status "99" is treated as an
 * expired login and sends the user to log in. onDestroy clears view and cancels the model.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.SearchTransferContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.TranferRecordModel;

import java.util.ArrayList;

public class TransferRecordPresenter implements SearchTransferContract.SearchTransferPresenter {

    private SearchTransferContract.SearchTransferView view;
    private SearchTransferContract.SearchTransferModel model;

    public TransferRecordPresenter(SearchTransferContract.SearchTransferView view) {
        this.view = view;
        model = new TranferRecordModel();
    }

    /**
     * 加载转账记录列表
     *
     * @param pageCount
     */
    public void loadTransferList(String pageCount, String pageIndex, String queryMonth) {
        // A null view, including after onDestroy, means no request is sent and no dialog is shown.
        if (view != null) {
            view.showLoadDialog();
            // pageCount, pageIndex and queryMonth go to the model unchanged. Id and token come from
            // the cached user at call time.
            model.SearchTransferList(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object data) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The result is cast to a raw ArrayList, so its element type is whatever
                        // the model put in.
                        view.showSearchTransferList((ArrayList) data);
                    }
                }

                @Override
                public void onFaile(Object data) {
                    if (view != null) {
                        view.closeLoadDialog();
                        ServiceModel serviceModel = (ServiceModel) data;
                        // Only the exact status string "99" triggers the expired-login toast and
                        // GoLogin; every other status shows the server's msg.
                        if (serviceModel.getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else {
                            view.showToast(serviceModel.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Any Throwable other than ResponeThrowable fails this cast.
                        ExceptionHandle.ResponeThrowable throwable1 = (ExceptionHandle.ResponeThrowable) throwable;
                        view.showToast(throwable1.message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), pageCount, pageIndex, queryMonth);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null) {
            model.cancel();
        }
        // With model null, a later loadTransferList still returns early, because view is null too.
        model = null;
        System.gc();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }
}
