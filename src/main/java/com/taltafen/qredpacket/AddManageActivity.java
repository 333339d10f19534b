package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.GroupMemberAdapter1;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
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

/**
 * Picks ordinary members (role "1") of group "groupId" to become managers (backend
 * UpdateMemberRole with flag "1"; GroupKeepActivity removes managers with flag "0"). With
 * "deleteMode" the rows carry selection boxes. On success the screen closes with result 7777.
 */
public class AddManageActivity extends KTBaseActivity {

    private StickyListHeadersListView listView;
    private GroupMemberAdapter1 adapter;
    private String groupId;
    private final List<GroupMember> members = new ArrayList<>();

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manage);
    }

    @Override
    public void initView() {
        setTitle("添加管理员", R.mipmap.back_img);
        setNewActionBar();
        groupId = getIntent().getStringExtra("groupId");
        listView = (StickyListHeadersListView) findViewById(R.id.add_manage_list_view);
        adapter = new GroupMemberAdapter1(mContext, members);
        adapter.show = getIntent().getBooleanExtra("deleteMode", true);
        listView.setAdapter(adapter);
        findViewById(R.id.add_manage_commit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    @Override
    public void initData() {
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                List<GroupMember> list = (List<GroupMember>) o;
                members.clear();
                if (list != null) {
                    for (GroupMember member : list) {
                        if ("1".equals(member.getRole())) {
                            members.add(member);
                        }
                    }
                }
                Collections.sort(members, new PinyinComparator2());
                adapter.setData(members);
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    private void commit() {
        List<String> selected = new ArrayList<>(adapter.getSelectedUser());
        if (selected.isEmpty()) {
            showToast("请选择成员");
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("l_Member", selected);
        values.put("flag", "1");
        values.put("gid", groupId + "");
        postApi("UpdateMemberRole", values, new ApiCallback() {
            @Override
            public void onData(String data) {
                showToast("设置成功");
                setResult(7777);
                finish();
            }
        });
    }

    private interface ApiCallback {
        void onData(String data);
    }

    /**
     * Posts one backend method the way every screen does (RSA method name, encrypted param with
     * device/u_id/token, reqtime, MD5 sign). Status "1" hands the decrypted data to the callback,
     * "99" sends the user to log in again, anything else shows the server's message.
     */
    private void postApi(String methodName, Map<String, Object> values, final ApiCallback callback) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa(methodName, Url.RSA_KRY);
        params.addBodyParameter("method", method);
        values.put("device", "2");
        values.put("u_id", UserCahe.getInstance().getUser().getU_id());
        values.put("token", UserCahe.getInstance().getUser().getToken());
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(values));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel model = (ServiceModel) GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (model != null && "1".equals(model.getStatus())) {
                    Object data = model.getData();
                    callback.onData(data == null ? "" : EncryptUtil.httpdecrypt((String) data));
                } else if (model != null && "99".equals(model.getStatus())) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    showToast("网络异常");
                } else if (model != null && !StringUtils2.isEmpty(model.getMsg())) {
                    showToast(model.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                showToast("网络异常");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingHelper.reset();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
