/*
 * Shows a group's owner and its managers, and lets the user strip members of the manager role.
 * initView loads the group's members through SealUserInfoManager, keeps the role "0" member as
 * owner for the header and collects role "2" members into the shared managers list, which
 * GroupMemberAdapter2 renders. The title-bar right button toggles editMode, which the adapter
 * reads to show or hide a delete icon per row. Removing a manager posts an encrypted, signed
 * UpdateMemberRole request and, on success, refetches the members and rebuilds managers. Both a
 * successful removal and a return from AddManageActivity with result code 7777 set result 7777 on
 * this activity, so its own caller can react as well.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ViewHolder;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.MyListView;
import com.taltafen.qredpacket.view.SwipeLayoutConv;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupKeepActivity extends KTBaseActivity{
    @BindView(R.id.head_icon_iv)
    SelectableRoundedImageView head_icon_iv;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.keep_list_view)
    MyListView keep_list_view;
    @BindView(R.id.add_manage_layout)
    LinearLayout add_manage_layout;
    /**
     * Set from the loaded member whose role is "0"; stays null if none has that role, in which
     * case the name label is left unchanged.
     */
    GroupMember owner;
    List<GroupMember> groupMembers;
    GroupMemberAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter at creation and on every reload, so reloads
     * clear and refill it in place instead of replacing it.
     */
    List<GroupMember> managers = new ArrayList<>();
    /**
     * 0 hides the per-row delete icon and 1 shows it; only the title-bar button changes it.
     */
    int editMode = 0;
    /**
     * Read from the "mGroupId" extra; used for member lookups, passed to AddManageActivity, and
     * sent as "gid" in the removal request.
     */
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
        setTitle("管理员", R.mipmap.back_img);
        setTextRight(R.string.edit_text);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                // Each tap flips between view and edit mode and swaps the right-hand label;
                // notifyDataSetChanged makes getView reapply the delete-icon visibility to every
                // visible row.
                if (editMode==0){
                    editMode =1;
                    setTextRight(R.string.select_complete);
                }else {
                    editMode =0;
                    setTextRight(R.string.edit_text);
                }
                adapter.notifyDataSetChanged();
            }
        });
        groupId = getIntent().getStringExtra("mGroupId");
        // The adapter must exist before the member callback runs, because onSuccess calls
        // adapter.setMembers.
        adapter = new GroupMemberAdapter2(managers);
        keep_list_view.setAdapter(adapter);
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List<GroupMember> list=(List<GroupMember>)result;
                if(list!=null){
                    // The callback's list is only checked for null; the members actually iterated
                    // are read again through the one-argument getGroupMembers(groupId).
                    groupMembers= SealUserInfoManager.getInstance().getGroupMembers(groupId);
                    for (GroupMember groupMember : groupMembers) {
                        // If several members have role "0", each one reloads the header image and
                        // the last one becomes owner.
                        if(groupMember.getRole().equals("0")){
                            owner = groupMember;
                            ShowImageUtils.showImageViewNormal(mContext,head_icon_iv,owner.getPortraitUri().toString());
                        }
                        if(groupMember.getRole().equals("2")){
                            // Appended to without clearing, because this is the first load.
                            managers.add(groupMember);
                        }
                    }
                    if (owner != null) {
                        name_tv.setText(owner.getDisplayName());
                    }
                    // managers is already the adapter's list, so this call mainly triggers
                    // notifyDataSetChanged.
                    adapter.setMembers(managers);
                }
            }


            @Override
            public void onError(String errString) {

            }
        });
        add_manage_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("groupId",groupId);
                intent.putExtra("deleteMode",true);
                intent.setClass(mContext,AddManageActivity.class);
                // Uses 7777 as the request code; onActivityResult tests the result code instead,
                // so a reload happens only when AddManageActivity returns 7777 as its result.
                startActivityForResult(intent,7777);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==7777){
            // Passes the 7777 result on to this activity's own caller.
            setResult(7777);
            SealUserInfoManager.getInstance().getNewGroupMember(groupId, new SealUserInfoManager.ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    List<GroupMember> list=(List<GroupMember>)result;
                    if(list!=null){
                        // Clearing first keeps the refill from adding duplicates; owner is not
                        // reassigned, so the header keeps the owner found on the first load.
                        managers.clear();
                        groupMembers= list;
                        for (GroupMember groupMember : groupMembers) {
                            if(groupMember.getRole().equals("2")){
                                managers.add(groupMember);
                            }
                        }
                        if (owner != null) {
                            name_tv.setText(owner.getDisplayName());
                        }
                        adapter.setMembers(managers);
                    }
                }


                @Override
                public void onError(String errString) {

                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, right after the base class's onCreate.
        setContentView(R.layout.activity_group_keep);
    }

    /**
     * Lists members with their portrait and display name; in edit mode each row gets a delete icon
     * that removes that member's manager role.
     */
    class GroupMemberAdapter2 extends BaseAdapter{
        private List<GroupMember> members;

        public GroupMemberAdapter2(List<GroupMember> members){

            this.members=members;
        }

        public void setMembers(List<GroupMember> members){
            this.members=members;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return members==null?0: members.size();
        }

        @Override
        public Object getItem(int i) {
            return members==null?null: members.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Captured as final by the click listeners below, so each listener acts on the member
            // bound to this row in this pass.
            final GroupMember item = members.get(i);
            View view = convertView;
            // Recycled rows are reused, and child views are looked up through ViewHolder.get.
            if (view == null)
                view = LayoutInflater.from(mContext).inflate(R.layout.item_keep_list, null);
            SelectableRoundedImageView headView = ViewHolder.get(view,
                    R.id.head_icon_iv);
            TextView name = ViewHolder.get(view, R.id.name);
            SwipeLayoutConv swipeLayout = ViewHolder.get(view, R.id.swp_layout);
            final TextView deleteText = ViewHolder.get(view,R.id.tv_delete);
            ImageView delView = ViewHolder.get(view,R.id.del_img);
            GroupMember groupMember = members.get(i);
            ShowImageUtils.showImageViewNormal(mContext,headView,groupMember.getPortraitUri().toString());
            name.setText(groupMember.getDisplayName());
            // Swiping is turned off for every row, and removal is offered through the delete icon
            // below.
            swipeLayout.setSwipeEnabled(false);
            if(editMode==1){
                delView.setVisibility(View.VISIBLE);
            }else {
                delView.setVisibility(View.GONE);
            }
            // Rebound on each getView, so a recycled row's icon acts on the member it currently
            // shows; it sends a one-element id list with flag "0".
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> mids = new ArrayList<>();
                    mids.add(item.getUserId());
                    removeMembers(mids,"0");
                }
            });
            swipeLayout.addSwipeListener(new SwipeLayoutConv.SwipeListener() {

                @Override
                public void onStartOpen(SwipeLayoutConv swipeLayout) {

                }

                @Override
                public void onOpen(SwipeLayoutConv swipeLayout) {
                    // The delete text is wired only once the row has opened.
                    deleteText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> mids = new ArrayList<>();
                            mids.add(item.getUserId());
                            removeMembers(mids,"0");
                        }
                    });
                }

                @Override
                public void onStartClose(SwipeLayoutConv swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayoutConv swipeLayout) {

                }

                @Override
                public void onUpdate(SwipeLayoutConv swipeLayout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayoutConv swipeLayout, float xvel, float yvel) {

                }
            });
            return view;
        }
    }

    // Sends the role change for the given members to the server, then reloads the manager list.
    private void removeMembers(List<String> mIds,String flag) {
        // The loading dialog stays up until the refetch finishes, or the call fails or is cancelled.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null)
            loadingHelper.show();
        // The form body holds method (the encrypted action name), param (the encrypted JSON of
        // device, user id, token, member ids, flag and group id) and a millisecond timestamp.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String httpkey = RSAUtil.httprsa("UpdateMemberRole", Url.RSA_KRY);
        params.addBodyParameter("method", httpkey);
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("device", "2");
        hashMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        hashMap.put("token", UserCahe.getInstance().getUser().getToken());
        hashMap.put("l_Member",mIds);
        hashMap.put("flag",flag);
        // Appending "" turns a null groupId into the string "null".
        hashMap.put("gid",groupId+"");
        String data = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(hashMap));
        params.addBodyParameter("param", data);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // The request is signed with the MD5 of method, payload, time and API key
        String MYMD5sign = null;
        String signmd5 = httpkey + data + reqtime + Url.API_KEY;
        try {
            // If MD5 is unavailable, the exception is only printed and the null MYMD5sign is still
            // passed as the sign field.
            MYMD5sign = Md5.getMD532(signmd5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", MYMD5sign);
        // This POST is asynchronous; the cancel and error callbacks hide the loader and show a
        // message.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingHelper.reset();
                Toast.makeText(x.app(),
                        "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }
            @Override
            public void onSuccess(String result) {
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // An unparsable body or any status other than "1" hides the loader here, while the
                // success branch keeps it up until the refetch ends.
                if ((serviceModel == null) || (!serviceModel.getStatus().equals("1"))) {
                    loadingHelper.reset();
                }
                if ((serviceModel != null) && (serviceModel.getStatus().equals("1"))) {
                    setResult(7777);
                    // Emptied and refilled from the fresh member list once it arrives.
                    SealUserInfoManager.getInstance().getNewGroupMember(groupId, new SealUserInfoManager.ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            loadingHelper.reset();
                            showToast("删除成功");
                            List<GroupMember> list=(List)result;
                            if(list!=null){
                                // Rebuilds managers the same way onActivityResult does, from the
                                // freshly fetched list.
                                managers.clear();
                                groupMembers= list;
                                for (GroupMember groupMember : groupMembers) {
                                    if(groupMember.getRole().equals("2")){
                                        managers.add(groupMember);
                                    }
                                }
                                if (owner != null) {
                                    name_tv.setText(owner.getDisplayName());
                                }
                                adapter.setMembers(managers);
                            }
                        }


                        @Override
                        public void onError(String errString) {
                            loadingHelper.reset();
                        }
                    });
                } else if ((serviceModel != null) && (serviceModel.getStatus().equals("99"))) {
                    // Status "99" shows a notice and sends the user back to log in.
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    // Reached only for responses that are neither "1" nor "99"; the network check
                    // comes before the server message.
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if ((serviceModel != null) && (serviceModel.getMsg() != null) && (!serviceModel.getMsg().equals(""))) {
                    // The server's message is shown only when it is non-empty; otherwise the
                    // failure passes silently.
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }});
    }
}
