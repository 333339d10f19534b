/*
 * Generic four-stage callback for an operation whose results have type T.
 */
package com.taltafen.qredpacket.base;

public interface BaseCallbackListener<T> {

    void onStart();
    void onSuccess(T t);
    void onError(Throwable throwable);
    void onFaile(T t);
}
