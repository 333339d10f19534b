/*
 * Shows a group's public details and its role-2 members, and lets the user apply to join. initView
 * takes the group id from a serialized LgroupAll extra named bean, or otherwise from a groupId
 * string extra, then issues request 30. When request 30 returns code 200, it fills in the name,
 * number, creation time, size, portrait and bulletin, then chains request 4235 for the member
 * list. From that list, members with role 2 are counted and the first one's portrait is shown. The
 * apply button opens ApplyGroupActivty with the id, and a result code of 1234 from it also closes
 * this screen.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupInfoActivity extends KTBaseActivity {

    /**
     * Id used by both requests and passed to ApplyGroupActivty. It is set once in initView.
     */
    String groupId;
    LgroupAll groupBean;

    /**
     * Holds the last group info response. onSuccess declares a local with the same name and copies
     * it here.
     */
    GetGroupInfoResponse groupInfoResponse;

    @BindView(R.id.group_photo_img)
    SelectableRoundedImageView group_photo_img;
    @BindView(R.id.group_name)
    TextView group_name;
    @BindView(R.id.group_id_tv)
    TextView group_id_tv;
    @BindView(R.id.create_time_tv)
    TextView create_time_tv;
    @BindView(R.id.desc_tv)
    TextView desc_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.gly_photo_img)
    SelectableRoundedImageView gly_photo_img;
    @BindView(R.id.gly_tv)
    TextView gly_tv;
    @BindView(R.id.apply_tv)
    TextView apply_tv;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Starts ApplyGroupActivty for a result so that onActivityResult can close this screen
     * afterwards.
     */
    @OnClick({R.id.apply_tv})
    public void click(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.apply_tv:
                intent.setClass(mContext, ApplyGroupActivty.class);
                intent.putExtra("gid", groupId);
                startActivityForResult(intent,1234);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setTitle("", R.mipmap.back_img);
        groupBean = (LgroupAll) getIntent().getSerializableExtra("bean");
        // The bean extra wins when present. Otherwise groupId comes from the string extra, and it
        // stays null for both requests if that extra is absent too.
        if (groupBean == null) {
            groupId = getIntent().getStringExtra("groupId");
        } else {
            groupId = groupBean.getGid();
        }

        request(30);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Matches on the result code 1234, so any other result, including a cancel, leaves this
        // screen open.
        if(resultCode==1234){
            finish();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_info);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object obj = null;
        switch (requestCode) {
            case 30:
                // action is not declared in this class; it comes from the base class.
                obj = action.getGroupInfo(groupId);
                break;
            case 4235:
                obj = action.getGroupMember(groupId);
                break;
            default:
                obj = super.doInBackground(requestCode, id);
                break;
        }

        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        GetGroupInfoResponse groupInfoResponse;
        if (result != null) {
            switch (requestCode) {
                case 30:
                    groupInfoResponse = (GetGroupInfoResponse) result;
                    this.groupInfoResponse = groupInfoResponse;
                    if (groupInfoResponse.getCode() == 200) {
                        group_name.setText(groupInfoResponse.getResult().getName());
                        group_id_tv.setText("嗨嗨群号:" + groupInfoResponse.getResult().getId());
                        create_time_tv.setText(groupInfoResponse.getResult().getCtime());
                        // The size label uses getMaxMemberCount; for example, 500 is shown as
                        // 共500人.
                        number_tv.setText("共"+groupInfoResponse.getResult().getMaxMemberCount()+"人");
                        ShowImageUtils.showImageViewNormal(mContext, group_photo_img, groupInfoResponse.getResult().getPortraitUri());
                        desc_tv.setText(groupInfoResponse.getResult().getBulletin());
                        // The member request starts only after the group info returns code 200, so
                        // the two requests are not in flight together.
                        request(4235);
                    } else if (groupInfoResponse.getCode() == 404) {
                        ToastUtil.showShort(mContext, "未知群组");
                        // For 404, the group list is refreshed, result code 501 is returned to the
                        // caller, and the screen closes.
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        setResult(501);
                        finish();
                    }else if(groupInfoResponse.getCode()==500){
                        ToastUtil.showShort(mContext,"应用服务器内部错误");
                    }
                    break;
                case 4235:
                    GetGroupMemberResponse member_response = (GetGroupMemberResponse) result;
                    if(member_response.getCode()==200){
                        List<GetGroupMemberResponse.ResultEntity> members = member_response.getResult();
                        List<GetGroupMemberResponse.ResultEntity> gly_list = new ArrayList<>();
                        int count = 0;
                        // Counts the members whose role is 2 and keeps them in list order. For
                        // example, roles 0, 2, 1, 2 give 共2人, and the portrait shown is that of
                        // the first role-2 member.
                        for(GetGroupMemberResponse.ResultEntity entity : members){
                            if(entity.getRole()==2){
                                count++;
                               gly_list.add(entity);
                            }
                        }
                        gly_tv.setText("共"+count+"人");
                        // a group may have no admins
                        if (!gly_list.isEmpty()) {
                            ShowImageUtils.showImageViewNormal(mContext,gly_photo_img,gly_list.get(0).getUser().getPortraitUri());
                        }
                        // The shared loading dialog is dismissed only when the member list arrives
                        // with code 200.
                        LoadDialog.dismiss(mContext);
                    }
                    break;
            }
        }
    }
}
