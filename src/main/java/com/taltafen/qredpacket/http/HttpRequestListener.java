/*
 * Hooks that HttpObserver forwards each RxJava event to, one per Observer method.
 */
package com.taltafen.qredpacket.http;

import io.reactivex.disposables.Disposable;

public interface HttpRequestListener<T>{
    public void onHttpSubscribe(Disposable d);

    public void onHttpNext(T data);

    public void onHttpError(Throwable e);

    public void onHttpComplete();
}
