/*
 * Sends red packets of three kinds and loads the user's info for a send screen, all through
 * GroupSendPacketModel. Each action guards on the view, opens a loading dialog, and calls the
 * model with the UserCahe user id and token first, followed by its own form values. The callback
 * closes the dialog and forwards the outcome. Successes deliver a String result to a kind-specific
 * view method, failures show the server message and errors show the ResponeThrowable message.
 * onDestroy nulls the view and cancels the model, so every callback re-checks view before touching
 * it.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.SendRedPacketContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.GroupSendPacketModel;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class SendPacketPresenter implements SendRedPacketContract.SendRedPacketPresenter {

    private SendRedPacketContract.SendRedPacketView view;
    private SendRedPacketContract.SendRedPacketModel model;

    public SendPacketPresenter(SendRedPacketContract.SendRedPacketView sendRedPacketView){
        this.view = sendRedPacketView;
        model = new GroupSendPacketModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding dataBinding) {

    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        if (model != null){
            model.cancel();
        }
        // Once model is null, a repeated onDestroy skips cancel. The other actions are guarded
        // only by the view check, which onDestroy also clears.
        model = null;
        System.gc();
    }

    /**
     * Same lookup as ImproveGroupPresenter.loadUserInfo: the id and token go out, and the
     * M_UserInfo of the returned UserLoginBean goes to showUserInfo.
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

    /**
     * Sends an ordinary packet. Amount, number, title, fee and payment password are forwarded as
     * strings without checks, in that order after the id and token.
     */
    public void sendOrdinaryPacket(String packetAmount, String packetNumber, String packetTitle, String fee, String paymentPwd) {
        if (view != null){
            view.showLoadDialog();
            model.SendRedPacket_Ordinary(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The success result is cast to String and handed on as is; its content
                        // comes from the model.
                        view.showOrdinaryPacketSent((String)object);
                    }
                }

                // Unlike the loaders, failures here never redirect to login: every failure status,
                // "99" included, just shows the server message.
                @Override
                public void onFaile(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast(((ServiceModel)object).getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable)throwable).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),
                    packetAmount,packetNumber,packetTitle,fee,paymentPwd);
        }
    }

    /**
     * Sends an exclusive packet to the members listed in ids. The callback captures the same list
     * object and passes it back with the result to showPacketSentToMembers.
     */
    public void sendExclusivePacket(String packetAmount, String packetNumber, String packetTitle, String paymentPwd, ArrayList<String> ids) {
        if (view != null){
            view.showLoadDialog();
            model.SendRedPacket_Exclusive(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        // The anonymous class can use ids because the parameter is effectively
                        // final; reassigning it in this method would stop compiling.
                        view.showPacketSentToMembers((String)object,ids);
                    }
                }

                @Override
                public void onFaile(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast(((ServiceModel)object).getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable)throwable).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),
                    packetAmount,packetNumber,packetTitle,paymentPwd,ids);
        }
    }

    /**
     * Sends a group packet. nums takes the slot that fee holds for ordinary packets, and success
     * goes to showPacketSent rather than showOrdinaryPacketSent.
     */
    public void sendGroupPacket(String packetAmount, String packetNumber, String packetTitle, String nums, String paymentPwd) {
        if (view != null){
            view.showLoadDialog();
            model.SendRedPacket_Group(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showPacketSent((String)object);
                    }
                }

                @Override
                public void onFaile(Object object) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast(((ServiceModel)object).getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast(((ExceptionHandle.ResponeThrowable)throwable).message);
                    }
                }
            },UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(),
                    packetAmount,packetNumber,packetTitle,nums,paymentPwd);
        }
    }
}
