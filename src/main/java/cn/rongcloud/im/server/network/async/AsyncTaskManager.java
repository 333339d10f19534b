/*
 * Runs background requests for OnDataListener callers and delivers each outcome on the main
 * thread. request wraps the listener in a Task. If a network check is asked for and finds no
 * connection, the Task fails at once; otherwise it is recorded in mTasks and submitted to a cached
 * thread pool. Task.run calls doInBackground and passes the result or exception to post. post, on
 * the main thread, removes the Task from mTasks and then calls onSuccess or onFailure, unless the
 * Task was cancelled in the meantime.
 */
package cn.rongcloud.im.server.network.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs OnDataListener requests: doInBackground on a pool thread, then onSuccess / onFailure
 * posted to the main thread. One instance for the whole app.
 */
public class AsyncTaskManager {

    /** The request threw (server unreachable, bad reply ...). */
    public static final int REQUEST_ERROR_CODE = -200;
    /** No network connection, checked before the request runs. */
    public static final int HTTP_NULL_CODE = -400;

    /**
     * Created on the first getInstance call; a context passed on any later call is ignored.
     */
    private static AsyncTaskManager instance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Tasks are added on the requesting thread and removed on the main thread, so the set is
     * concurrent; Task keeps Object identity, so each request is its own entry.
     */
    private final Set<Task> mTasks = java.util.Collections.newSetFromMap(new ConcurrentHashMap<Task, Boolean>());

    private AsyncTaskManager(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncTaskManager(context);
        }
        return instance;
    }

    public void request(int requestCode, OnDataListener listener) {
        request(null, requestCode, true, listener);
    }

    /**
     * isCheckNetwork: fail at once with HTTP_NULL_CODE when the device has no connection.
     */
    public void request(int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        request(null, requestCode, isCheckNetwork, listener);
    }

    /**
     * parameter is handed back as the String argument of doInBackground.
     */
    public void request(String parameter, int requestCode, OnDataListener listener) {
        request(parameter, requestCode, true, listener);
    }

    private void request(String parameter, int requestCode, boolean isCheckNetwork, OnDataListener listener) {
        // A null listener ends the call with no callback at all.
        if (listener == null) {
            return;
        }
        Task task = new Task(parameter, requestCode, listener);
        // The no-network failure is still posted, so onFailure(requestCode, HTTP_NULL_CODE, null)
        // arrives on a later main-loop turn; this Task is never put in mTasks.
        if (isCheckNetwork && !isNetworkConnected()) {
            task.post(false, HTTP_NULL_CODE, null);
            return;
        }
        // Added before submitting, so the removal that post schedules can never run ahead of the
        // add.
        mTasks.add(task);
        task.future = mExecutor.submit(task);
    }

    /**
     * Cancels every pending request: their callbacks are no longer delivered.
     */
    public void cancelRequest() {
        for (Task task : mTasks) {
            // The flag is what suppresses callbacks: cancel(true) only interrupts a running
            // doInBackground, which may still finish and post, and post then sees cancelled and
            // drops the result.
            task.cancelled = true;
            // future is null while a Task is already in mTasks but submit has not yet returned.
            if (task.future != null) {
                task.future.cancel(true);
            }
        }
        mTasks.clear();
    }

    /**
     * Treats the device as connected when no ConnectivityManager is available or the lookup throws
     * SecurityException, so the request is tried rather than failed; false comes only from a
     * missing or unconnected active network.
     */
    private boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return true;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return true;
        }
    }

    private class Task implements Runnable {
        final String parameter;
        final int requestCode;
        final OnDataListener listener;
        /**
         * Written by cancelRequest's thread and read in post's main-thread Runnable, hence
         * volatile.
         */
        volatile boolean cancelled;
        Future<?> future;

        Task(String parameter, int requestCode, OnDataListener listener) {
            this.parameter = parameter;
            this.requestCode = requestCode;
            this.listener = listener;
        }

        @Override
        public void run() {
            Object result;
            try {
                result = listener.doInBackground(requestCode, parameter);
            } catch (Exception e) {
                e.printStackTrace();
                post(false, REQUEST_ERROR_CODE, e);
                return;
            }
            // Success always reports state 0; result may be null when doInBackground returns null.
            post(true, 0, result);
        }

        void post(final boolean success, final int state, final Object result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Removal comes before the cancelled check, so finished Tasks leave the set
                    // either way; cancelled is read at delivery time, so a cancelRequest made
                    // between post and this Runnable still suppresses the callback.
                    mTasks.remove(Task.this);
                    if (cancelled) {
                        return;
                    }
                    if (success) {
                        listener.onSuccess(requestCode, result);
                    } else {
                        listener.onFailure(requestCode, state, result);
                    }
                }
            });
        }
    }
}
