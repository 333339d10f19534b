/*
 * Shows join requests, both pending and handled, and lets a manager decide each pending one.
 * initData fetches the list into requests, which RequestAdapter reads by position. A tap on a
 * pending row opens a dialog, and either button posts the decision and then fetches the whole list
 * again, so the row's new status comes from the server, not from a local edit. The requests list
 * is the shared state, and only the load callback changes it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.AdminSearchGroupApprovalBean;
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
 * Requests to join my groups (sent with AddGroupApproval), for owners and managers: backend
 * AdminSearchGroupApproval. Tapping a pending one agrees or refuses (HandleGroupApproval,
 * applyStatus "1" agreed / "2" refused) and reloads the list.
 */
public class GroupInvitedActivity extends KTBaseActivity {

    private ListView listView;
    /**
     * This is the adapter's backing list; each load replaces all of it and no row is ever edited
     * in place.
     */
    private final List<AdminSearchGroupApprovalBean> requests = new ArrayList<>();
    private RequestAdapter adapter;

    @Override
    protected BasePresenter bindPresenter() {
        // There is no presenter; requests go straight through ApiRequest.
        return null;
    }

    @Override
    protected int getLayoutId() {
        // The layout is set in onCreate instead.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invited);
    }

    @Override
    public void initView() {
        setTitle("入群申请", R.mipmap.back_img);
        setNewActionBar();
        listView = findViewById(R.id.group_invited_list_view);
        adapter = new RequestAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plain ListView has no header rows, so the click position indexes requests
                // directly.
                AdminSearchGroupApprovalBean bean = requests.get(position);
                // Only status "0" (pending) opens the dialog; agreed or refused rows ignore taps.
                if ("0".equals(bean.getApplyStatus())) {
                    showHandleDialog(bean);
                }
            }
        });
    }

    @Override
    public void initData() {
        loadRequests();
    }

    private void loadRequests() {
        ApiRequest.post(GroupInvitedActivity.this, "AdminSearchGroupApproval", new HashMap<String, Object>(), new ApiRequest.Callback() {
            @Override
            public void onData(String data) {
                // The list is cleared before parsing, so a reply that yields no array shows an
                // empty list rather than the old rows.
                requests.clear();
                JsonArray array = GsonUtil.fromJsonToObject(data, JsonArray.class);
                if (array != null) {
                    List<AdminSearchGroupApprovalBean> list = GsonUtil.JSONArrayToList(array, AdminSearchGroupApprovalBean.class);
                    requests.addAll(list);
                }
                // The adapter is always notified, including on an empty or unparsable reply.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * bean is final so the button listeners can read it; the message reads as "applicant 申请加入
     * group".
     */
    private void showHandleDialog(final AdminSearchGroupApprovalBean bean) {
        new AlertDialog.Builder(mContext)
                .setMessage(bean.getU_name() + " 申请加入 " + bean.getG_name())
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleRequest(bean, "1");
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleRequest(bean, "2");
                    }
                })
                .show();
    }

    /**
     * Sends the request's id and its group's gid with status "1" or "2". On success it shows a
     * toast and reloads the list rather than patching the row.
     */
    private void handleRequest(AdminSearchGroupApprovalBean bean, String applyStatus) {
        Map<String, Object> values = new HashMap<>();
        values.put("id", bean.getId());
        values.put("gid", bean.getGid());
        values.put("applyStatus", applyStatus);
        ApiRequest.post(GroupInvitedActivity.this, "HandleGroupApproval", values, new ApiRequest.Callback() {
            @Override
            public void onData(String data) {
                showToast("处理成功");
                loadRequests();
            }
        });
    }

    private class RequestAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public Object getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, which can point to a different request after each reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_request, parent, false);
            }
            AdminSearchGroupApprovalBean bean = requests.get(position);
            ImageView photo = convertView.findViewById(R.id.request_photo_img);
            if (!StringUtils2.isEmpty(bean.getU_headimgurl())) {
                ShowImageUtils.showImageViewNormal(mContext, photo, bean.getU_headimgurl());
            }
            ((TextView) convertView.findViewById(R.id.request_name_tv)).setText(bean.getU_name());
            // With reason "hi" and group "A" the line reads "申请加入 A：hi"; with no reason the
            // full-width colon is dropped and it reads "申请加入 A".
            String reason = StringUtils2.isEmpty(bean.getReason()) ? "" : "：" + bean.getReason();
            ((TextView) convertView.findViewById(R.id.request_desc_tv)).setText("申请加入 " + bean.getG_name() + reason);
            ((TextView) convertView.findViewById(R.id.request_status_tv)).setText(GroupRecommendActivity.statusText(bean.getApplyStatus()));
            return convertView;
        }
    }


}
