/*
 * Handles the add-bank-card screen by holding a view and an AddCardModel, but only onDestroy does
 * any work: it drops the view and cancels the model, while setViewDataBinding is empty.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.contract.AddBankCardContract;
import com.taltafen.qredpacket.http.AddCardModel;

public class AddCardPresenter implements AddBankCardContract.AddBankCardPresenter {

    private AddBankCardContract.AddBankCardModel model;
    private AddBankCardContract.AddBankCardView view;

    public AddCardPresenter(AddBankCardContract.AddBankCardView view) {
        this.view = view;
        this.model = new AddCardModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        // The null check lets onDestroy run a second time without failing, because the first call
        // sets model to null.
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
