/*
 * Looks up one user's profile off the main thread and reports it to a single callback. startEngine
 * records the id and queues a request through AsyncTaskManager, with this object as the listener.
 * doInBackground then runs SealAction's lookup, and onSuccess turns the response into a UserInfo
 * for mListener. Call setListener before startEngine, because the listener is read only when the
 * result arrives. All callers share this one instance, its listener and its last userid.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import io.rong.imlib.model.UserInfo;

/**
 * Fetches one user's profile (not necessarily a friend) in the background and hands it to the
 * single registered listener as an io.rong UserInfo; null when the server does not know him.
 */
public class UserInfoEngine3 implements OnDataListener {
    /**
     * Request code passed to AsyncTaskManager; none of the callbacks here look at it, because this
     * engine issues only this one kind of request.
     */
    private static final int REQUSERINFO = 4236;
    private static UserInfoEngine3 instance;
    private Context context;
    private String userid;
    private UserInfoListener mListener;

    /**
     * The first caller's context is kept for the singleton's whole life.
     */
    public static UserInfoEngine3 getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoEngine3(context);
        }
        return instance;
    }

    private UserInfoEngine3(Context context) {
        this.context = context;
    }

    public void startEngine(String userid) {
        // Stored but never read again here; doInBackground uses the id that AsyncTaskManager hands
        // back.
        this.userid = userid;
        AsyncTaskManager.getInstance(context).request(userid, REQUSERINFO, this);
    }

    @Override
    public Object doInBackground(int requestCode, String userid) throws HttpException {
        // The returned response object reaches onSuccess as result.
        return new SealAction(context).getUserInfoById(userid);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result calls no listener at all, unlike a non-200 response, which calls
        // onResult(null).
        if (result != null) {
            GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
            // Only code 200 with a non-null body produces a UserInfo; any other code, or a missing
            // body, falls to the else branch.
            if (response.getCode() == 200 && response.getResult() != null) {
                String portrait = response.getResult().getPortraitUri();
                UserInfo userInfo = new UserInfo(response.getResult().getId(), response.getResult().getNickname(),
                        TextUtils.isEmpty(portrait) ? Uri.EMPTY : Uri.parse(portrait));
                if (mListener != null) {
                    mListener.onResult(userInfo);
                }
            } else {
                if (mListener != null) {
                    mListener.onResult(null);
                }
            }
        }
    }

    /**
     * Failures are dropped, as in UserInfoEngine2.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    /**
     * Replaces the previous listener: only the latest one gets the next result.
     */
    public void setListener(UserInfoListener listener) {
        this.mListener = listener;
    }

    public interface UserInfoListener {
        void onResult(UserInfo info);
    }
}
