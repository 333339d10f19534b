/*
 * Drives the group upgrade, renewal and downgrade flows for one view over ImproveGroupModel, and
 * also loads the current user's info. Each public action checks the view, shows a loading dialog,
 * then calls the model with the cached user id and token from UserCahe followed by its own
 * arguments. The anonymous callback closes the dialog on every outcome and hands the result to a
 * matching view method. Server failures with status "99" send the user to login, other failures
 * show the server message, and errors show the ResponeThrowable message. onDestroy nulls the view
 * and cancels the model, which is why each callback re-checks view.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.InitGroupUpgradeBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.GroupUpgradeContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ImproveGroupModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class ImproveGroupPresenter implements GroupUpgradeContract.GroupUpgradePresenter {

    /**
     * Set in the constructor and cleared by onDestroy together with view, so the view check at the
     * top of each action also covers the model.
     */
    private GroupUpgradeContract.GroupUpgradeModel model;
    private GroupUpgradeContract.GroupUpgradeView view;

    public ImproveGroupPresenter(GroupUpgradeContract.GroupUpgradeView view){
        this.view = view;
        model = new ImproveGroupModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding dataBinding) {

    }

    /**
     * Loads the upgrade screen data for groupId; on success the result is cast to
     * InitGroupUpgradeBean and passed to showInitGroupUpgrade.
     */
    public void initGroupUpgrade(String groupId) {
        if (view != null){
            // The dialog opened here is closed in whichever of onSuccess, onFaile or onError runs;
            // onStart leaves it untouched.
            view.showLoadDialog();
            model.InitGroupUpgrade(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    // Checked again because the response can arrive after onDestroy has cleared
                    // view.
                    if (view != null){
                        view.closeLoadDialog();
                        view.showInitGroupUpgrade((InitGroupUpgradeBean)object);
                    }
                }

                @Override
                public void onFaile(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        // Status "99" counts as an expired login here, so the toast is followed by
                        // GoLogin. Any other status shows the server's own msg text.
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
                        // onError casts the throwable to ExceptionHandle.ResponeThrowable and
                        // shows its message field.
                        view.showToast(((ExceptionHandle.ResponeThrowable)throwable).message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken() ,groupId);
        }
    }

    /**
     * Upgrades groupId, sending the payment password and callbackUrl after the id and token.
     * Success shows a fixed success toast before passing the returned InitGroupUpgradeBean to
     * showGroupUpgrade.
     */
    public void upgradeGroup(String groupId, String paymentPwd, String callbackUrl) {
        if (view != null){
            view.showLoadDialog();
            model.GroupUpgrade(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast("升級成功");
                        view.showGroupUpgrade((InitGroupUpgradeBean)object);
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
            }, UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),groupId,paymentPwd,callbackUrl);
        }
    }

    /**
     * Renews groupId without a payment password, unlike upgrade and downgrade; after a renewal
     * toast, the result is shown through showGroupRenewal.
     */
    public void renewGroup(String groupId, String callbackUrl) {
        if (view != null){
            view.showLoadDialog();
            model.GroupRenewal(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast("续费成功");
                        view.showGroupRenewal((InitGroupUpgradeBean)object);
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),groupId,callbackUrl);
        }
    }

    /**
     * Mirrors upgradeGroup step for step, differing only in the model call, the toast text and
     * showGroupDowngrade as the success target.
     */
    public void downgradeGroup(String groupId, String paymentPwd, String callbackUrl) {
        if (view != null){
            view.showLoadDialog();
            model.GroupDowngrade(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast("降级成功");
                        view.showGroupDowngrade((InitGroupUpgradeBean)object);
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
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), groupId, paymentPwd, callbackUrl);
        }
    }

    /**
     * Clears view first so that callbacks still pending see null and skip the UI, then cancels the
     * model and drops the reference. A second call skips cancel because model is already null.
     */
    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        // System.gc only asks the runtime to collect; the released view and model are reclaimed
        // whenever the collector decides.
        System.gc();
    }

    /**
     * Fetches the current user's record and passes its M_UserInfo part, read from the
     * UserLoginBean result, to showUserInfo. It sends only the id and token.
     */
    public void loadUserInfo() {
        if (view != null){
            view.showLoadDialog();
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showUserInfo(((UserLoginBean)object).getM_UserInfo());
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
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }
}
