/*
 * Fetches one group's id, name and portrait through an asynchronous request and hands the result
 * to a single registered listener. Callers set the listener and then call startEngine. The manager
 * runs doInBackground for the network call, then calls onSuccess or onFailure. One shared instance
 * holds the listener, the group id and the last group, so a later setmListener replaces the
 * earlier listener for any reply still pending.
 */
package cn.rongcloud.im;

import android.content.Context;

import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;

public class GroupInfoEngine1 implements OnDataListener {
    private Context context;
    private static final int REQUEST_GROUP_INFO = 19;
    /**
     * Created lazily by getInstance with the first context passed; contexts passed in later calls
     * are ignored.
     */
    private static GroupInfoEngine1 instance;
    private GroupInfoListeners mListener;
    private String groupId;
    private Groups group;

    private GroupInfoEngine1(Context context) {
        this.context = context;
    }

    public static GroupInfoEngine1 getInstance(Context context) {
        if (instance == null) {
            instance = new GroupInfoEngine1(context);

        }
        return instance;
    }

    /**
     *  请求获取群名称数据
     */
    public void startEngine(final String groupId) {
        setGroupId(groupId);
        AsyncTaskManager.getInstance(context).request(groupId, REQUEST_GROUP_INFO, this);
    }

    @Override
    public Object doInBackground(int requestCode, String groupId) throws HttpException {
        return new SealAction(context).getGroupInfo(groupId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            GetGroupInfoResponse response = (GetGroupInfoResponse) result;

            // Only a 200 reply builds a group and stores it in the group field for getGroup. A 404
            // or 500 reply gives the listener null, and any other code or a null result calls
            // nothing.
            if (response.getCode() == 200) {
                group = new Groups(response.getResult().getId(),response.getResult().getName(),response.getResult().getPortraitUri());
                if (mListener != null) {
                    mListener.onResult(group);
                }
            } else if (response.getCode() == 404) {
                if (mListener != null) {
                    mListener.onResult(null);
                }
            } else if (response.getCode() == 500) {
                if (mListener != null) {
                    mListener.onResult(null);
                }
            }
        }
    }

    /**
     * Failures are swallowed, so the listener gets no call when the request fails.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    public interface GroupInfoListeners {
        public void onResult(Groups info);
    }
//实现一个接口，监听请求结果
    public void setmListener(GroupInfoListeners mListener) {
        this.mListener = mListener;
    }

//设置群ID
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
//获取群ID
    public String getGroupId() {
        return groupId;
    }

//设置群信息
public void setGroup(Groups group) {
    this.group = group;
}

//获取群信息
    public Groups getGroup() {
        return group;
    }

}
