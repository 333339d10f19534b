/*
 * Fetches one page of card transfer records and passes it to a CardTransferRecordView.
 * loadCardTransferRecords shows a loading dialog and calls CardTransferRecord on a CZRecordModel
 * with the cached user's id and token followed by pageCount and pageIndex. Each callback closes
 * the dialog and then shows the list or a toast. onDestroy clears the view and cancels the model,
 * and the callbacks recheck the view, so late results are dropped.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.CardTransferRecordContract;
import com.taltafen.qredpacket.http.CZRecordModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class CardRecordPresenter implements CardTransferRecordContract.CardTransferRecordPresenter {

    private CardTransferRecordContract.CardTransferRecordModel model;
    private CardTransferRecordContract.CardTransferRecordView view;

    public CardRecordPresenter(CardTransferRecordContract.CardTransferRecordView view) {
        this.view = view;
        this.model = new CZRecordModel();
    }

    /**
     * pageCount and pageIndex are passed through as strings after the user's id and token.
     */
    public void loadCardTransferRecords(String pageCount, String pageIndex) {
        // Without a view no request is sent, so calls after onDestroy do nothing.
        if (view != null) {
            view.showLoadDialog();
            model.CardTransferRecord(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // No page is remembered here; the caller supplies pageIndex each time and
                        // merges pages itself.
                        view.showTransferRecords((ArrayList) o);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The throwable is cast to ExceptionHandle.ResponeThrowable to read its
                        // message field.
                        view.showToast(((ExceptionHandle.ResponeThrowable) throwable).message);
                    }
                }

                @Override
                public void onFaile(Object model) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // Status "99" gets the expired-login toast and GoLogin. Any other status
                        // shows the server's msg.
                        if (((ServiceModel) model).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else {
                            view.showToast(((ServiceModel) model).getMsg());
                        }
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), pageCount, pageIndex);
        }
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // view is nulled before the model is cancelled, so a callback arriving later finds no view
        // and returns.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
