/*
 * Drives the transfer-order screen. loadUserInfo fetches the current user's info, and
 * submitTransfer creates a transfer order. Both are sent through SingleTranferModel with the user
 * id and token taken from UserCahe. A loading dialog is shown before each request and closed by
 * whichever callback fires. After that, the result goes to the view or a toast explains the
 * failure. Only the user-info lookup treats status "99" as a reason to send the user back to
 * login. onDestroy nulls the view and cancels the model, so a late response does nothing.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.AddOrderTransferBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.AddOrderTransferContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.SingleTranferModel;

public class SingleTransferPresenter implements AddOrderTransferContract.AddOrderTransferPresenter
{

    /**
     * Null after onDestroy; every UI call below is guarded by a check on it.
     */
    private AddOrderTransferContract.AddOrderTransferView view;       // viewcallback
    private AddOrderTransferContract.AddOrderTransferModel model;  // 数据回调

    public SingleTransferPresenter(AddOrderTransferContract.AddOrderTransferView view)
    {
        this.view = view;
        // One SingleTranferModel serves both requests, and onDestroy cancels and drops it.
        model = new SingleTranferModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding appIndexDataBing) {

    }

    public void loadUserInfo(){
        if (view != null){
            view.showLoadDialog();
            // The user id and token come from UserCahe as this call is built, so the cache must
            // hold a user.
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable e) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The cast requires errors to arrive as ExceptionHandle.ResponeThrowable;
                        // its message becomes the toast.
                        ExceptionHandle.ResponeThrowable responeThrowable =(ExceptionHandle.ResponeThrowable) e;
                        view.showToast(responeThrowable.message);
                    }
                }

                @Override
                public void onFaile(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // A "99" status shows the re-login toast and opens login; any other status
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
                        // The view receives only the M_UserInfo field of the returned
                        // UserLoginBean.
                        UserLoginBean loginBean = (UserLoginBean) results;
                        view.showUserInfo(loginBean.getM_UserInfo());

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * transferId, num, AllType and Extra reach AddOrderTransfer unchanged, after the user id and
     * token; there is no validation here.
     */
    public void submitTransfer(String transferId, String num, String AllType, String Extra){
        if (view != null){
            view.showLoadDialog();
            model.AddOrderTransfer(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable e) {
                    if (view != null){
                        view.closeLoadDialog();
                        ExceptionHandle.ResponeThrowable responeThrowable =(ExceptionHandle.ResponeThrowable) e;
                        view.showToast(responeThrowable.message);
                    }
                }

                @Override
                public void onFaile(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // Unlike loadUserInfo, this failure path shows the server message even for
                        // status "99".
                        view.showToast(((ServiceModel) results).getMsg());
                    }
                }

                @Override
                public void onSuccess(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The model returns an AddOrderTransferBean, which is handed whole to
                        // showAddOrderTransfer.
                        AddOrderTransferBean transferBean = (AddOrderTransferBean) results;
                        view.showAddOrderTransfer(transferBean);

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),transferId,num,AllType,Extra);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Setting view to null first makes pending callbacks skip all UI work before the model is
        // cancelled.
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
