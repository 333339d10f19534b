/*
 * Shows the user's feedback records as a paged list that grows downward. A pull-up on the list
 * advances pageIndex and calls loadRecords, which posts an encrypted, signed request and hands the
 * reply to its callback. On success the callback decrypts the page, appends the beans to records
 * and tells RecordAdapter to redraw. An empty or failed page rolls pageIndex back. Tapping a row
 * opens FKInfoActivity with that row's bean, so records, pageIndex and the adapter are state
 * shared by the listener, the loader and the adapter.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetHandleResultBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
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

public class FKRecordActivity extends KTBaseActivity {

    @BindView(R.id.recode_refresh_listview)
    PullToRefreshListView recode_refresh_listview;
    /**
     * Sent to the server as "pageCount", so each request asks for up to this many records.
     */
    int pageSize = 10;
    /**
     * One-based page number. It is raised before each pull-up load and lowered again when that
     * page comes back empty or fails, so the next pull retries the same page; for example, page 3
     * is advanced to 4, an error drops it back to 3, and it is never lowered below 1.
     */
    int pageIndex = 1;
    /**
     * Pages are appended here in arrival order and nothing in this class clears it, so the list
     * only grows while the activity lives.
     */
    List<GetHandleResultBean> records = new ArrayList<>();
    RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fkrecord);

        setTitle("反馈记录",R.mipmap.back_img);
        setNewActionBar();
        // Only pull-up is enabled, so loading more happens at the end of the list and there is no
        // pull-down reload of page 1.
        recode_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        recode_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Must be incremented before loadRecords, because that method reads pageIndex when
                // building the request.
                pageIndex++;
                loadRecords();
            }
        });
        adapter = new RecordAdapter();
        recode_refresh_listview.setAdapter(adapter);
        recode_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext,FKInfoActivity.class);
                // The click position is taken to be one ahead of the records index, so position 1
                // maps to records[0]. The bean is passed whole as an extra, so it must be one of
                // the types putExtra accepts.
                intent.putExtra("bean",records.get(position -1));
                startActivity(intent);
            }
        });
        // First load, with pageIndex still 1.
        loadRecords();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    /**
     * Builds the request body from four fields. "method" is the RSA-encrypted method name, "param"
     * is the encrypted JSON of the user and paging map, "reqtime" is the current time in
     * milliseconds, and "sign" is an MD5 over those values plus the API key. It then posts
     * asynchronously and shows a loading dialog that the success and error paths reset.
     */
    private void loadRecords(){
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetHandleResult", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String,String> tmap = new HashMap<>();
        tmap.put("device", "2");
        tmap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        tmap.put("token", UserCahe.getInstance().getUser().getToken());
        tmap.put("version", getVersionName());
        tmap.put("pageCount",""+pageSize);
        tmap.put("pageIndex",""+pageIndex);

        // The map is serialized to JSON first and then encrypted, and the server receives only
        // this encrypted string.
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(tmap));
        params.addBodyParameter("param", param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The concatenation order method + param + reqtime + key must match the server's
            // check. If MD5 is unavailable the catch leaves sign null.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            // Shared by onSuccess. It first stops the loading dialog and the pull-to-refresh
            // spinner, then branches on the status string: "1" is data, "99" is an expired login,
            // and anything else counts as a failure.
            private void handleResponse(String result){
                loadingHelper.reset();
                recode_refresh_listview.onRefreshComplete();
                ServiceModel baseModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (baseModel != null && baseModel.getStatus().equals("1")) {
                    // The payload is an encrypted string that decrypts to a JSON array of
                    // GetHandleResultBean.
                    String data = (String) baseModel.getData();
                    data = EncryptUtil.httpdecrypt(data);
                    JsonArray jsonArray = GsonUtil.fromJsonToObject(data, JsonArray.class);
                    List<GetHandleResultBean> list = GsonUtil.JSONArrayToList(jsonArray, GetHandleResultBean.class);
                    if (list !=null){
                        // an empty page means there is nothing more to load, so stay on the current page
                        if (list.size() == 0){
                            if (pageIndex != 1){
                                pageIndex--;
                            }
                        }else {
                            records.addAll(list);
                        }
                        // Runs after both branches. If parsing yields null, the adapter is not
                        // notified and pageIndex is not rolled back.
                        adapter.notifyDataSetChanged();
                    }
                } else if (baseModel != null && baseModel.getStatus().equals("99")){
                    ToastUtil.showShort(mContext,"登录信息过期，请重新登录");
                    // pageIndex is left as it is on this path.
                    GoLogin();
                } else{
                    if (pageIndex != 1){
                        pageIndex--;
                    }
                    // For any other status, a connectivity problem is reported first. Otherwise

                    // the server's message is shown only if it is non-empty; else nothing is
                    // shown.
                    if (!NetUtils.isNet(mContext)){
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    }else if (baseModel != null && baseModel.getMsg() != null && !baseModel.getMsg().equals("")){
                        Toast.makeText(mContext,baseModel.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Mirrors the failure branch of handleResponse: reset the UI, roll back the page
                // and report a network error.
                loadingHelper.reset();
                recode_refresh_listview.onRefreshComplete();
                if (pageIndex != 1){
                    pageIndex--;
                }
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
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
    protected int getLayoutId() {
        // Returns 0; this activity sets its layout with setContentView in onCreate instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Reads records directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class RecordAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row is inflated only when no recycled view is given,
            // and otherwise the cached holder is read from its tag.
            ViewHolder2 holder = null;
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.recode_list,null);
                holder = new ViewHolder2();
                holder.icon = convertView.findViewById(io.rong.imkit.R.id.right_icon);
                holder.redText = convertView.findViewById(R.id.red_tv);
                holder.detailText = convertView.findViewById(R.id.detail_tv);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder2) convertView.getTag();
            }
            GetHandleResultBean bean = records.get(position);
            // Both branches are needed, because a recycled row may still show the marker from an
            // earlier bean.
            if (bean.getState().equals("1")){
                holder.redText.setVisibility(View.VISIBLE);
            }else {
                holder.redText.setVisibility(View.GONE);
            }
            holder.detailText.setText(bean.getDetail());
            return convertView;
        }

        /**
         * Caches the row's child views so getView does not look them up again for recycled rows.
         */
        class ViewHolder2{
            ImageView icon;
            TextView redText;
            TextView detailText;
        }
    }
}
