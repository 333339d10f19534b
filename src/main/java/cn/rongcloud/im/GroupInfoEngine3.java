/*
 * Looks up a group's name and portrait on the server and reports the result through one listener.
 * startEngine queues a background request with AsyncTaskManager, which runs doInBackground and
 * then hands the result to onSuccess or onFailure. onSuccess turns the server response into an
 * io.rong Group. Only one listener is held, so setmListener must be called before a result
 * arrives, and a later call replaces the earlier listener.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import io.rong.imlib.model.Group;

/**
 * GroupInfoEngine1 for io.rong Groups: fetches one group in the background and hands it to the
 * single registered listener; null when the server answers 404 or 500.
 */
public class GroupInfoEngine3 implements OnDataListener {
    /**
     * Request code passed with the request and handed back to doInBackground, onSuccess and
     * onFailure.
     */
    private static final int REQUEST_GROUP_INFO = 19;
    private static GroupInfoEngine3 instance;
    private Context context;
    private GroupInfoListeners mListener;
    private String groupId;

    private GroupInfoEngine3(Context context) {
        this.context = context;
    }

    /**
     * The first caller's Context is kept for the life of the instance.
     */
    public static GroupInfoEngine3 getInstance(Context context) {
        if (instance == null) {
            instance = new GroupInfoEngine3(context);
        }
        return instance;
    }

    public void startEngine(String groupId) {
        // The id is also kept in a field; the request itself carries it to doInBackground.
        this.groupId = groupId;
        AsyncTaskManager.getInstance(context).request(groupId, REQUEST_GROUP_INFO, this);
    }

    @Override
    public Object doInBackground(int requestCode, String groupId) throws HttpException {
        return new SealAction(context).getGroupInfo(groupId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result, or any code other than 200, 404 or 500, produces no callback at all, so
        // the listener may never hear back.
        if (result != null) {
            GetGroupInfoResponse response = (GetGroupInfoResponse) result;
            if (response.getCode() == 200 && response.getResult() != null) {
                String portrait = response.getResult().getPortraitUri();
                // An empty portrait becomes Uri.EMPTY instead of a Uri parsed from an empty
                // string.
                Group group = new Group(response.getResult().getId(), response.getResult().getName(),
                        TextUtils.isEmpty(portrait) ? Uri.EMPTY : Uri.parse(portrait));
                if (mListener != null) {
                    mListener.onResult(group);
                }
            } else if (response.getCode() == 404 || response.getCode() == 500) {
                if (mListener != null) {
                    mListener.onResult(null);
                }
            }
        }
    }

    /**
     * Failures are dropped, as in GroupInfoEngine1.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    public void setmListener(GroupInfoListeners mListener) {
        this.mListener = mListener;
    }

    public interface GroupInfoListeners {
        void onResult(Group group);
    }
}
