/*
 * Bridges RxJava's Observer callbacks to the HttpRequestListener hooks and tracks each tagged
 * request in RxActionManagerImpl. The Disposable is added under the tag on subscribe and removed
 * on onNext or onError, so a model's cancel(tag) only reaches calls still waiting for a reply.
 */
package com.taltafen.qredpacket.http;

import com.taltafen.qredpacket.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpObserver<T> implements HttpRequestListener, Observer<T> {
    /**
     * The key used with RxActionManagerImpl; the no-argument constructor leaves it unset.
     */
    private String mTag;

    public HttpObserver(){

    }
    public HttpObserver(String tag){
        mTag = tag;
    }
    @Override
    public void onError(Throwable e) {
        if (!StringUtils.isEmpty(mTag)){
            RxActionManagerImpl.getInstance().remove(mTag);
        }
        onHttpError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (!StringUtils.isEmpty(mTag)){
            RxActionManagerImpl.getInstance().add(mTag,d);
        }
        onHttpSubscribe(d);
    }

    @Override
    public void onNext(T response) {
        if (!StringUtils.isEmpty(mTag)){
            RxActionManagerImpl.getInstance().remove(mTag);
        }
        onHttpNext(response);
    }

    /**
     * onComplete does not touch RxActionManagerImpl; removal happens only in onNext and onError.
     */
    @Override
    public void onComplete() {
        onHttpComplete();
    }
}
