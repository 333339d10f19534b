/*
 * Lists invitations that members of managed groups have made and lets a manager agree to or refuse
 * each pending one. initData fetches into invites, which InviteAdapter reads by position. A tap on
 * a pending row opens a dialog whose buttons post the decision and fetch the full list again. This
 * class also owns statusText, the status-to-label mapping that GroupInvitedActivity calls for its
 * own rows.
 */
package com.taltafen.qredpacket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetAdminGroupInvitBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.http.ApiRequest;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Invitations that members of my groups made (a member recommends someone), waiting for an
 * owner or manager: backend GetAdminGroupInvit. Tapping a pending one agrees or refuses
 * (HandleGroupInvit, applyStatus "1" agreed / "2" refused) and reloads the list.
 */
public class GroupRecommendActivity extends KTBaseActivity {

    PullToRefreshListView mListView;

    /**
     * This is the adapter's backing list; only loadInvites changes it, clearing and refilling it
     * on each reply.
     */
    private final List<GetAdminGroupInvitBean> invites = new ArrayList<>();
    private InviteAdapter adapter;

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
        setContentView(R.layout.activity_group_recommend);
    }

    @Override
    public void initView() {
        setTitle("群邀请审核", R.mipmap.back_img);
        setNewActionBar();
        adapter = new InviteAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the list rather than indexing invites, so header rows a
                // pull-to-refresh list may add do not shift the lookup. The instanceof check drops
                // any row that is not an invitation.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof GetAdminGroupInvitBean && "0".equals(((GetAdminGroupInvitBean) item).getApplyStatus())) {
                    showHandleDialog((GetAdminGroupInvitBean) item);
                }
            }
        });
    }

    @Override
    public void initData() {
        loadInvites();
    }

    private void loadInvites() {
        ApiRequest.post(GroupRecommendActivity.this, "GetAdminGroupInvit", new HashMap<String, Object>(), new ApiRequest.Callback() {
            @Override
            public void onData(String data) {
                invites.clear();
                // A reply that does not parse to an array leaves the list empty, because it was
                // cleared first; the adapter is notified either way.
                JsonArray array = GsonUtil.fromJsonToObject(data, JsonArray.class);
                if (array != null) {
                    List<GetAdminGroupInvitBean> list = GsonUtil.JSONArrayToList(array, GetAdminGroupInvitBean.class);
                    invites.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The message reads as "inviter 邀请 invitee 加入 group"; bean is final so both listeners can use
     * it.
     */
    private void showHandleDialog(final GetAdminGroupInvitBean bean) {
        new AlertDialog.Builder(mContext)
                .setMessage(bean.getInvitator() + " 邀请 " + bean.getInvit_name() + " 加入 " + bean.getG_name())
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleInvite(bean, "1");
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleInvite(bean, "2");
                    }
                })
                .show();
    }

    /**
     * Posts the invitation's id and group gid with "1" to agree or "2" to refuse. After the
     * success toast the list is fetched again, so the row shows the server's new status.
     */
    private void handleInvite(GetAdminGroupInvitBean bean, String applyStatus) {
        Map<String, Object> values = new HashMap<>();
        values.put("id", bean.getId());
        values.put("gid", bean.getGid());
        values.put("applyStatus", applyStatus);
        ApiRequest.post(GroupRecommendActivity.this, "HandleGroupInvit", values, new ApiRequest.Callback() {
            @Override
            public void onData(String data) {
                showToast("处理成功");
                loadInvites();
            }
        });
    }

    private class InviteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return invites.size();
        }

        @Override
        public Object getItem(int position) {
            return invites.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the join-request row layout, so both screens share view ids and look.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_request, parent, false);
            }
            GetAdminGroupInvitBean bean = invites.get(position);
            ImageView photo = convertView.findViewById(R.id.request_photo_img);
            if (!StringUtils2.isEmpty(bean.getU_headimgurl())) {
                ShowImageUtils.showImageViewNormal(mContext, photo, bean.getU_headimgurl());
            }
            ((TextView) convertView.findViewById(R.id.request_name_tv)).setText(bean.getInvit_name());
            ((TextView) convertView.findViewById(R.id.request_desc_tv)).setText(bean.getInvitator() + " 邀请加入 " + bean.getG_name());
            ((TextView) convertView.findViewById(R.id.request_status_tv)).setText(statusText(bean.getApplyStatus()));
            return convertView;
        }
    }

    /**
     * Maps "1" to 已同意 and "2" to 已拒绝; any other value, including null or an empty string, gives
     * 待处理, because calling equals on the literal tolerates null. It is package-private so
     * GroupInvitedActivity can share it.
     */
    static String statusText(String applyStatus) {
        if ("1".equals(applyStatus)) {
            return "已同意";
        } else if ("2".equals(applyStatus)) {
            return "已拒绝";
        }
        return "待处理";
    }


}
