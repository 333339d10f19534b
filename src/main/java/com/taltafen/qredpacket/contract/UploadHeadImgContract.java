/*
 * Defines the head-image upload contract: the model sends HeadImg as a string along with UserId
 * and AppKey, answered through a BaseCallbackListener, and the view shows a message string rather
 * than a bean.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseCallbackListener;
import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class UploadHeadImgContract {
    public interface UploadHeadImgModel extends BaseModel{
        void UploadHeadImg(BaseCallbackListener l,String UserId,String AppKey,String HeadImg);
    }
    public interface UploadHeadImgView extends BaseView{
        void showUploadHeadImg(String message);
    }
    public interface UploadHeadImgPresenter extends BasePresenter{

    }
}
