/*
 * Shows a group's members with their mute state and lets the user choose members to mute. initView
 * reads the group id from the intent, wires the header's right button and the search box, then
 * calls loadGagMembers. loadGagMembers posts an encrypted, signed request for the group's muted
 * list. On success it fetches the group members from SealUserInfoManager, drops roles "0" and "2",
 * sorts the rest with PinyinComparator2 and hands both lists to the adapter. Typing narrows the
 * adapter's rows through filterMembers, and the right button sends the adapter's selected ids
 * through addGagMembers.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupGagMembersBean;
import com.taltafen.qredpacket.adapter.GroupMemberSilenceAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupSilenceListActivity extends KTBaseActivity {

    String groupId;
    /**
     * Starts empty and is filled only by handleMembers; it is the source list that filterMembers
     * searches.
     */
    List<GroupMember> members = new ArrayList<>();
    /**
     * Decoded from the GroupGagMembers reply and given to the adapter together with members; null
     * until that request succeeds.
     */
    List<GroupGagMembersBean> gagMembers;
    List<GroupMember> filteredMembers;
    long ONE_YEAR_MILLIS = 365 * 24 * 3600 * 1000l;
    private StickyListHeadersListView listView;
    private GroupMemberSilenceAdapter adapter;
    /**
     * These two fields are set and cleared by GroupSilenceListActivity_ViewBinding.
     */
    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;
    @BindView(R.id.search_et)
    EditText search_et;

    /**
     * No presenter backs this screen.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, while getLayoutId below returns 0.
        setContentView(R.layout.activity_group_silence_list);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setTextRight(R.string.jy);
        setTitle("群禁言", R.mipmap.back_img);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        // The right header button submits the adapter's checked user ids; it does nothing while
        // the adapter is still null (list not loaded) or when nobody is selected.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                if (adapter == null) return;
                ArrayList<String> ids = adapter.getSelectedUser();
                if (ids.size() > 0)
                    addGagMembers(groupId, ids);
            }
        });
        // Both requests send this id as "gid"; a missing "mGroupId" extra leaves it null.
        groupId = getIntent().getStringExtra("mGroupId");
        // Registered with ActivityController, whose finishAll is called after a successful mute.
        ActivityController.addActivity(this);
        listView = findViewById(R.id.groupmember_listView);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit, so clearing the box goes back to the full member list.
                filterMembers(s.toString());
            }
        });
        // Called after listView is found, because the reply handler sets the adapter on it.
        loadGagMembers();
    }

    private void loadGagMembers() {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        // Both requests share one shape: the method name encrypted with RSA, the JSON body
        // encrypted, a millisecond timestamp, and an MD5 sign, all posted as form fields.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("GroupGagMembers", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> items = new HashMap<>();
        items.put("device", "2");
        items.put("u_id", UserCahe.getInstance().getUser().getU_id());
        items.put("token", UserCahe.getInstance().getUser().getToken());
        items.put("version", getVersionName());
        items.put("gid", groupId);

        String paramJson = GsonUtil.mapToJson1(items);
        String param = EncryptUtil.httpencrypt(paramJson);
        params.addBodyParameter("param", param);

        // The timestamp is part of the signed text, so the sign differs on every request.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);

        // If MD5 is unavailable, sgin stays null and is still added as the sign field.
        String sgin = null;
        try {
            sgin = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sgin);
        //开始连接网络
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleLoadResponse(String result) {
                // The loader is reset before any status check, so it closes on every reply that
                // reaches onSuccess.
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means data holds an encrypted JSON array to decode; "99" shows a
                // login-expired toast and calls GoLogin; any other status falls to the message
                // branch below.
                if ((serviceModel != null) && (serviceModel.getStatus().equals("1"))) {
                    String resultDecrypt = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    JsonArray jsonArray = GsonUtil.fromJsonToObject(resultDecrypt, JsonArray.class);
                    gagMembers = GsonUtil.JSONArrayToList(jsonArray, GroupGagMembersBean.class);
                    // Members are fetched only after the muted list arrives, so the adapter is
                    // built once with both lists.
                    SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
                        public void handleMembers(List<GroupMember> list) {
                            // Copies every member first, then removes from members while looping
                            // over list, so the loop never changes the collection it walks. Roles
                            // "0" and "2" end up left out of the shown list.
                            members.addAll(list);
                            for (GroupMember member : list) {
                                if (member.getRole().equals("0")) members.remove(member);
                                else if (member.getRole().equals("2")) members.remove(member);
                            }
                            Collections.sort(members, new PinyinComparator2());
                            adapter = new GroupMemberSilenceAdapter(mContext, members, gagMembers);
                            listView.setAdapter(adapter);
                        }

                        @Override
                        public void onSuccess(Object object) {
                            handleMembers((List<GroupMember>) object);
                        }

                        @Override
                        public void onError(String errString) {

                        }
                    });
                } else if ((serviceModel != null) && (serviceModel.getStatus().equals("99"))) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // With no network the generic toast wins over any server message; a null model
                    // or an empty message shows nothing.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if ((serviceModel == null) || (serviceModel.getMsg() == null) || (serviceModel.getMsg().equals(""))) {

                    } else {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            public void onFinished() {
            }

            // Every HTTP reply that reaches onSuccess, whatever its status, goes through
            // handleLoadResponse.
            public void onSuccess(String result) {
                handleLoadResponse(result);
            }
        });
    }

    /**
     * Keeps members whose user id, display name, name or, when present, hhNo contains the key as a
     * case-sensitive substring. For key "12", a member with id "5123" is kept. An empty key reuses
     * members itself instead of a copy.
     */
    private void filterMembers(String s_key) {
        filteredMembers = new ArrayList<>();
        if (!TextUtils.isEmpty(s_key)) {
            filteredMembers.clear();
            for (GroupMember tempUser : members) {
                String id = tempUser.getUserId();
                String name = tempUser.getName();
                String displayName = tempUser.getDisplayName();
                String hhNo = tempUser.getHhNo();
                if (id.contains(s_key) || displayName.contains(s_key) || name.contains(s_key)
                        || (hhNo != null && hhNo.contains(s_key))) {
                    filteredMembers.add(tempUser);
                }
            }
        } else {
            filteredMembers = members;
        }
        if (filteredMembers.size() > 0) {
            mTv_noFilter.setVisibility(View.GONE);
        }
        Collections.sort(filteredMembers, new PinyinComparator2());
        // Before the first load the adapter is null, so the result stays only in filteredMembers.
        if (adapter != null) adapter.setData(filteredMembers);
    }

    /**
     * Posts the selected ids to GroupGagAdd with the same encrypt-and-sign scheme as
     * loadGagMembers. Unlike that request, the JSON here carries no version.
     */
    private void addGagMembers(String groupId, ArrayList<String> memberIds) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("GroupGagAdd", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> items = new HashMap<>();
        items.put("device", "2");
        items.put("u_id", UserCahe.getInstance().getUser().getU_id());
        items.put("token", UserCahe.getInstance().getUser().getToken());
        items.put("gid", groupId);
        items.put("memberIds", memberIds);

        String paramJson = GsonUtil.mapToJson1(items);
        String param = EncryptUtil.httpencrypt(paramJson);
        params.addBodyParameter("param", param);

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);

        String sgin = null;
        try {
            sgin = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sgin);
        //开始连接网络
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleAddResponse(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Only status "1" counts as success. There is no "99" branch here, so an expired
                // login shows the server's message instead.
                if ((serviceModel != null) && (serviceModel.getStatus().equals("1"))) {
                    Toast.makeText(mContext, "群成员禁言成功", Toast.LENGTH_SHORT).show();
                    // Follows the success toast; this activity registered itself with
                    // ActivityController in initView.
                    ActivityController.finishAll();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if ((serviceModel == null) || (serviceModel.getMsg() == null) || (serviceModel.getMsg().equals(""))) {

                    } else {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            public void onFinished() {
            }

            // Each reply that reaches onSuccess goes through handleAddResponse.
            public void onSuccess(String result) {
                handleAddResponse(result);
            }
        });
    }
}
