/*
 * Loads the user's withdrawal records through TXRecordModel and hands the returned list to the
 * view. A single request is sent with the cached user id and token plus the page and month values.
 * A loading dialog opens before it and is closed by whichever callback fires. Failure with status
 * "99" shows the re-login toast and calls GoLogin, and other failures show the server message.
 * onDestroy nulls the view and cancels the model, so responses that arrive later are ignored.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.UserCashListContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.TXRecordModel;

import java.util.ArrayList;

public class WithdrawRecordPresenter implements UserCashListContract.UserCashListPresenter{

    /**
     * Null after onDestroy; the load method and its callbacks test it before any UI call.
     */
    private UserCashListContract.UserCashListView view;       // viewcallback
    private UserCashListContract.UserCashListModel model;  // 数据回调

    public WithdrawRecordPresenter(UserCashListContract.UserCashListView view){
        this.view = view;
        model = new TXRecordModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding appIndexDataBing) {

    }

    /**
     * pageCount, pageIndex and queryMonth are Strings and reach the model unchanged after the cached
     * user id and token. Needs a logged-in user in UserCahe and returns early once onDestroy has run.
     */
    public void loadWithdrawRecords(String pageCount, String pageIndex, String queryMonth){
        // The dialog opens before the request, and every callback below closes it first when the
        // view is still present.
        if (view != null){
            view.showLoadDialog();
            model.GetUserCashList(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable e) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The cast requires the model to deliver errors as
                        // ExceptionHandle.ResponeThrowable; its message becomes the toast.
                        ExceptionHandle.ResponeThrowable responeThrowable =(ExceptionHandle.ResponeThrowable) e;
                        view.showToast(responeThrowable.message);
                    }
                }

                @Override
                public void onFaile(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // Status "99" leads to the re-login toast and GoLogin; any other status
                        // shows the server's message.
                        if (((ServiceModel) results).getStatus().equals("99"))
                        {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }
                        else
                        view.showToast(((ServiceModel) results).getMsg());
                    }
                }

                @Override
                public void onSuccess(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The raw ArrayList goes to the view unchanged; its element type is set by
                        // the model.
                        ArrayList list = (ArrayList) results;
                        view.showUserCashList(list);

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),pageCount,pageIndex,queryMonth);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Nulling view before cancelling means a response racing with teardown finds no view and
        // does nothing.
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
