/*
 * Lets the user pick a group member and hand group ownership to them. initView reads the group id
 * from the intent, fetches the members through SealUserInfoManager, orders them (role "2" members
 * first, then the rest, each group by pinyin) and binds them to a sticky-header list. Typing in
 * the search box narrows that list through filterMembers. Tapping a row opens a confirmation
 * dialog, and confirming calls transferGroup. That method posts an encrypted, signed request and,
 * on success, refreshes the group's members and closes every activity registered with
 * ActivityController.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.GroupMemberAdapter1;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator2;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.TransferGroupDialog;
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

public class TranferGroupActivity extends KTBaseActivity {



    // 转让群
    @BindView(R.id.search_et)
    EditText search_et;
    @BindView(R.id.tv_noFilter)
    TextView mTv_noFilter;

    /**
     * Members in display order: role "2" members first, then the others, without the role "0"
     * member. It stays null until the member fetch succeeds, and filterMembers does nothing before
     * then.
     */
    private List<GroupMember> members;
    String groupId;
    private StickyListHeadersListView memberListView;
    // 适配器
    private GroupMemberAdapter1 adapter;
    /**
     * The list the adapter shows after a search. It is null until the first text change; once set,
     * the click handler reads it in place of members, so row positions match the visible rows.
     */
    List<GroupMember> searchResult;

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is set directly in onCreate instead.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranfer_group);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("转让群", R.mipmap.back_img);
        setNewActionBar();

        // Registered here so that ActivityController.finishAll, called after a successful
        // transfer, closes this screen along with the others.
        ActivityController.addActivity(TranferGroupActivity.this);

        groupId = getIntent().getStringExtra("groupId");

        // Members arrive asynchronously, and the list view and adapter are only created inside
        // onSuccess, so search input before then is ignored.
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {


            @Override
            public void onSuccess(List<GroupMember> group_members) {

                if (group_members != null) {

                    GroupMember group_user_me = null;
                    List<GroupMember> group_admin_member = new ArrayList<GroupMember>();

                    // The loop stops at the first role "0" member. Role "2" members met before it
                    // go into group_admin_member, and members with other roles stay in
                    // group_members.
                    for (GroupMember group_member : group_members) {
                        if (group_member.getRole().equals("0")) {
                            group_user_me = group_member;
                            break;
                        } else if (group_member.getRole().equals("2")) {
                            group_admin_member.add(group_member);
                            continue;
                        }
                    }
                    // 排序后的集合
                    List<GroupMember> result_members = new ArrayList<>();
                    // 管理员的拼音排序
                    Collections.sort(group_admin_member, new PinyinComparator2());
                    result_members.addAll(group_admin_member);
                    // Removing the role "0" member and the admins leaves the remaining members,
                    // which are sorted and appended after the admins. Example: fetched [A role 2,
                    // B role 1, C role 0] gives admins [A], the loop stops at C, and the remainder
                    // is [B], so the result is [A, B].
                    group_members.remove(group_user_me);
                    group_members.removeAll(group_admin_member);
                    // 剩下的非管理员按拼音排序
                    Collections.sort(group_members, new PinyinComparator2());
                    result_members.addAll(group_members);
                    members = result_members;

                    LayoutInflater.from(mContext).inflate(R.layout.conversation_head_view, null);
                    memberListView = findViewById(R.id.groupmember_listView);
                    adapter = new GroupMemberAdapter1(mContext, members);
                    memberListView.setAdapter(adapter);
                    memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Reads the same list the adapter is showing, so the position maps to
                            // the tapped member even while a filter is active.
                            List<GroupMember> shown = searchResult != null ? searchResult : members;
                            final GroupMember member = shown.get(position);
                            // The display name is preferred; when it is empty, the dialog text
                            // falls back to the account name.
                            String name = member.getDisplayName();
                            String shownName = name;
                            if (StringUtils2.isEmpty(name))
                                shownName = member.getName();

                            TransferGroupDialog.Builder builder = new TransferGroupDialog.Builder(mContext);
                            // Only the OK button sends the transfer; the cancel listener does
                            // nothing.
                            builder.setOkListener(new TransferGroupDialog.OnOkListener() {

                                @Override
                                public void ok() {

                                    // 发转让请求
                                    transferGroup(member.getUserId(), groupId);

                                }
                            });
                            builder.setCancelListener(new TransferGroupDialog.OnCancelListener() {

                                @Override
                                public void onCancel() {

                                }
                            });
                            builder.create(shownName + "将成为群主,确定后您将立即失去群主身份").show();

                        }
                    });


                }

            }

            @Override
            public void onError(String s) {
                // On failure the list is never built, so taps and searches have no effect.
                showToast("获取群成员失败");
            }
        });


        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Filters again on every edit, after the text has changed.
                filterMembers(s.toString());
            }
        });

    }

    // 筛选人员
    private void filterMembers(String s) {

        // A member matches when the query is a plain, case-sensitive substring of the user id,
        // display name, account name or hhNo; there is no pinyin matching.
        if (members == null || adapter == null)
            return;
        searchResult = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            searchResult.clear();

            for (GroupMember member : members) {
                String id = member.getUserId();
                String memberName = member.getName();
                String displayName = member.getDisplayName();
                String hhNo = member.getHhNo();

                if (id.contains(s) || (displayName != null && displayName.contains(s)) || memberName.contains(s)
                        || (hhNo != null && hhNo.contains(s))) {
                    searchResult.add(member);
                }

            }

        } else {

            // An empty query shows the full list. searchResult then refers to members itself, so
            // the sort below reorders members as well.
            searchResult = members;
        }
        // The no-match label is only hidden here, when there is at least one result.
        if (searchResult.size() > 0) {
            mTv_noFilter.setVisibility(View.GONE);
        }
        // Results are sorted by pinyin alone, so the admins-first order built in initView is not
        // kept in the filtered view.
        Collections.sort(searchResult, new PinyinComparator2());
        adapter.setData(searchResult);


    }

    // 转让群
    private void transferGroup(String user_id, final String groupId) {
        // A new loading indicator is created for each request; onSuccess, onError and onCancelled
        // each reset it.
        final LoadingHelper loading = new LoadingHelper(mContext);

        loading.show();
        if (loading != null)
        loading.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = "TransferGroupOwners";
        // The API method name is itself RSA-encrypted with Url.RSA_KRY and sent as the method
        // field.
        String encryptedMethod = RSAUtil.httprsa(method, Url.RSA_KRY);
        params.addBodyParameter("method", encryptedMethod);


        // Payload: device "2", the cached user's id and token, the group id and the new owner's
        // user id. It is serialized to JSON and then encrypted into the param field.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());

        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId);
        map.put("owner_username", user_id);


        String json = GsonUtil.mapToJson1(map);
        String encryptedParam = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", encryptedParam);
        long reqtime = System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime + "");
        // The signature is the MD5 of the encrypted method, the encrypted param, the request time
        // in milliseconds and Url.API_KEY, joined in that order. The receiver can recompute it
        // from the same fields.
        String forSign = encryptedMethod + encryptedParam + reqtime + Url.API_KEY;
        String sign = null;
        try {
            sign = Md5.getMD532(forSign);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loading.reset();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading.reset();
                Toast.makeText(x.app(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                loading.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means success, and "99" sends the user to log in again. For any other
                // outcome, the code reports a network error if the device is offline, or else
                // shows the server's message when it is non-empty.
                if (null != model && model.getStatus().equals("1")) {

                    String miwen = (String) model.getData();

                    EncryptUtil.httpdecrypt(miwen);

                    showToast("转让成功");
                    // Refreshes the cached member list for this group so the changed roles show
                    // up, then closes all registered activities.
                    SealUserInfoManager.getInstance().getNewGroupMember(groupId);
                    ActivityController.finishAll();


                } else if (null != model && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (null != model && null != model.getMsg() && !model.getMsg().equals(""))
                        Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

}
