/*
 * Shows the users returned by SealAction.blacklist() in a ListView and opens a profile screen when
 * a row is tapped. onCreate sets the layout and title bar and attaches a BlackListAdapter that
 * shares the blackList field. Each onResume reloads through AsyncTaskManager, whose doInBackground
 * makes the request and whose onSuccess refills blackList and redraws. A tap sends the current
 * user to PersonalActivity, a friend to FriendInfoActivity and anyone else to PersonalActivity.
 * Whether someone is a friend is decided from the friends field, which the first non-empty
 * SealUserInfoManager fetch fills and later taps reuse.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BlackListResponse;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class PersonBlackListActivity extends KTBaseActivity {
    @BindView(R.id.black_listView)
    ListView black_listView;
    BlackListAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; loadBlackList changes it in place.
     */
    ArrayList<BlackListResponse.ResultEntity> blackList = new ArrayList<>();
    /**
     * Null until a tap fetches a non-empty friend list; after that, taps check it locally without
     * another fetch.
     */
    List<Friend> friends = null;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }


    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is set directly in onCreate instead.
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_black_list);

        setTitle("黑名单", R.mipmap.back_img);
        setActionBarBg("#FFFFFF");
        setViewLines(View.GONE);
        setNewActionBar();
        // The adapter starts empty and fills when onResume loads the blacklist.
        adapter = new BlackListAdapter(mContext,blackList);
        black_listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including the first one after onCreate, so the
        // list is fetched again each time.
        loadBlackList();
    }

    public void loadBlackList(){

        AsyncTaskManager.getInstance(mContext).request(2323, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // The request runs in doInBackground, and the BlackListResponse it returns is the
                // result handed to onSuccess.
                return new SealAction(mContext).blacklist();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result skips everything, leaving the previous rows on screen.
                if(result!=null){
                    BlackListResponse res  = (BlackListResponse)result;

                    // Clearing before the code check means a response with a code other than 200,
                    // or with a null result list, empties the screen instead of keeping stale
                    // rows.
                    blackList.clear();
                    if(res.getCode() == 200 && res.getResult()!=null ) {
                        blackList.addAll(res.getResult());

                    }
                    // The adapter already holds this same list, so this call mostly serves to run
                    // notifyDataSetChanged.
                    adapter.setItems(blackList);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }
    public class BlackListAdapter extends BaseAdapter {

        List<BlackListResponse.ResultEntity> items;
        private LayoutInflater inflater;
        private Context context;
        public BlackListAdapter(Context context, List<BlackListResponse.ResultEntity> items){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setItems(List<BlackListResponse.ResultEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // items must be non-null; in this file it is always the activity's blackList.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row positions double as ids; no stable ids are offered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;

            // ListView recycling: a new row is inflated and its views looked up once, then the
            // holder is kept in the view tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.black_item_contact, parent, false);
                holder.avatar = convertView.findViewById(R.id.head_icon_iv);
                holder.nameView = convertView.findViewById(io.rong.sight.R.id.name);
                holder.layout = convertView.findViewById(R.id.friend_ll);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            final BlackListResponse.ResultEntity  entity  = items.get(position);

            ShowImageUtils.showImageViewNormal(context,holder.avatar,entity.getPortraitUri().toString());
            holder.nameView.setText(entity.getNickname());

            // A fresh listener is set on each bind, so a recycled row opens the entry now at this
            // position, not the one it first showed.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                final String id = entity.getId();
                    // The user's own entry goes straight to PersonalActivity without checking
                    // friends.
                    if (id.equals(RongIM.getInstance().getCurrentUserId())) {
                        Intent intent = new Intent();
                        intent.putExtra("targetId", id);
                        intent.setClass(context, PersonalActivity.class);
                        startActivity(intent);
                    } else {
                        if (friends != null) {
                            Intent intent = new Intent();
                            boolean isFriend = false;
                            // Linear scan by user id; the first match decides.
                            for (Friend f : friends) {
                                if (f.getUserId().equals(id)) {
                                    isFriend = true;
                                    break;
                                }
                            }

                            if (isFriend) {
                                intent.setClass(context, FriendInfoActivity.class);
                                // Only the friend route adds "group_grid" set to true.
                                intent.putExtra("group_grid", true);
                            } else {
                                intent.setClass(context, PersonalActivity.class);
                            }

                            intent.putExtra("targetId", id);
                            context.startActivity(intent);
                        } else{
                            // Final because the callback below fills in and starts this intent
                            // later, after the friends arrive.
                            final Intent intent = new Intent();
                            if (id.equals(RongIM.getInstance().getCurrentUserId())) {
                                intent.putExtra("targetId", id);
                                intent.setClass(context, PersonalActivity.class);
                                startActivity(intent);
                            } else {
                                // Asynchronous lookup; onError does nothing, so a failed fetch
                                // ends the tap with no screen opened.
                                SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        handleFriends((List<Friend>) o);
                                    }
                                    @Override
                                    public void onError(String s) {
                                    }

                                    public void handleFriends(List<Friend> users) {
                                        // A null or empty list is not cached, so the next tap
                                        // fetches again, and this tap falls through to
                                        // PersonalActivity.
                                        if (users != null && users.size() > 0) {
                                            // Caching here lets later taps take the synchronous
                                            // friends branch above.
                                            friends = users;

                                            boolean isFriend = false;
                                            for (Friend f : users) {
                                                if (f.getUserId().equals(id)) {
                                                    isFriend = true;
                                                    break;
                                                }
                                            }

                                            if (isFriend) {
                                                intent.setClass(context, FriendInfoActivity.class);
                                                intent.putExtra("group_grid", true);
                                            } else {
                                                intent.setClass(context, PersonalActivity.class);
                                            }

                                            intent.putExtra("targetId", id);
                                            context.startActivity(intent);
                                        } else{
                                            Intent personalIntent = new Intent();
                                            personalIntent.setClass(context, PersonalActivity.class);
                                            personalIntent.putExtra("targetId", id);
                                            context.startActivity(personalIntent);
                                        }

                                    }
                                });


                            }
                        }
                    }
                }
            });





            return convertView;
        }

        /**
         * Holds a row's avatar, name and clickable container so they are found once per inflated
         * row.
         */
        private class ViewHolder2 {
            SelectableRoundedImageView avatar;
            TextView nameView;
            RelativeLayout layout;
        }
    }



}
