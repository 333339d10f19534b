/*
 * Loads the current user's red-packet history in two directions, sent and received, through
 * RedPacketRecordModel. Each request passes the cached user id and token plus paging values. Both
 * methods show a loading dialog, then close it in whichever callback the model fires. They then
 * either hand a HistoryRedPacketBean to the matching view method or show a toast. Every callback
 * checks view first, because onDestroy nulls it and cancels the model; a load called after
 * onDestroy returns without doing anything.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.HistoryRedPacketBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.RedPacketHistoryContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.RedPacketRecordModel;
import com.taltafen.qredpacket.http.ServiceModel;

public class RedPacketRecordPresenter implements RedPacketHistoryContract.RedPacketHistoryPresenter
{
    /**
     * Null once onDestroy has run; both load methods and all their callbacks test it.
     */
    private RedPacketHistoryContract.RedPacketHistoryView view;       // viewcallback
    private RedPacketHistoryContract.RedPacketHistoryModel model;  // 数据回调

    public RedPacketRecordPresenter(RedPacketHistoryContract.RedPacketHistoryView view)
    {
        this.view = view;
        model = new RedPacketRecordModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding appIndexDataBing)
    {

    }

    /**
     * pageCount and pageIndex reach the model unchanged, after the user id and token; this
     * presenter does no range check on them.
     */
    public void loadSendHistory(int pageCount, int pageIndex)
    {
        if (view != null){
            view.showLoadDialog();
            // The user id and token are read from UserCahe while this call's arguments are
            // evaluated, so a user must already be cached when the load starts.
            model.SendHistory_RedPacket(new BaseCallbackListener()
            {
                @Override
                public void onStart()
                {

                }

                @Override
                public void onError(Throwable e)
                {
                    if (view != null){
                        view.closeLoadDialog();
                        // The cast requires the model to report errors as
                        // ExceptionHandle.ResponeThrowable; its message field is the text the
                        // toast shows.
                        ExceptionHandle.ResponeThrowable responeThrowable =(ExceptionHandle.ResponeThrowable) e;
                        view.showToast(responeThrowable.message);
                    }
                }

                @Override
                public void onFaile(Object results)
                {
                    if (view != null){
                        view.closeLoadDialog();
                        // There is no status check here, so every failure, whatever its status,
                        // just shows the server's message.
                        view.showToast(((ServiceModel) results).getMsg());
                    }
                }

                @Override
                public void onSuccess(Object results)
                {
                    if (view != null){
                        view.closeLoadDialog();
                        // The same bean type comes back for both history kinds; only the view
                        // method that receives it differs.
                        HistoryRedPacketBean packetBean = (HistoryRedPacketBean) results;
                        view.showSendHistory(packetBean);

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),pageCount,pageIndex);
        }
    }

    /**
     * Same flow as loadSendHistory, but through ReceiveHistory_RedPacket, and the result goes to
     * showReceiveHistory.
     */
    public void loadReceiveHistory(int pageCount,int pageIndex)
    {
        if (view != null){
            view.showLoadDialog();
            model.ReceiveHistory_RedPacket(new BaseCallbackListener()
            {
                @Override
                public void onStart()
                {

                }

                @Override
                public void onError(Throwable e)
                {
                    if (view != null){
                        view.closeLoadDialog();
                        // As in loadSendHistory, the error must be a ResponeThrowable for this
                        // cast to succeed.
                        ExceptionHandle.ResponeThrowable responeThrowable =(ExceptionHandle.ResponeThrowable) e;
                        view.showToast(responeThrowable.message);
                    }
                }

                @Override
                public void onFaile(Object results)
                {
                    if (view != null){
                        view.closeLoadDialog();
                        view.showToast(((ServiceModel) results).getMsg());
                    }
                }

                @Override
                public void onSuccess(Object results)
                {
                    if (view != null){
                        view.closeLoadDialog();
                        HistoryRedPacketBean packetBean = (HistoryRedPacketBean) results;
                        view.showReceiveHistory(packetBean);

                    }
                }
            },UserCahe.getInstance().getUser().getU_id(),UserCahe.getInstance().getUser().getToken(),pageCount,pageIndex);
        }
    }

    @Override
    public void onDestroy()
    {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // Nulling view first means a callback still in flight finds it null and skips the UI;
        // cancel then tells the model to drop its request.
        view = null;
        if (model != null){
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
