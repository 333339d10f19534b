/*
 * Fetches one user's member info in a group through an asynchronous request and delivers it, or
 * null, to a callback. startEngine stores the user id and callback in fields before starting the
 * request. doInBackground reads that user id and onSuccess reads the callback, so a second call
 * made before the first finishes may leave the earlier request using the later values.
 */
package cn.rongcloud.im;

import android.content.Context;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;

import io.rong.common.RLog;

public class GroupMemberEngine1 implements OnDataListener {
    private static final int REQUEST_GROUP_MEMBER = 4235;
    private static final String TAG = "GroupMemberEngine";
    private static GroupMemberEngine1 instance;
    private Context context;
    private IGroupMembersCallback groupMembersCallback;
    String userid = null;

    /**
     * The constructor is public, so callers may create their own engine alongside the shared one
     * from getInstance.
     */
    public GroupMemberEngine1(Context context) {
        this.context = context;
    }

    public static GroupMemberEngine1 getInstance(Context context) {
        if (instance == null) {
            instance = new GroupMemberEngine1(context);
        }
        return instance;
    }

    /**
     * 群成员
     *
     */
    public void startEngine(String groupId, String userid, IGroupMembersCallback groupMembersCallback) {
        this.groupMembersCallback = groupMembersCallback;
        this.userid = userid;
        AsyncTaskManager.getInstance(context).request(groupId, REQUEST_GROUP_MEMBER, this);
    }

    /**
     * 回调到实际业务中，返回群成员信息
     */
    public interface IGroupMembersCallback {
        public void onResult(GetGroupMemberInfoResponse.ResultEntity info);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        return new SealAction(context).getGroupMemberInfo(id,userid);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            GetGroupMemberInfoResponse response = (GetGroupMemberInfoResponse) result;

            GetGroupMemberInfoResponse.ResultEntity info = null;
            // Any code other than 200 sends null, so the callback also runs when the lookup was
            // rejected. Only a null result skips it.
            if (response.getCode() == 200) {
                info = response.getResult();
            }
            if (groupMembersCallback != null) {
                // 回调到实际业务中，返回群成员信息
                groupMembersCallback.onResult(info);
            }

        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Failure is only logged; the callback is not called.
        RLog.d(TAG, "onFailure state = " + state);
    }

}
