/*
 * Backs the withdrawal screen with four independent requests through TXModel: user info, bank card
 * list, withdrawal rule and submitting a cash application. Each request sends the user id and
 * token read from UserCahe, shows a loading dialog, and lets its callback update the view.
 * Failures with status "99" show the re-login toast and call GoLogin in every request here.
 * Otherwise a failure either shows the server message or, for the rule request, just closes the
 * dialog. Nothing orders the calls, and the view field they share is nulled by onDestroy, which
 * also cancels the model.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.GetTiXianRuleBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.TiXianContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.TXModel;

import java.util.ArrayList;

public class WithdrawPresenter implements TiXianContract.TiXianPresenter
{

    /**
     * Shared by all four requests' callbacks and set to null by onDestroy; each callback tests it
     * before use.
     */
    private TiXianContract.TiXianView view;       // viewcallback
    private TiXianContract.TiXianModel model;  // 数据回调

    public WithdrawPresenter(TiXianContract.TiXianView view)
    {
        this.view = view;
        // One TXModel carries all four requests; cancelling it in onDestroy covers whichever of
        // them are still running.
        model = new TXModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding appIndexDataBing) {

    }

    public void loadUserInfo(){
        if (view != null){
            view.showLoadDialog();
            // The id and token are read from UserCahe when this call is built, so a logged-in user
            // must be cached.
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable e) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The model must report errors as ExceptionHandle.ResponeThrowable for
                        // this cast to work; the toast shows its message.
                        ExceptionHandle.ResponeThrowable responeThrowable =(ExceptionHandle.ResponeThrowable) e;
                        view.showToast(responeThrowable.message);
                    }
                }

                @Override
                public void onFaile(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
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
                        UserLoginBean loginBean = (UserLoginBean) results;
                        // Only the M_UserInfo part of the UserLoginBean is passed to the view.
                        view.showUserInfo(loginBean.getM_UserInfo());

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * ExtraId, num and InputId are forwarded unchanged after the user id and token; this method
     * does not check them.
     */
    public void submitWithdraw(String ExtraId, String num, String InputId){
        if (view != null){
            view.showLoadDialog();
            model.SubmitCashApply(new BaseCallbackListener() {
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
                        // The application request also treats status "99" as a trigger for the
                        // re-login toast and GoLogin; other statuses show the server text.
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
                        // A successful application returns a plain String that is shown to the
                        // user as it is.
                        String msg = (String) results;
                        view.showMessage(msg);

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),ExtraId,num,InputId);
        }
    }

    /**
     * Fetches the user's bank cards with the same dialog, error and "99" handling as loadUserInfo.
     */
    public void loadBankCards(){
        if (view != null){
            view.showLoadDialog();
            model.GetBankCardList(new BaseCallbackListener() {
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
                        // The raw ArrayList is passed through untouched; its element type is
                        // whatever the model builds.
                        ArrayList list = (ArrayList) results;
                        view.showBankCardList(list);

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken());
        }
    }

    /**
     * Fetches the withdrawal rule; its failure handling differs from the other three requests.
     */
    public void loadWithdrawRule(){
        if (view != null){
            view.showLoadDialog();
            model.GetTiXianRule(new BaseCallbackListener() {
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
                        // Here the dialog is closed only in the non-"99" branch, and other
                        // failures show no toast; with "99" the toast and GoLogin run without
                        // closing the dialog.
                        if (((ServiceModel) results).getStatus().equals("99"))
                        {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }
                        else
                            view.closeLoadDialog();
                    }
                }

                @Override
                public void onSuccess(Object results) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The view receives the whole GetTiXianRuleBean.
                        GetTiXianRuleBean ruleBean = (GetTiXianRuleBean) results;
                        view.showTiXianRule(ruleBean);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken());
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Once view is null, any of the four callbacks still in flight skips its UI work; the
        // model is then cancelled and released.
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        System.gc();
    }

}
