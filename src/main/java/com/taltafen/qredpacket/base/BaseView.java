/*
 * Screen contract for driving the UI: toasts, hint dialogs, the loading overlay, closing the
 * screen with or without result data, and sending the user to login. KTBaseFragment implements it,
 * and KTBaseActivity has matching public methods.
 */
package com.taltafen.qredpacket.base;

import android.content.Intent;

import com.taltafen.qredpacket.b.ToastCallback;

public interface BaseView {

  public void showToast(String message);
    public void showHintDialog(String message);
    /**
     * 显示加载界面
     */
    public void showLoadDialog();

    public void GoLogin();

    public void finishActivity();
    public void finishActivity(int resultCode);

    public void showToastSuccess(String message, ToastCallback mToastCallback);
    public void showToastFail(String message,ToastCallback mToastCallback);

    /**
     * 结束当前activity
     * @param resultContent 跳转时传递参数
     * @param resultCode 结果码
     */
    public void finishActivityReturnData(Intent resultContent, int resultCode);


    /**
     * 隐藏加载界面
     */
    public void closeLoadDialog();
}
