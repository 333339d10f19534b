/*
 * Declares model, view and presenter interfaces that add no methods to BaseModel, BaseView and
 * BasePresenter.
 */
package com.taltafen.qredpacket.contract;

import com.taltafen.qredpacket.base.BaseModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.BaseView;

public class PlaceholderContract {
    public interface PlaceholderModel extends BaseModel {

    }

    public interface PlaceholderView extends BaseView {

    }

    public interface PlaceholderPresenter extends BasePresenter {

    }
}
