/*
 * Callback contract that AsyncTaskManager drives: the value doInBackground returns goes to
 * onSuccess, and a thrown exception goes to onFailure as its result argument.
 */
package cn.rongcloud.im.server.network.async;

import cn.rongcloud.im.server.network.http.HttpException;

/**
 * A request run by AsyncTaskManager: doInBackground off the UI thread, then onSuccess with its
 * result or onFailure on the UI thread.
 */
public interface OnDataListener {

    /**
     * Runs on a background thread. parameter is the String handed to
     * AsyncTaskManager.request(parameter, requestCode, listener), else null.
     */
    Object doInBackground(int requestCode, String parameter) throws HttpException;

    /**
     * Called on the main thread with exactly the object doInBackground returned for this
     * requestCode, possibly null, which the listener casts itself.
     */
    void onSuccess(int requestCode, Object result);

    /**
     * state is AsyncTaskManager.REQUEST_ERROR_CODE (-200) when the request failed and
     * AsyncTaskManager.HTTP_NULL_CODE (-400) when there is no network.
     */
    void onFailure(int requestCode, int state, Object result);
}
