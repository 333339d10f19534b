/*
 * Looks up a group's id, name and portrait in the background and passes the result to a listener
 * together with a MyContactMessageItemProvider.ViewHolder, so the caller knows which view the
 * answer belongs to. The shared instance only keeps the listener and holder that were last set.
 * startEngine copies them into a fresh engine for each request, and that engine is the one that
 * receives doInBackground and onSuccess.
 */
package cn.rongcloud.im;

import android.content.Context;

import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.provider.MyContactMessageItemProvider;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;

public class GroupInfoEngine2 implements OnDataListener {
    private Context context;
    private static final int REQUEST_GROUP_INFO = 19;
    private static GroupInfoEngine2 instance;
    private GroupInfoListeners mListener;
    private String groupId;
    private Groups group;
    /**
     * Holder paired with mListener by setmListener and passed back unchanged in every onResult
     * call.
     */
    MyContactMessageItemProvider.ViewHolder view;

    private GroupInfoEngine2(Context context) {
        this.context = context;
    }

    public static GroupInfoEngine2 getInstance(Context context) {
        if (instance == null) {
            instance = new GroupInfoEngine2(context);

        }
        return instance;
    }

    /**
     *  请求获取群名称数据
     */
    public void startEngine(final String groupId) {
        // The id is recorded on the shared instance, while the reply lands in the per-request
        // engine. On success that engine's group field is set, not this one's, so getGroup here
        // returns only what setGroup stored.
        setGroupId(groupId);
        // Each lookup answers through its own engine, holding the listener and holder registered
        // for it, so a lookup started later cannot take this one's result.
        GroupInfoEngine2 lookup = new GroupInfoEngine2(context);
        lookup.setmListener(mListener, view);
        AsyncTaskManager.getInstance(context).request(groupId, REQUEST_GROUP_INFO, lookup);
    }

    @Override
    public Object doInBackground(int requestCode, String groupId) throws HttpException {
        return new SealAction(context).getGroupInfo(groupId);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            GetGroupInfoResponse response = (GetGroupInfoResponse) result;

            // A 200 reply builds the group. A 404 or 500 reply reports null with the same holder,
            // and any other code or a null result gives no callback.
            if (response.getCode() == 200) {
                group = new Groups(response.getResult().getId(),response.getResult().getName(),response.getResult().getPortraitUri());
                if (mListener != null) {
                    mListener.onResult(group,view);
                }
            } else if (response.getCode() == 404) {
                if (mListener != null) {
                    mListener.onResult(null,view);
                }
            } else if (response.getCode() == 500) {
                if (mListener != null) {
                    mListener.onResult(null,view);
                }
            }
        }
    }

    /**
     * Nothing is reported on failure, so a view waiting on this lookup receives no call.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }

    public interface GroupInfoListeners {
        public void onResult(Groups info,MyContactMessageItemProvider.ViewHolder view);
    }
//实现一个接口，监听请求结果
    public void setmListener(GroupInfoListeners mListener,MyContactMessageItemProvider.ViewHolder views) {
        this.mListener = mListener;
        this.view = views;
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
