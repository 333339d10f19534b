/*
 * Loads one page of a group's upgrade order records for a view through GroupImproveRecordModel.
 * loadOrderUpgrades shows a loading dialog and sends the cached user id and token plus gid,
 * pageCount, pageIndex and queryMonth. The callback closes the dialog and passes the view a list
 * result, an expired-login redirect or an error message. onDestroy clears the view and cancels the
 * model so late responses are ignored.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.OrderUpgradeContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.GroupImproveRecordModel;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class ImproveRecordPresenter implements OrderUpgradeContract.OrderUpgradePresenter {

    private OrderUpgradeContract.OrderUpgradeModel model;
    private OrderUpgradeContract.OrderUpgradeView view;

    public ImproveRecordPresenter(OrderUpgradeContract.OrderUpgradeView view){
        this.view = view;
        model = new GroupImproveRecordModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding dataBinding) {

    }

    /**
     * The four string arguments go to the model unchanged and in this order, after the id and
     * token; no parsing or range checking happens here.
     */
    public void loadOrderUpgrades(String gid, String pageCount, String pageIndex, String queryMonth) {
        if (view != null){
            view.showLoadDialog();
            model.GetOrderUpgrade(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The result is cast to a raw ArrayList, so the element type is whatever
                        // the model produced.
                        view.showOrderUpgrade((ArrayList) object);
                    }
                }

                @Override
                public void onFaile(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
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
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable)throwable).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),gid,pageCount,pageIndex,queryMonth);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Cleared before cancel so a callback racing with teardown finds null and leaves the UI
        // alone.
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
