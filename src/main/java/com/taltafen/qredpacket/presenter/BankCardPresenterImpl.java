/*
 * Drives a bank-card screen from one AccountModel, loading the user's info, the card list, the
 * default card and a second card list. Every load method follows the same pattern. It shows a
 * loading dialog, then calls the model with an anonymous BaseCallbackListener plus the id and
 * token cached in UserCahe. Each outcome closes the dialog before showing data or a toast.
 * onDestroy clears the view and cancels the model, and the callbacks recheck the view so that late
 * results are ignored. The load methods share no state, so they may be called in any order.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.BankCardContract;
import com.taltafen.qredpacket.http.AccountModel;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;

import java.util.ArrayList;

public class BankCardPresenterImpl implements BankCardContract.BankCardPresenter {

    /**
     * Created in the constructor and nulled by onDestroy. The load methods reach it only while
     * view is non-null, and onDestroy clears view first.
     */
    private BankCardContract.BankCardModel model;
    private BankCardContract.BankCardView view;

    public BankCardPresenterImpl(BankCardContract.BankCardView view) {
        this.view = view;
        this.model = new AccountModel();
    }

    public void loadUserInfo() {
        // The view check guards the whole request: after onDestroy nothing is shown and the model
        // is never called.
        if (view != null) {
            view.showLoadDialog();
            // getUser() is dereferenced with no null check, so a cached user is a precondition for
            // every load method here.
            model.GetUserInfo(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object user) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The payload is cast to UserLoginBean, and only its M_UserInfo part
                        // reaches the view.
                        view.showUserInfo(((UserLoginBean) (user)).getM_UserInfo());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The throwable is cast to ExceptionHandle.ResponeThrowable, and only its
                        // message field is shown.
                        view.showToast(((ExceptionHandle.ResponeThrowable) throwable).message);
                    }
                }

                @Override
                public void onFaile(Object model) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // onFaile receives a ServiceModel. Status "99" leads to the expired-login
                        // toast and GoLogin, and any other status to a toast of its msg.
                        if (((ServiceModel) model).getStatus().
                                equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else {
                            view.showToast(((ServiceModel) model).getMsg());
                        }
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }

    }

    public void loadBankCards() {
        if (view != null) {
            view.showLoadDialog();
            model.GetBankCardList(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        view.closeLoadDialog();
                        // The list is handed to showBankCardList untyped, as the raw ArrayList the
                        // model delivered.
                        view.showBankCardList((ArrayList) o);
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
                        if (((ServiceModel) model).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else {
                            view.showToast(((ServiceModel) model).getMsg());
                        }
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    public void loadDefaultBankCard() {
        if (view != null) {
            view.showLoadDialog();
            // Unlike the other load methods, this one expects a single GetBankCardListBean and
            // shows it with showBankCardDetail.
            model.GetBankCardDefault(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showBankCardDetail((GetBankCardListBean) o);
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
                        // Only status "99" is handled here. Any other failure just closes the
                        // dialog, with no toast.
                        if (((ServiceModel) model).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        }
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    public void loadBankCardsAlt() {
        if (view != null) {
            view.showLoadDialog();
            // Same flow as loadBankCards, but through GetBankCardList1, and the list goes to
            // showDefaultBankCardList instead.
            model.GetBankCardList1(new BaseCallbackListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Object o) {
                    if (view != null) {
                        view.closeLoadDialog();
                        view.showDefaultBankCardList((ArrayList) o);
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
                        if (((ServiceModel) model).getStatus().equals("99")) {
                            view.showToast("登录信息过期，请重新登录");
                            view.GoLogin();
                        } else {
                            view.showToast(((ServiceModel) model).getMsg());
                        }
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken());
        }
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // view is nulled before the model is cancelled, so any callback that still runs after this
        // point finds no view and returns without touching the UI.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
