/*
 * Fetches one page of capital records, filtered by month and source type, and passes it to a
 * CapitalListView. loadCapitalRecords shows a loading dialog and calls GetCapitalList on a
 * CaptialRecordModel with the cached user's id and token followed by the four filters. Every
 * outcome closes the dialog first. onDestroy clears the view and cancels the model, and the
 * callbacks recheck the view, so results that arrive late are dropped.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.CapitalListContract;
import com.taltafen.qredpacket.http.CaptialRecordModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class CapitalRecordPresenter implements CapitalListContract.CapitalListPresenter {

    private CapitalListContract.CapitalListModel model;
    private CapitalListContract.CapitalListView view;

    public CapitalRecordPresenter(CapitalListContract.CapitalListView view) {
        this.view = view;
        this.model = new CaptialRecordModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    /**
     * All filters are passed as strings after the user's id and token, in the order pageCount,
     * pageIndex, queryMonth, sourceTypeID.
     */
    public void loadCapitalRecords(String pageCount, String pageIndex, String queryMonth, String sourceTypeID) {
        // Without a view no request is sent, so loading after onDestroy does nothing.
        if (view != null) {
            view.showLoadDialog();
            model.GetCapitalList(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // No paging state is kept here, so the caller has to track pageIndex and
                        // decide how successive pages are combined.
                        view.showCapitalList((ArrayList) o);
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
                        // Status "99" triggers the expired-login toast and GoLogin. Any other
                        // status shows the server's msg.
                        if (((ServiceModel) model).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else {
                            view.showToast(((ServiceModel) model).getMsg());
                        }
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),
                    pageCount, pageIndex, queryMonth, sourceTypeID);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Clearing view first means a callback that still fires afterwards sees null and leaves
        // the UI alone.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        // model is now null, so no load call may follow; the view check above keeps later calls
        // from reaching it.
        System.gc();
    }
}
