/*
 * Drives a chat group's settings screen: its name, bulletin, avatar and manager count, plus three
 * server-side switches for invite approval, member card editing and members viewing one another.
 * initView reads the group id from the intent and fires request 19. doInBackground maps each
 * request code to a group API call, and onSuccess handles the result under the same code, so the
 * two switches must stay in step. A loaded group-info result looks up the current user's role to
 * set isOwner or isManager, redraws the header, then requests the member list and the stored
 * Groups record. Name and bulletin edits return through onActivityResult, while the switches post
 * signed, encrypted requests directly and flip back when the server refuses; two broadcast
 * receivers refresh the screen and are dropped in onDestroy.
 */
package com.taltafen.qredpacket;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.SetGroupDescResponse;
import cn.rongcloud.im.server.response.SetGroupDisplayNameResponse;
import cn.rongcloud.im.server.response.SetGroupNameResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.utils.RongGenerate;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupInfoActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * 更换群组名称等时的对话框
     */
    private ProgressDialog progressDialog;

    /**
     * Set to true when the current user's member role is 2 in the role lookup that follows request
     * 19; it is only ever set to true here, and with isOwner it decides who may open the group
     * clearing screen.
     */
    boolean isManager;

    /**
     * Set to true when the current user's member role is 0; it shows or hides manage_layout and
     * gates the transfer, upgrade and manager screens.
     */
    boolean isOwner;

    /**
     * The latest group-info result from request 19, assigned before its code is checked;
     * showGroupInfo and the click handlers read its result, and onCheckedChanged treats null as
     * "not loaded yet".
     */
    GetGroupInfoResponse groupInfoResponse;

    @BindView(R.id.iv_groupAvatar)
    SelectableRoundedImageView mIv_groupAvatar;

    @BindView(R.id.rl_groupAvatar)
    RelativeLayout mGroupAvatarLL;

    /**
     * Read from the "groupID" intent extra in initView before the first request; every server call
     * and both broadcast filters key on it.
     */
    String groupId;

    /**
     * img1 to img3 show the portraits of up to three role-2 members in list order; each is made
     * visible only when the manager list reaches that size.
     */
    @BindView(R.id.img1)
    SelectableRoundedImageView img1;

    @BindView(R.id.img2)
    SelectableRoundedImageView img2;

    @BindView(R.id.img3)
    SelectableRoundedImageView img3;

    @BindView(R.id.group_qx_layout)
    RelativeLayout group_qx_layout;

    @BindView(R.id.slice_layout)
    RelativeLayout slice_layout;

    @BindView(R.id.manage_layout)
    RelativeLayout manage_layout;

    /**
     * Checked means invite approval is on: onCheckedChanged sends invitFlag "1" when checked and
     * "0" when unchecked, and request 19 shows invitFlag "0" as unchecked.
     */
    @BindView(R.id.set_sp_slip_btn)
    SwitchButton set_sp_slip_btn;

    /**
     * Checked means members may edit their group cards: this switch uses the opposite polarity,
     * sending nicknameFlag "0" when checked.
     */
    @BindView(R.id.set_mp_slip_btn)
    SwitchButton set_mp_slip_btn;

    /**
     * Checked means members may view one another: it sends viewFlag "0" when checked, and request
     * 19 shows viewFlag "0" as checked.
     */
    @BindView(R.id.set_select_slip_btn)
    SwitchButton set_select_slip_btn;

    /**
     * The layout for this screen is set with setContentView in onCreate, not supplied through this
     * method.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
    }

    @BindView(R.id.group_desc_ll)
    RelativeLayout mGroupDescLL;

    @BindView(R.id.chat_detail_group_desc)
    TextView mGroupDesc_tv;

    @BindView(R.id.chat_detail_group_name)
    TextView mGroupName_tv;

    @BindView(R.id.group_name_layout)
    LinearLayout group_name_layout;

    @BindView(R.id.manage_tv)
    TextView manage_tv;

    @BindView(R.id.tranfer_group_layout)
    RelativeLayout tranfer_group_layout;

    @BindView(R.id.improve_group_layout)
    RelativeLayout improve_group_layout;

    @BindView(R.id.clear_group_layout)
    RelativeLayout clear_group_layout;

    @BindView(R.id.black_list_layout)
    RelativeLayout black_list_layout;

    /**
     * The locally stored record for this group, filled asynchronously by loadGroup; it stays null
     * until that callback succeeds, yet the name, bulletin, avatar and broadcast paths read its
     * name and portrait.
     */
    Groups group;

    /**
     * Dismisses the loading dialog before the base handling so a failed request does not leave the
     * spinner on screen.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        super.onFailure(requestCode, state, result);

    }

    /**
     * Handles each finished request under the code that doInBackground used to start it; a null
     * result is ignored, and each code only acts on a 200 response unless noted below.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 32:
                    SetGroupNameResponse response = (SetGroupNameResponse) result;
                    if (response.getCode() == 200) {
                        // The new name is written to the local record and the user info store
                        // first, so later reads and the chat cache refresh below both see it.
                        group.setName(newGroupName);
                        SealUserInfoManager.getInstance().addGroup(group);
                        mGroupName_tv.setText(newGroupName);
                        // The chat SDK cache takes the group's portrait, or when the record has
                        // none, a default avatar generated from the new name and the group id, so
                        // conversation lists show the rename at once.
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, newGroupName,
                                TextUtils.isEmpty(group.getPortraitUri()) ? Uri.parse(RongGenerate.generateDefaultAvatar(newGroupName, group.getGroupsId())) : Uri.parse(group.getPortraitUri())));

                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.update_success));
                    }
                    break;

                case 33:
                    SetGroupDescResponse setGroupDescResponse = (SetGroupDescResponse) result;
                    if (setGroupDescResponse.getCode() == 200) {
                        // The bulletin is changed only on the in-memory record and label; the
                        // cache is refreshed with the unchanged name and portrait.
                        group.setBulletin(newGroupDesc);
                        mGroupDesc_tv.setText(newGroupDesc);
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, group.getName(),
                                TextUtils.isEmpty(group.getPortraitUri()) ? Uri.parse(RongGenerate.generateDefaultAvatar(group.getName(), group.getGroupsId())) : Uri.parse(group.getPortraitUri())));

                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, getString(R.string.update_success));
                        // Reloads group info so groupInfoResponse carries the new bulletin, which
                        // the bulletin editor receives as its starting text on the next click.
                        request(19);
                    }
                    break;
                case 4235:
                    // Counts members with role 2 as managers. For example, roles [0, 2, 1, 2] give
                    // count 2, so the label reads 共2人 and only img1 and img2 are filled.
                    GetGroupMemberResponse res = (GetGroupMemberResponse) result;
                    if (res.getCode() == 200) {
                        List<GetGroupMemberResponse.ResultEntity> members = res.getResult();
                        int count = 0;
                        List<GetGroupMemberResponse.ResultEntity> groupManager = new ArrayList<GetGroupMemberResponse.ResultEntity>();

                        for (GetGroupMemberResponse.ResultEntity member : members) {
                            if (member.getRole()==2) {
                                count++;
                                groupManager.add(member);
                            }
                        }
                        manage_tv.setText("共" + count + "人");

                        // Each slot is filled only when the list is long enough, so a group with
                        // no managers shows none of the three images.
                        if(groupManager.size()>0){
                            img1.setVisibility(View.VISIBLE);
                            ShowImageUtils.showImageViewNormal(mContext, img1, groupManager.get(0).getUser().getPortraitUri());
                        }
                        if(groupManager.size()>1){
                            img2.setVisibility(View.VISIBLE);
                            ShowImageUtils.showImageViewNormal(mContext, img2, groupManager.get(1).getUser().getPortraitUri());
                        }
                        if(groupManager.size()>2){
                            img3.setVisibility(View.VISIBLE);
                            ShowImageUtils.showImageViewNormal(mContext, img3, groupManager.get(2).getUser().getPortraitUri());
                        }

                        LoadDialog.dismiss(mContext);
                    }
                    break;
                case 19:
                    // Assigned before the code check, so even a 404 or 500 response becomes the
                    // stored result that onCheckedChanged tests for null.
                    groupInfoResponse = ((GetGroupInfoResponse) result);
                    if (groupInfoResponse.getCode() == 200) {
                        // This local Group for the chat SDK cache shadows the group field; the
                        // field keeps the locally stored record.
                        Group group = new Group(groupInfoResponse.getResult().getId(),
                                groupInfoResponse.getResult().getName(),
                                Uri.parse(groupInfoResponse.getResult().getPortraitUri()));
                        RongIM.getInstance().refreshGroupInfoCache(group);

                        // Looks up the current user's membership in this group; the callback sets
                        // the role flags, redraws the header, and only then requests the manager
                        // list and the stored record, so those follow the role lookup.
                        GroupMemberEngine1.getInstance(mContext).startEngine(groupId, UserCahe.getInstance().getUser().getU_id(), new GroupMemberEngine1.IGroupMembersCallback() {
                            @Override
                            public void onResult(GetGroupMemberInfoResponse.ResultEntity member) {
                                if (member.getRole()==0) {
                                    isOwner = true;
                                }else if(member.getRole()==2){
                                    isManager = true;
                                }
                                showGroupInfo();
                                if(isOwner){
                                    manage_layout.setVisibility(View.VISIBLE);
                                }else{
                                    manage_layout.setVisibility(View.GONE);
                                }

                                requestGroupMembers();
                                loadGroup();
                            }
                        });

                        // Each switch's listener is detached while its state is set from the
                        // server so setChecked does not fire onCheckedChanged and post the same
                        // value back. For example, viewFlag "0" leaves set_select_slip_btn checked
                        // with the listener attached again.
                        if (groupInfoResponse.getResult().getViewFlag().equals("0")) {
                            set_select_slip_btn.setOnCheckedChangeListener(null);
                            set_select_slip_btn.setChecked(true);
                            set_select_slip_btn.setOnCheckedChangeListener(this);
                        } else {
                            set_select_slip_btn.setOnCheckedChangeListener(null);
                            set_select_slip_btn.setChecked(false);
                            set_select_slip_btn.setOnCheckedChangeListener(this);
                        }

                        // Here "0" maps to unchecked, the reverse of the other two switches.
                        if (groupInfoResponse.getResult().getInvitFlag().equals("0")) {
                            set_sp_slip_btn.setOnCheckedChangeListener(null);
                            set_sp_slip_btn.setChecked(false);
                            set_sp_slip_btn.setOnCheckedChangeListener(this);
                        } else {
                            set_sp_slip_btn.setOnCheckedChangeListener(null);
                            set_sp_slip_btn.setChecked(true);
                            set_sp_slip_btn.setOnCheckedChangeListener(this);
                        }

                        if(groupInfoResponse.getResult().getNicknameFlag().equals("0")) {
                            set_mp_slip_btn.setOnCheckedChangeListener(null);
                            set_mp_slip_btn.setChecked(true);
                            set_mp_slip_btn.setOnCheckedChangeListener(this);
                        }else{
                            set_mp_slip_btn.setOnCheckedChangeListener(null);
                            set_mp_slip_btn.setChecked(false);
                            set_mp_slip_btn.setOnCheckedChangeListener(this);
                        }

                    } else if (groupInfoResponse.getCode() == 404) {
                        // For 404 the group list is refreshed from the server, result 501 is
                        // handed to the caller, and the screen closes.
                        ToastUtil.showShort(mContext, "未知群组");
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        setResult(501);
                        finish();
                    } else if (groupInfoResponse.getCode() == 500) {
                        // Code 500 only shows a toast; the return ends onSuccess just as the break
                        // would.
                        ToastUtil.showShort(mContext, "应用服务器内部错误");
                        return;
                    }
                    break;
                case 29:
                    // A successful display-name change chains request 30, which doInBackground
                    // maps to the same group-info call as 29.
                    if (((SetGroupDisplayNameResponse) result).getCode() == 200) {
                        request(30);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the group field with the stored record when one comes back; a null result keeps the
     * previous value and errors are ignored.
     */
    private void loadGroup(){
        SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback<Groups>() {
            @Override
            public void onSuccess(Groups groupsModel) {
                if (groupsModel != null) {
                    group = groupsModel;
                }
            }
            @Override
            public void onError(String errString) {
            }
        });
    }

    /**
     * Chooses the server call for each request code, and its return value reaches onSuccess under
     * the same code; codes 29 and 30 share the group-info call with 19, and any other code goes to
     * the base class.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 4235:
                return action.getGroupMember(groupId);
            case 19:
                return action.getGroupInfo(groupId);
            case 29:
            case 30:
                return action.getGroupInfo(groupId);
            case 32:
                return action.setGroupName(groupId, newGroupName);
            case 33:
                return action.setGroupDesc(groupId, newGroupDesc);
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * Request 4235 reloads the member list that onSuccess reduces to the manager count and
     * avatars.
     */
    private void requestGroupMembers() {
        request(4235);
    }

    /**
     * Returns the installed package's versionName, or an empty string if the package lookup
     * throws.
     */
    @Override
    public String getVersionName() {
        String version = "";
        try {
            PackageManager packageManager = KTApplication.getInstance().getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(KTApplication.getInstance().getPackageName(),0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * newGroupDesc and newGroupName hold the edited text from onActivityResult until onSuccess
     * applies it, since doInBackground receives only a request code.
     */
    String newGroupDesc;

    String newGroupName;

    /**
     * The result code picks which edited field came back, and the request code is checked
     * separately below, so one return can pass through both switches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在修改");
            switch (resultCode) {
                case 70://群描述
                    String group_desc = bundle.getString("group_desc_key");
                    // Empty or null input only shows a toast; no request is sent and the old text
                    // stays.
                    if (TextUtils.isEmpty(group_desc)) {
                        ToastUtil.showShort(mContext, "输入不能是空");
                    } else {
                        newGroupDesc = group_desc;
                        LoadDialog.show(mContext);
                        request(33);
                    }
                    break;
                case 72://群名称
                    String group_name = bundle.getString("group_name_key");
                    if (TextUtils.isEmpty(group_name)) {
                        ToastUtil.showShort(mContext, "输入不能是空");
                    } else {
                        newGroupName = group_name;
                        LoadDialog.show(mContext);
                        request(32);
                    }
                    break;
            }
        }

        // Request 4 returns from the avatar screen with the new image path in "groupAvatarPath";
        // the header image and chat cache are updated from it, and the cache refresh reads group's
        // name, so the stored record must already be loaded.
        switch (requestCode) {
            case 4:

                if (intent != null) {
                    String path = intent.getStringExtra("groupAvatarPath");

                    if (path != null) {
                        ShowImageUtils.showImageViewNormal(mContext, mIv_groupAvatar, path);
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, group.getName(), Uri.parse(path)));
                    }
                }

                break;
            // Returning from the manager screen reloads the member list so the manager count and
            // avatars reflect any change, whatever the result code.
            case 7777:
                request(4235);
                break;
        }
    }

    /**
     * Redraws avatar, bulletin and name from the stored group-info result; it must only run once
     * groupInfoResponse holds a result.
     */
    private void showGroupInfo() {
        ShowImageUtils.showImageViewNormal(mContext, mIv_groupAvatar, groupInfoResponse.getResult().getPortraitUri());

        mGroupDesc_tv.setText(groupInfoResponse.getResult().getBulletin());
        mGroupName_tv.setText(groupInfoResponse.getResult().getName());
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    /**
     * groupId must be read before request 19 because doInBackground uses it; the loading dialog
     * shown here is dismissed by the later member-list result or by onFailure.
     */
    @Override
    public void initView() {
        setTitle("群管理", R.mipmap.back_img);
        setNewActionBar();

        ActivityController.addActivity(this);


        groupId = getIntent().getStringExtra("groupID");

        LoadDialog.show(mContext);
        request(19);

        SealAppContext.getInstance().pushActivity(this);
        // Registered here and removed by name in onDestroy, so the two receivers live exactly as
        // long as this screen.
        registerReceivers();

        /**
         * 群组头像设置
         */
        mGroupAvatarLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupAvatarActivity.class);
                intent.putExtra("groupID", groupId);
                // Passes the current portrait so the avatar screen can show it; the new path comes
                // back under request code 4.
                intent.putExtra("groupAvatar", groupInfoResponse.getResult().getPortraitUri());
                startActivityForResult(intent, 4);
            }
        });


        /**
         * 群描述
         */
        mGroupDescLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, NickSignActivity.class);
                // The edited bulletin comes back with result code 70 and the key "group_desc_key",
                // which onActivityResult checks.
                intent.setFlags(71);
                intent.putExtra("group_desc", groupInfoResponse.getResult().getBulletin());
                startActivityForResult(intent, 70);
            }
        });

        /**
         * 群组名称
         */
        group_name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NickSignActivity.class);
                // The edited name comes back with result code 72 and the key "group_name_key".
                intent.setFlags(73);
                intent.putExtra("group_name", groupInfoResponse.getResult().getName());
                startActivityForResult(intent, 72);
            }
        });

        // set_select_slip_btn gets its listener only when request 19's result is applied, so it
        // sends nothing before the group loads.
        set_sp_slip_btn.setOnCheckedChangeListener(this);
        set_mp_slip_btn.setOnCheckedChangeListener(this);

        /**
         * 转让群
         */
        tranfer_group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner may open the transfer screen; others get a toast.
                if(isOwner) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TranferGroupActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivityForResult(intent, 21);
                }else{
                    showToast("您不是群主，无法转让群");
                }
            }
        });

        /**
         * 升级群
         */
        improve_group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOwner) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ImproveGroupActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }else{
                    showToast("您不是群主，无法升级群");
                }
            }
        });

        /**
         * 清理群
         */
        clear_group_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owners and managers may both open the clearing screen.
                if(isOwner||isManager) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ClearGroupActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }else{
                    showToast("您不是群主，无法升级群");
                }
            }
        });


        /**
         * 管理员
         */
        manage_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOwner) {
                    Intent intent = new Intent();
                    intent.putExtra("mGroupId", groupId);
                    intent.setClass(mContext, GroupKeepActivity.class);
                    // Request code 7777 makes onActivityResult reload the manager list on return.
                    startActivityForResult(intent, 7777);
                }else{
                    showToast("您不是群主，无法使用该功能");
                }
            }
        });

        /**
         * 群权限
         */
        group_qx_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mGroupId", groupId);
                intent.setClass(mContext, GroupPowerActivity.class);
                startActivity(intent);
            }
        });

        /**
         * "群禁言设置"
         */
        slice_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mGroupId", groupId);
                intent.setClass(mContext, GroupSliceActivity.class);
                startActivity(intent);

            }
        });

        /**
         * 群黑名单
         */
        black_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupBlackListActivity.class);
                intent.putExtra("mGroupId", groupId);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps each switch to its own flag with its own polarity. If group info has not loaded, only a
     * toast is shown and the switch keeps the position the user gave it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.set_sp_slip_btn:
                if (groupInfoResponse != null) {
                    if (isChecked) {
                        updateInviteFlag("1");
                    } else {
                        updateInviteFlag("0");
                    }
                } else {
                    showToast("请稍后操作");
                }
                break;
            case R.id.set_mp_slip_btn:
                if (groupInfoResponse != null) {
                    if (isChecked) {
                        updateNicknameFlag("0");
                    } else {
                        updateNicknameFlag("1");
                    }
                } else {
                    showToast("请稍后操作");
                }
                break;
            case R.id.set_select_slip_btn:
                if (groupInfoResponse != null) {
                    if (isChecked) {
                        updateViewFlag("0", groupId);
                    } else {
                        updateViewFlag("1", groupId);
                    }
                } else {
                    showToast("请稍后操作");
                }
                break;

        }
    }


    /**
     * 允许和不允许群成员邀请审批
     */
    private void updateInviteFlag(final String invitFlag) {

        // Posts to the cloud web API with four body fields: the RSA-encrypted method name, the
        // encrypted JSON parameters, the request time in milliseconds, and an MD5 sign over
        // method, param, reqtime and the API key joined in that order.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("UpdateGroupInvit", Url.RSA_KRY);

        params.addBodyParameter("method", method);

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("device", "2");
        m.put("u_id", UserCahe.getInstance().getUser().getU_id());
        m.put("token", UserCahe.getInstance().getUser().getToken());
        m.put("gid", groupId);
        m.put("invitFlag", invitFlag);

        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(m));
        params.addBodyParameter("param", httpencrypt);

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        // Stays null if MD5 is unavailable, in which case the post still goes out with a null
        // sign.
        String sign = null;
        try {
            sign = Md5.getMD532(method + httpencrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServiceModel sm = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means accepted, "99" means the login has expired and sends the user
                // to log in again; anything else, including an unparsable reply, falls to the
                // branch that restores the switch.
                if (sm != null && sm.getStatus().equals("1")) {
                    if (invitFlag.equals("0")) {
                        ToastUtil.showShort(mContext, "邀请群成员关闭审批");
                    } else {
                        ToastUtil.showShort(mContext, "邀请群成员开启审批");
                    }
                } else if (sm != null && sm.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    // Checks the device's network first so being offline is reported apart from
                    // the server's own message, which is shown only when it is non-empty.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sm != null && sm.getMsg() != null && !sm.getMsg().equals("")) {
                            Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Restores the switch to its state before the tap with the listener detached,
                    // so no second request fires. For example, unchecking sends "0"; if that is
                    // refused, the switch is checked again.
                    if (invitFlag.equals("0")) {
                        set_sp_slip_btn.setOnCheckedChangeListener(null);
                        set_sp_slip_btn.setChecked(true);
                        set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    } else {
                        set_sp_slip_btn.setOnCheckedChangeListener(null);
                        set_sp_slip_btn.setChecked(false);
                        set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                set_sp_slip_btn.setOnCheckedChangeListener(null);
                // Same rollback in short form: a failed "0" request puts the switch back to
                // checked and a failed "1" back to unchecked.
                set_sp_slip_btn.setChecked(invitFlag.equals("0"));
                set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request is rolled back in the same way as a refused one.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                if (invitFlag.equals("0")) {
                    set_sp_slip_btn.setOnCheckedChangeListener(null);
                    set_sp_slip_btn.setChecked(true);
                    set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                } else {
                    set_sp_slip_btn.setOnCheckedChangeListener(null);
                    set_sp_slip_btn.setChecked(false);
                    set_sp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 允许群成员查看
     */
    private void updateViewFlag(final String viewFlag, String mGroupId) {

        // Built and signed like updateInviteFlag but for the view setting; the group id comes in
        // as a parameter and is converted to a string for "gid".
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("EditGroupViewOther", Url.RSA_KRY);

        params.addBodyParameter("method", method);

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("device", "2");
        m.put("u_id", UserCahe.getInstance().getUser().getU_id());
        m.put("token", UserCahe.getInstance().getUser().getToken());
        m.put("gid", mGroupId + "");
        m.put("viewFlag", viewFlag);

        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(m));
        params.addBodyParameter("param", httpencrypt);

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + httpencrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServiceModel sm = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // On success only a toast is shown; the switch already shows the new state.
                if (sm != null && sm.getStatus().equals("1")) {
                    if (viewFlag.equals("0")) {//可以查看
                        ToastUtil.showShort(mContext, "允许群成员互相查看成功");
                    } else {//不可以查看
                        ToastUtil.showShort(mContext, "关闭群成员互相查看成功");
                    }
                } else if (sm != null && sm.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sm != null && sm.getMsg() != null && !sm.getMsg().equals("")) {
                            Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Rollback for this switch: a refused "0", meaning viewing allowed, unchecks
                    // it, and a refused "1" checks it again.
                    if (viewFlag.equals("0")) {//可以查看
                        set_select_slip_btn.setOnCheckedChangeListener(null);
                        set_select_slip_btn.setChecked(false);
                        set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    } else {//不可以查看
                        set_select_slip_btn.setOnCheckedChangeListener(null);
                        set_select_slip_btn.setChecked(true);
                        set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                set_select_slip_btn.setOnCheckedChangeListener(null);
                // Checked exactly when the failed value was "1", which is the state before the
                // tap.
                set_select_slip_btn.setChecked(!viewFlag.equals("0"));
                set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();

                if (viewFlag.equals("0")) {//可以查看
                    set_select_slip_btn.setOnCheckedChangeListener(null);
                    set_select_slip_btn.setChecked(false);
                    set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                } else {//不可以查看
                    set_select_slip_btn.setOnCheckedChangeListener(null);
                    set_select_slip_btn.setChecked(true);
                    set_select_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 允许和不允许群成员修改名片
     */
    private void updateNicknameFlag(final String nicknameFlag) {

        // Built and signed like updateInviteFlag but for the group card setting, with "0" meaning
        // members may edit their cards.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("UpdateGroupNicknameFlag", Url.RSA_KRY);

        params.addBodyParameter("method", method);

        Map<String, Object> m = new HashMap<String, Object>();
        m.put("device", "2");
        m.put("u_id", UserCahe.getInstance().getUser().getU_id());
        m.put("token", UserCahe.getInstance().getUser().getToken());
        m.put("gid", groupId);
        m.put("nicknameFlag", nicknameFlag);

        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(m));
        params.addBodyParameter("param", httpencrypt);

        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(method + httpencrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ServiceModel sm = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (sm != null && sm.getStatus().equals("1")) {
                    if (nicknameFlag.equals("0")) {
                        ToastUtil.showShort(mContext, "允许修改群成员名片");
                    } else {
                        ToastUtil.showShort(mContext, "关闭修改群成员名片");
                    }
                } else if (sm != null && sm.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sm != null && sm.getMsg() != null && !sm.getMsg().equals("")) {
                            Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A refused "0" puts the switch back to unchecked and a refused "1" back to
                    // checked, with the listener detached.
                    if (nicknameFlag.equals("0")) {
                        set_mp_slip_btn.setOnCheckedChangeListener(null);
                        set_mp_slip_btn.setChecked(false);
                        set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    } else {
                        set_mp_slip_btn.setOnCheckedChangeListener(null);
                        set_mp_slip_btn.setChecked(true);
                        set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                set_mp_slip_btn.setOnCheckedChangeListener(null);
                // Checked exactly when the failed value was "1", restoring the state before the
                // tap.
                set_mp_slip_btn.setChecked(!nicknameFlag.equals("0"));
                set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();

                if (nicknameFlag.equals("0")) {
                    set_mp_slip_btn.setOnCheckedChangeListener(null);
                    set_mp_slip_btn.setChecked(false);
                    set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                } else {
                    set_mp_slip_btn.setOnCheckedChangeListener(null);
                    set_mp_slip_btn.setChecked(true);
                    set_mp_slip_btn.setOnCheckedChangeListener(GroupInfoActivity.this);
                }
            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receivers of registerReceivers go with this screen.
        BroadcastManager.getInstance(this).destroy("update_group_name", "update_group_member");
    }

    /**
     * Listens for two app-wide actions: a group rename carrying a JSON list, and a membership
     * change carrying a group id.
     */
    private void registerReceivers() {
        BroadcastManager.getInstance(this).addAction("update_group_name", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null)
                    return;
                // The "result" extra must parse to a list of exactly three strings: group id, new
                // name and invite flag; any other size is ignored.
                String extra = intent.getStringExtra("result");
                if (extra != null) {
                    try {
                        List<String> list = JsonMananger.jsonToBean(extra, List.class);
                        if(list.size() != 3){
                            return;
                        }

                        String groupID = list.get(0);
                        // A broadcast for another group is ignored; a null id in the list is not
                        // filtered out.
                        if(groupID!=null && !groupID.equals(groupId)) {
                            return;
                        }
                        // When the stored record's role is "0", the broadcast is skipped with no
                        // refresh.
                        if(group!=null && group.getRole().equals("0")) {
                            return;
                        }
                        String group_name = list.get(1);
                        String invitFlag = list.get(2);
                        mGroupName_tv.setText(group_name);

                        newGroupName = group_name;
                        // The refresh reads group's portrait, so if the stored record has not
                        // loaded yet this throws, the catch below logs it, and request 19 still
                        // runs.
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, newGroupName,
                                TextUtils.isEmpty(group.getPortraitUri()) ? Uri.parse(RongGenerate.generateDefaultAvatar(newGroupName, group.getGroupsId())) : Uri.parse(group.getPortraitUri())));

                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    // Runs after a successful update or a caught exception, but not after the
                    // early returns above, since those leave onReceive directly.
                    request(19);
                }
            }
        });
        BroadcastManager.getInstance(this).addAction("update_group_member", new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null)
                    return;
                // The group id travels under the extra key "String"; only a match with this
                // screen's group reloads members and group info.
                String groupid = intent.getStringExtra("String");
                if (groupid != null && groupid.equals(groupId)) {
                    reloadGroupMembers();
                    request(19);
                }
            }
        });
    }

    /**
     * Fetches the group's members from the server into the local store; the returned list is not
     * used here, and the loading dialog is dismissed whether it succeeds or fails.
     */
    private void reloadGroupMembers() {
        SealUserInfoManager.getInstance().getNewGroupMember(groupId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> groupMembers) {
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onError(String errString) {
                LoadDialog.dismiss(mContext);
            }
        });
    }
}
