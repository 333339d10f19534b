/*
 * Uploads a new head image for the cached user: uploadHeadImg shows a loading dialog and hands
 * UpdatPhotoModel a callback along with the user's id, token and the file path. Each callback
 * closes the dialog and reports to the view, but only while view is still set. onDestroy clears
 * view and cancels the model, so late results are dropped.
 */
package com.taltafen.qredpacket.presenter;

import android.databinding.ViewDataBinding;
import android.util.Log;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.UploadHeadImgContract;
import com.taltafen.qredpacket.http.ExceptionHandle;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.UpdatPhotoModel;

public class PhotoPresenter implements UploadHeadImgContract.UploadHeadImgPresenter {

    private UploadHeadImgContract.UploadHeadImgView view;
    private UploadHeadImgContract.UploadHeadImgModel model;

    public PhotoPresenter(UploadHeadImgContract.UploadHeadImgView view) {
        this.view = view;
        model = new UpdatPhotoModel();
    }

    /**
     * 上传头像
     * @param filePath
     */
    public void uploadHeadImg(String filePath){
        // After onDestroy view is null, so this check also keeps the nulled model from being used.
        if(view !=null){
            view.showLoadDialog();
            model.UploadHeadImg(new BaseCallbackListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Object data) {
                    if(view != null){
                        view.closeLoadDialog();
                        // The model's success value must be a String, or this cast throws.
                        view.showUploadHeadImg((String) data);
                    }
                }

                @Override
                public void onFaile(Object data) {
                    if(view != null){
                        view.closeLoadDialog();
                        // Failures carry a ServiceModel; its msg is shown as is, with no special
                        // case for status 99 here.
                        ServiceModel serviceModel = (ServiceModel) data;
                        view.showToast(serviceModel.getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if(view != null){
                        view.closeLoadDialog();
                        // Errors must be ExceptionHandle.ResponeThrowable; any other Throwable
                        // fails this cast.
                        ExceptionHandle.ResponeThrowable throwable1 = (ExceptionHandle.ResponeThrowable) throwable;
                        view.showToast(throwable1.message);
                    }
                }
            }, UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getToken(), filePath);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("hdltag", "onStart(LoginPresenterIml.java:82):View已经被销毁了");
        // view is cleared before cancel, so callbacks fired during or after cancellation find it
        // null.
        view = null;
        if (model != null) {
            model.cancel();
        }
        model = null;
        System.gc();
    }

    @Override
    public void setViewDataBinding(ViewDataBinding binding) {

    }
}
