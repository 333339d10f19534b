/*
 * Holds a view and a GroupAvatarModel for the lifetime of a screen and offers only teardown:
 * onDestroy drops the view, calls cancel on the model and then releases the model reference.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.contract.BlankContract;
import com.taltafen.qredpacket.http.GroupAvatarModel;

public class GroupAvatarPresenter implements BlankContract.BlankPresenter {

    private BlankContract.BlankModel model;
    private BlankContract.BlankView view;

    public GroupAvatarPresenter(BlankContract.BlankView blankView){
        this.view = blankView;
        model = new GroupAvatarModel();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding dataBinding) {

    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        view = null;
        // The null check lets onDestroy run twice; the second call finds model already null and
        // skips cancel.
        if (model != null){
            model.cancel();
        }
        model = null;
        System.gc();
    }
}
