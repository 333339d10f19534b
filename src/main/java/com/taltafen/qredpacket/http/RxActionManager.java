/*
 * Contract for storing, forgetting and disposing of subscriptions keyed by a caller-chosen tag.
 */
package com.taltafen.qredpacket.http;

import io.reactivex.disposables.Disposable;

/**
 * 请求的绑定与解绑管理器
 */
public interface RxActionManager<T> {

    void add(T tag, Disposable disposable);

    void remove(T tag);

    void cancel(T tag);
}
