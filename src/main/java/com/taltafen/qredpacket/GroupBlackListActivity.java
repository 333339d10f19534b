/*
 * Shows a group's blacklist, lets the user search it and removes the selected members. initView
 * reads the group id and wires the right header button to a confirm dialog. It also hooks the
 * search box to filterMembers, registers with ActivityController and calls loadBlackList. The load
 * posts an encrypted, signed request, sorts the returned members with PinyinComparator4 and hands
 * them to a new GroupMemberBlackAdapter. members holds the full list and filteredMembers the
 * current search view. A successful removeFromBlackList calls ActivityController.finishAll.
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

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupGagAddBean;
import com.taltafen.qredpacket.adapter.GroupMemberBlackAdapter;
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
import com.taltafen.qredpacket.util.pinyin.PinyinComparator4;
import com.taltafen.qredpacket.view.ConfirmDialog3;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupBlackListActivity extends KTBaseActivity {

    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;

    @BindView(R.id.search_et)
    EditText search_et;

    /**
     * Rebuilt on every search. When the search text is empty it is the same list object as
     * members, not a copy.
     */
    List<GroupGagAddBean> filteredMembers; // 搜索结果

    /**
     * Starts empty and is replaced by each successful loadBlackList, so searches made before the
     * load finishes match nothing.
     */
    List<GroupGagAddBean> members = new ArrayList<>(); // 群成员

    private GroupMemberBlackAdapter adapter;

    private StickyListHeadersListView listView;

    String groupId;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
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
        setTitle("群黑名单",R.mipmap.back_img);
        setTextRight(R.string.lh);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        // On OK, the ids selected in the adapter are removed. Nothing is sent when the adapter is
        // not yet built or nobody is selected.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                final ConfirmDialog3.Builder dialog = new ConfirmDialog3.Builder(mContext);
                dialog.setOkListener(new ConfirmDialog3.OkListener() {
                    @Override
                    public void ok() {
                        if (adapter == null) {
                            return;
                        }
                        ArrayList<String> selectedUser = adapter.getSelectedUser();
                        if (selectedUser.size() > 0) {
                            removeFromBlackList(groupId,selectedUser);
                        }
                    }
                });
                dialog.setCancelListener(new ConfirmDialog3.CancelListener() {
                    @Override
                    public void cancel() {

                    }
                });
                dialog.setMessage("是否移除黑名单").show();
            }
        });
        // The extra key is "mGroupId". The same id is used for both loading and removal.
        groupId = getIntent().getStringExtra("mGroupId");
        // Registering here means the finishAll after a successful removal also closes this screen.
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
                // Runs after every edit, including deleting back to empty, which restores the full
                // list.
                filterMembers(s.toString());
            }
        });
        // Called after listView and the search watcher are set up, because the response handler
        // puts the adapter on listView.
        loadBlackList(groupId);
    }

    /**
     * 加载群黑名单
     * @param groupId 群组ID
     */
    private void loadBlackList(String groupId) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();

        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams entity = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupBlackMember", Url.RSA_KRY);
        entity.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version",  getVersionName());
        map.put("gid",groupId);
        String param = GsonUtil.mapToJson1(map);
        // The JSON is encrypted before signing, so sign covers the encrypted text exactly as it is
        // sent.
        param = EncryptUtil.httpencrypt(param);
        entity.addBodyParameter("param", param);
        String reqtime = "" + System.currentTimeMillis();
        entity.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        entity.addBodyParameter("sign", sign);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String msg) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil
                        .fromJsonToObject(msg, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    String dataStr = EncryptUtil.httpdecrypt((String) serviceModel
                            .getData());
                    // The decrypted data is parsed as a JSON array of GroupGagAddBean, sorted and
                    // wrapped in a new adapter. Each load replaces both members and the adapter.
                    JsonArray array = GsonUtil.fromJsonToObject(dataStr, JsonArray.class);
                    members = GsonUtil.JSONArrayToList(array, GroupGagAddBean.class);
                    Collections.sort(members, new PinyinComparator4());
                    adapter = new GroupMemberBlackAdapter(mContext, members);
                    listView.setAdapter(adapter);
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();

                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null
                            && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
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
        });
    }

    /**
     * 移除群黑名单
     *
     * @param groupId 群组ID
     * @param members 成员ID
     */
    private void removeFromBlackList(String groupId, ArrayList<String> members) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();

        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams entity = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupBlackRemove", Url.RSA_KRY);
        entity.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid",groupId);
        // The selected ids go in as a list, so they travel inside the encrypted param together
        // with gid and the login fields.
        map.put("memberIds",members);
        String param = GsonUtil.mapToJson1(map);
        param = EncryptUtil.httpencrypt(param);
        entity.addBodyParameter("param", param);
        String reqtime = "" + System.currentTimeMillis();
        entity.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        entity.addBodyParameter("sign", sign);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            public void handleResult(String msg) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil
                        .fromJsonToObject(msg, ServiceModel.class);
                // Only status "1" counts as success. There is no "99" branch here, so an expired
                // login falls through to the offline or message branch.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(mContext, "移除黑名单成功",Toast.LENGTH_SHORT).show();
                    // Closes every activity registered with ActivityController, this one included.
                    ActivityController.finishAll();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT)
                                .show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null
                            && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(mContext, serviceModel.getMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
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
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_black_list);
    }

    /**
     * Keeps the members whose u_zh, u_name or hhNo contains the text, using case-sensitive
     * String.contains. u_zh and u_name must be non-null, while a null hhNo is skipped. For
     * example, "12" matches a member whose u_zh is "a123".
     */
    private void filterMembers(String text) {
        filteredMembers = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            filteredMembers.clear();
            String zh, name, hhNo;
            for (GroupGagAddBean bean : members) {
                zh = bean.getU_zh();
                name = bean.getU_name();
                hhNo = bean.getHhNo();
                if (zh.contains(text) || name.contains(text) ||
                        (hhNo != null && hhNo.contains(text))) {
                    filteredMembers.add(bean);
                }
            }
        } else {
            // Empty text reuses members itself, so the sort below reorders members in place.
            filteredMembers = members;
        }
        // The no-results label is only hidden here, when at least one member matches.
        if(filteredMembers.size() >0) {
            mTv_noFilter.setVisibility(View.GONE);
        }

        Collections.sort(filteredMembers, new PinyinComparator4());

        // 通知适配器更新列表
        if (adapter != null) {
            adapter.setData(filteredMembers);
        }
    }
}
