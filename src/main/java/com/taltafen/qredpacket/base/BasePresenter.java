/*
 * Presenter contract; the base fragment and base activity call onDestroy during teardown.
 */
package com.taltafen.qredpacket.base;

import android.databinding.ViewDataBinding;

public interface BasePresenter {

    void onDestroy();
    void setViewDataBinding(ViewDataBinding view);
}
