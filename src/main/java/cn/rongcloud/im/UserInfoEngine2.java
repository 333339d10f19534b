package cn.rongcloud.im;

import android.content.Context;
import android.net.Uri;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.message.provider.MyContactMessageItemProvider;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;

/**
 * Fetches one user's profile in the background and hands it to the listener registered for that
 * lookup, as a Friend.
 */
public class UserInfoEngine2 implements OnDataListener {
    private static final int REQUSERINFO = 4234;
    private Context context;
    private String userid;
    private static UserInfoEngine2 instance;
    MyContactMessageItemProvider.ViewHolder view;
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * The first caller's context is kept for the singleton's whole life; later contexts are
     * ignored.
     */
    public static UserInfoEngine2 getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoEngine2(context);
        }
        return instance;
    }

    private UserInfoEngine2(Context context) {
        this.context = context;
    }

    public void startEngine(String userid) {
        setUserid(userid);
        // The user id is passed as the request parameter that doInBackground receives. Each lookup
        // answers through its own engine, holding the listener and holder registered for it.
        UserInfoEngine2 lookup = new UserInfoEngine2(context);
        lookup.setListener(mListener, view);
        AsyncTaskManager.getInstance(context).request(userid, REQUSERINFO, lookup);
    }

    private UserInfoListener mListener;

    @Override
    public Object doInBackground(int requestCode, String userid) throws HttpException {
        return new SealAction(context).getUserInfoById1(userid);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result or a failed request never calls the listener, since onFailure is empty.
        if (result != null) {
            GetUserInfoByIdResponse1 response = (GetUserInfoByIdResponse1) result;
            if (response.getCode() == 200) {
                // Only code 200 builds a Friend; any other code reports null with the same holder.
                Friend friend=new Friend(response.getResult().getUser().getId(), response.getResult().getUser().getNickname(), Uri.parse(response.getResult().getUser().getPortraitUri()),response.getResult().getDisplayName());
                if (mListener != null) {
                    mListener.onResult(friend,view);
                }
            } else {
                if (mListener != null)
                    mListener.onResult(null,view);
            }
        }
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }
    /**
     * Registers the listener and holder for the next startEngine, which hands that lookup's result
     * to this pair.
     */
    public void setListener(UserInfoListener mListener,MyContactMessageItemProvider.ViewHolder view) {
        this.mListener = mListener;
        this.view=view;
    }

    public interface UserInfoListener{
        void onResult(Friend friend, MyContactMessageItemProvider.ViewHolder mHolder);
    }

}
