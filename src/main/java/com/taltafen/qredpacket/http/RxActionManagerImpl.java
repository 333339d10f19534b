/*
 * Process-wide registry that maps tags to Disposables, so a request started in one place can be
 * cancelled elsewhere by its tag. All callers share the one map behind getInstance.
 */
package com.taltafen.qredpacket.http;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import io.reactivex.disposables.Disposable;

public class RxActionManagerImpl implements RxActionManager<Object> {

    private ArrayMap<Object, Disposable> mMaps;

    private static volatile RxActionManagerImpl mInstance;

    public static RxActionManagerImpl getInstance() {
        if (mInstance == null) {
            // The volatile field plus the second null check inside the lock keep two threads from
            // each building an instance.
            synchronized (RxActionManagerImpl.class) {
                if (mInstance == null) {
                    mInstance = new RxActionManagerImpl();
                }
            }
        }
        return mInstance;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private RxActionManagerImpl() {
        mMaps = new ArrayMap<>();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void add(Object tag, Disposable disposable) {
        // A repeated tag replaces the earlier Disposable without disposing it.
        mMaps.put(tag, disposable);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void cancel(Object tag) {
        if (mMaps.isEmpty() || mMaps.get(tag) == null) {
            return;
        }
        if (!mMaps.get(tag).isDisposed()) {
            mMaps.get(tag).dispose();
        }
        // The entry is removed whether or not it was already disposed, so a later cancel or
        // isDisposed for this tag finds nothing.
        mMaps.remove(tag);

    }

    public boolean isDisposed(Object tag) {
        if (mMaps.isEmpty() || mMaps.get(tag) == null) {
            // An unknown tag is reported as disposed.
            return true;
        }
        return mMaps.get(tag).isDisposed();

    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void remove(Object tag) {
        if (!mMaps.isEmpty()) {
            mMaps.remove(tag);
        }
    }
}
