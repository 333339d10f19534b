/*
 * Runs the group "silence" screen: a switch that mutes or unmutes the whole group, and a list of
 * individually muted members, each with a remove action. onCreate reads the group id from the
 * "mGroupId" extra. It then starts two loads: the base-class request with code 19, which sets the
 * switch from the group info, and loadGagMembers, which fills the list. Toggling the switch posts
 * the new state through updateSilenceStatus. Removing a row posts the removal and then refetches
 * the list into the existing adapter. All direct calls use the same signed, encrypted POST shape.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupGagMembersBean;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own switch listener, so it can detach itself before setting the switch in code and
 * reattach afterwards; this keeps server-driven state changes from posting a new update.
 */
public class GroupSliceActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Set once from the intent in onCreate. Sent as "gid" by the activity's requests and passed on
     * under the same key when the search screen is opened.
     */
    String groupId;
    /**
     * Latest group-info response from request 19; its forbidden value "0" maps to the switch being
     * off.
     */
    GetGroupInfoResponse groupInfo;
    List<GroupMember> groupMembers = new ArrayList<>();
    @BindView(R.id.btn1)
    SwitchButton btn1;
    @BindView(R.id.groupmember_listView)
    ListView mGroupMember_listView;
    /**
     * Members decoded from a successful GroupGagMembers response; this list becomes the first
     * adapter's data.
     */
    List<GroupGagMembersBean> gagMembers;
    /**
     * Created only when loadGagMembers succeeds; reloadGagMembers updates this instance through
     * setMembers instead of creating a new one.
     */
    private GroupMemberAdapter2 memberAdapter;
    /**
     * Fetches the muted members of groupId and binds a fresh adapter to the list. The method name
     * is RSA-encrypted with Url.RSA_KRY. The parameter map is turned into JSON and encrypted into
     * "param". reqtime is the current time in milliseconds. The sign is computed from those three
     * values.
     */
    private void loadGagMembers() {
        final LoadingHelper loadingHelper=new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper!=null){
            loadingHelper.show();
        }
        String serverRul = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(serverRul);
        String mathed=RSAUtil.httprsa("GroupGagMembers", Url.RSA_KRY);
        params.addBodyParameter("method", mathed);
        Map<String, Object> maps = new HashMap<>();
        maps.put("device", "2");
        maps.put("u_id", UserCahe.getInstance().getUser().getU_id());
        maps.put("token", UserCahe.getInstance().getUser().getToken());
        maps.put("version", getVersionName());
        maps.put("gid", groupId);
        // This encrypted string goes both into "param" and into the signature input below, so it
        // must not change between the two.
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(maps));
        params.addBodyParameter("param", data);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", time);
        // Signature: MD5 of method, encrypted param, request time and API key
        String sign = null;
        // If MD5 is unavailable, sign stays null and the request still goes out with a null sign.
        try {
            sign = Md5.getMD532(mathed + data + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            // Branches are checked in order. Status "1" decrypts the payload and rebuilds the
            // list. "99" sends the user to log in. Otherwise a network-error toast is shown if
            // there is no connection, else the server message if it is non-empty. A null model
            // with a working network shows nothing.
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // The data field is an encrypted string. It is decrypted to JSON array text,
                    // parsed into a JsonArray and then mapped to member beans.
                    JsonArray jsonArray = GsonUtil.fromJsonToObject(EncryptUtil.httpdecrypt((String) serviceModel.getData()), JsonArray.class);
                    gagMembers = GsonUtil.JSONArrayToList(jsonArray, GroupGagMembersBean.class);
                    // Each successful load creates a new adapter, replacing whatever the list view
                    // held before.
                    memberAdapter=new GroupMemberAdapter2(mContext,gagMembers);
                    mGroupMember_listView.setAdapter(memberAdapter);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
    /**
     * Shows one row per muted member. Its members reference is swapped by setMembers after a
     * reload. The context is cast to Activity when its requests create a LoadingHelper, so it must
     * be an Activity.
     */
    public class GroupMemberAdapter2 extends BaseAdapter {
        private Context context;
        List<GroupGagMembersBean> members;
        private LayoutInflater inflater;

        public GroupMemberAdapter2(Context context, List<GroupGagMembersBean> members) {
            this.context=context;
            inflater=LayoutInflater.from(context);
            this.members=members;
        }

        /**
         * Replaces the backing list and calls notifyDataSetChanged so the ListView redraws from
         * the new data.
         */
        public void setMembers(List<GroupGagMembersBean> members){
            this.members=members;
           notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            if(convertView==null){
                viewHolder=new ViewHolder2();
                convertView = inflater.inflate(R.layout.slice_item_contact, parent, false);
                viewHolder.headIcon=convertView.findViewById(R.id.head_icon_iv);
                // The name view is looked up with an id from the io.rong.sight R class, so the
                // slice_item_contact layout must use that same id.
                viewHolder.nameView=convertView.findViewById(io.rong.sight.R.id.name);
                viewHolder.friendLayout = convertView.findViewById(R.id.friend_ll);
                viewHolder.sfTextView=convertView.findViewById(R.id.sf_tv);
                viewHolder.statusView=convertView.findViewById(R.id.status_tv);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder2)convertView.getTag();
            }
            // The click listener below is set again on every bind and captures this member. A
            // recycled row therefore always removes the member it currently shows.
            GroupGagMembersBean member=members.get(position);
            ShowImageUtils.showImageViewNormal(context,viewHolder.headIcon,member.getPortraitUri().toString());
            viewHolder.statusView.setText("移除");
            final String name = members.get(position).getNickname();
            viewHolder.nameView.setText(name);
            // Removes just this one member, identified by getU_zh. It uses the member's own gid
            // rather than the activity's groupId.
            viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list=new ArrayList<>();
                    list.add(member.getU_zh());
                    removeGagMembers(member.getGid(),list);
                }
            });
            return convertView;
        }
        /**
         * Posts a GroupGagRemove request with the same signing scheme as loadGagMembers, without a
         * version entry. If the server reports status "1", it refetches the list for the same
         * group instead of editing the local list.
         */
        private void removeGagMembers(final String groupId, ArrayList<String> memberIds) {
            final LoadingHelper loadingHelper=new LoadingHelper((Activity)context);
            loadingHelper.show();
            if (loadingHelper!=null){
                loadingHelper.show();
            }
            String serverRul = Url.host + "WebApiByCloud.ashx";
            RequestParams params = new RequestParams(serverRul);
            String mathed= RSAUtil.httprsa("GroupGagRemove", Url.RSA_KRY);
            params.addBodyParameter("method", mathed);
            Map<String, Object> maps = new HashMap<>();
            maps.put("device", "2");
            maps.put("u_id", UserCahe.getInstance().getUser().getU_id());
            maps.put("token", UserCahe.getInstance().getUser().getToken());
            maps.put("gid", groupId);
            // The id list goes into the map as it is and is serialized with the other entries
            // before encryption.
            maps.put("memberIds", memberIds);
            String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(maps));
            params.addBodyParameter("param", data);
            String time = System.currentTimeMillis() + "";
            params.addBodyParameter("reqtime", time);
            String sign = null;
            try {
                sign = Md5.getMD532(mathed + data + time + Url.API_KEY);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            params.addBodyParameter("sign", sign);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loadingHelper.reset();
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {

                }

                // Unlike loadGagMembers, there is no "99" branch here. Any status other than "1"
                // falls through to the network check and then to the server message.
                public void handleResult(String result) {
                    loadingHelper.reset();
                    ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                    if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                        Toast.makeText(context, "群成员允许发言成功", Toast.LENGTH_SHORT).show();
                        // Refetching keeps the rows in line with what the server now holds,
                        // including changes made elsewhere.
                        reloadGagMembers(groupId);
                    } else if (!NetUtils.isNet(context)) {
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(context, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }
        /**
         * Sends the same GroupGagMembers request as loadGagMembers; getVersionName comes from the
         * enclosing activity. On success it feeds the outer memberAdapter through setMembers
         * instead of building a new adapter.
         */
        private void reloadGagMembers(String groupId) {
            final LoadingHelper loadingHelper=new LoadingHelper((Activity)context);
            loadingHelper.show();
            if (loadingHelper!=null){
                loadingHelper.show();
            }
            String serverRul = Url.host + "WebApiByCloud.ashx";
            RequestParams params = new RequestParams(serverRul);
            String mathed=RSAUtil.httprsa("GroupGagMembers", Url.RSA_KRY);
            params.addBodyParameter("method", mathed);
            Map<String, Object> maps = new HashMap<>();
            maps.put("device", "2");
            maps.put("u_id", UserCahe.getInstance().getUser().getU_id());
            maps.put("token", UserCahe.getInstance().getUser().getToken());
            maps.put("version", getVersionName());
            maps.put("gid", groupId);
            String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(maps));
            params.addBodyParameter("param", data);
            String time = System.currentTimeMillis() + "";
            params.addBodyParameter("reqtime", time);
            String sign = null;
            try {
                sign = Md5.getMD532(mathed + data + time + Url.API_KEY);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            params.addBodyParameter("sign", sign);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    loadingHelper.reset();
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {

                }

                public void handleResult(String result) {
                    loadingHelper.reset();
                    ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                    if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                        JsonArray jsonArray = GsonUtil.fromJsonToObject(EncryptUtil.httpdecrypt((String) serviceModel.getData()), JsonArray.class);
                        // Writes the adapter's own field first; setMembers then assigns the same
                        // list again and triggers the redraw.
                        members = GsonUtil.JSONArrayToList(jsonArray, GroupGagMembersBean.class);
                        memberAdapter.setMembers(members);
                    } else if (!NetUtils.isNet(context)) {
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(context, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }

        /**
         * Holds the row views found once at inflation, so getView avoids repeated findViewById
         * calls on recycled rows.
         */
        private class ViewHolder2 {
            RelativeLayout friendLayout;
            SelectableRoundedImageView headIcon;
            TextView nameView;
            TextView sfTextView;
            TextView statusView;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_slice);

        setTitle("群内禁言", R.mipmap.back_img);
        setTextRight1(R.mipmap.search_img_new);
        setNewActionBar();
        groupId = getIntent().getStringExtra("mGroupId");
        LoadDialog.show(mContext);
        // Code 19 ties this call to the matching case in doInBackground, onSuccess and onFailure.
        request(19);
        ActivityController.addActivity(this);
        btn1.setOnCheckedChangeListener(this);
        // The right header button opens GroupSilenceListActivity for the same group.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                Intent intent=new Intent().setClass(mContext, GroupSilenceListActivity.class);
                intent.putExtra("mGroupId",groupId);
                startActivity(intent);
            }
        });
        loadGagMembers();
    }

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
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 19:
                return action.getGroupInfo(groupId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 19: {
                    // The dialog opened in onCreate is closed here once a non-null result
                    // arrives, or in onFailure.
                    LoadDialog.dismiss(mContext);
                    groupInfo = (GetGroupInfoResponse) result;
                    // Code 200 sets the switch: forbidden "0" means off, and any other value means
                    // on. 404 means the group is unknown: it calls getNewGroups, sets result 501
                    // and closes the screen. 500 only shows a toast. Other codes leave the switch
                    // as it is.
                    if (groupInfo.getCode() == 200) {
                        if (groupInfo.getResult().getForbidden().equals("0")) {
                            // The listener is detached so this setChecked does not call
                            // updateSilenceStatus and echo the loaded value back to the server.
                            btn1.setOnCheckedChangeListener(null);
                            btn1.setChecked(false);
                            btn1.setOnCheckedChangeListener(this);
                        } else {
                            btn1.setOnCheckedChangeListener(null);
                            btn1.setChecked(true);
                            btn1.setOnCheckedChangeListener(this);
                        }
                    } else if (groupInfo.getCode() == 404) {
                        ToastUtil.showShort(mContext, "未知群组");
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        setResult(501);
                        finish();
                    } else if (groupInfo.getCode() == 500) {
                        ToastUtil.showShort(mContext, "应用服务器内部错误");
                    }

                    break;
                }

                default:
                    break;
            }
        }
    }


    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == 19) {
            LoadDialog.dismiss(mContext);
            ToastUtil.showShort(mContext, "网络异常");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()){
            case R.id.btn1:
        if (!isChecked) {
        updateSilenceStatus("0");
        } else {
        updateSilenceStatus("1");
        }
                break;
    }
}

    /**
     * Posts UpdateGroupSilenceStatus with the requested forbidden flag. It is signed the same way
     * as the other requests. When the request errors, or the server answers with something other
     * than "1" or "99", the switch is set back to the state opposite the request.
     */
    private void updateSilenceStatus(final String forbidden) {
        final LoadingHelper loadingHelper=new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper!=null){
            loadingHelper.show();
        }
        String serverRul = Url.host + "WebApiByCloud.ashx";
        RequestParams params = new RequestParams(serverRul);
        String mathed=RSAUtil.httprsa("UpdateGroupSilenceStatus", Url.RSA_KRY);
        params.addBodyParameter("method", mathed);
        Map<String, Object> maps = new HashMap<>();
        maps.put("device", "2");
        maps.put("u_id", UserCahe.getInstance().getUser().getU_id());
        maps.put("token", UserCahe.getInstance().getUser().getToken());
        maps.put("gid", groupId);
        maps.put("forbidden", forbidden);
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(maps));
        params.addBodyParameter("param", data);
        String time = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", time);
        String sign = null;
        try {
            sign = Md5.getMD532(mathed + data + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                btn1.setOnCheckedChangeListener(null);
                // Example: the user turns the switch on, so forbidden is "1"; on error,
                // setChecked(!true) turns it off again.
                btn1.setChecked(!forbidden.equals("1"));
                btn1.setOnCheckedChangeListener(GroupSliceActivity.this);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingHelper.reset();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" keeps the switch where the user put it; only the toast text depends
                // on the direction.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    if (forbidden.equals("1")){
                        Toast.makeText(mContext, "群禁言成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "群解除禁言成功", Toast.LENGTH_SHORT).show();
                    }
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // Request failed: put the switch back without firing the listener
                    if (forbidden.equals("1")){
                        btn1.setOnCheckedChangeListener(null);
                        btn1.setChecked(false);
                        btn1.setOnCheckedChangeListener(GroupSliceActivity.this);
                    }else{
                        btn1.setOnCheckedChangeListener(null);
                        btn1.setChecked(true);
                        btn1.setOnCheckedChangeListener(GroupSliceActivity.this);
                    }
                }
            }
        });
    }
}
