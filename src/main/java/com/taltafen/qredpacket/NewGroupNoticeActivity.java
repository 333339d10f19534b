/*
 * Shows a group's notices in a paged, pull-up list and opens a notice's details on tap. It also
 * lets the group's creator or managers add, delete and pin notices. initView reads the group id
 * and role flags from the launching intent, binds the adapter to the shared notices list and loads
 * page 1. Each pull-up raises pageIndex and appends the next page to that same list. loadNotices,
 * deleteNotice and setNoticeTop each post a signed request with an encrypted body to one endpoint
 * and branch on the reply's status; after a pin change or an add, the list is cleared and reloaded
 * from page 1, and sortNotices puts pinned entries first.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupNoticeListMode;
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
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.ViewHolder;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.SwipeLayoutConv;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class NewGroupNoticeActivity extends KTBaseActivity {

    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.null_notice_layout)
    LinearLayout null_notice_layout;
    @BindView(R.id.create_tv)
    TextView create_tv;
    @BindView(R.id.notice_list_view)
    PullToRefreshListView notice_list_view;
    /**
     * Holds the same list object as notices, so changes made to notices appear after updateItems
     * or notifyDataSetChanged.
     */
    NoticeListAdapter adapter;
    /**
     * Single list behind the adapter: pages are appended here, sortNotices reorders it in place,
     * deleteNotice removes from it and the item-click handler indexes into it.
     */
    List<GroupNoticeListMode> notices = new ArrayList<>();
    /**
     * 1-based page number sent with each list request; raised before a pull-up load and lowered
     * again when that load fails or returns nothing, never below 1.
     */
    int pageIndex = 1;
    /**
     * Scratch lists that sortNotices clears and refills on every call to split pinned notices from
     * the rest.
     */
    List<GroupNoticeListMode> topNotices = new ArrayList<>();
    List<GroupNoticeListMode> normalNotices = new ArrayList<>();
    /**
     * Role flags from the intent; when both are false the add button is hidden and rows cannot be
     * swiped to reach delete and pin.
     */
    boolean isCreator,isManage;

    /**
     * No presenter is used; every request is made directly from this activity.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // The layout is set by setContentView in onCreate instead.
        return 0;
    }

    @Override
    public void initView() {

        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.other);
        setHeadVisibility(View.GONE);
        // Missing extras default to false, which gives the view of an ordinary member.
        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManage = getIntent().getBooleanExtra("mIsManage", false);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // groupId must be set before loadNotices runs, because it is sent as gid and passed on to
        // the add screen.
        groupId = getIntent().getStringExtra("groupId");
        adapter = new NoticeListAdapter(notices);
        notice_list_view.setAdapter(adapter);
        // First load uses pageIndex 1 with an empty notices list.
        loadNotices();
        // Only pull-up is enabled, so a refresh means fetching the next page rather than reloading
        // from the top.
        notice_list_view.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        notice_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; loadNotices steps it back if the page fails or
                // comes back empty.
                pageIndex++;
                loadNotices();
            }
        });

        // Members without a role get no add button, and create_tv is left without a listener.
        if (!isCreator && !isManage) {
            right_tv.setVisibility(View.GONE);
        } else {
            right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddNoticeActivity.class);
                    intent.putExtra("groupId", groupId);
                    // Request code 1423; onActivityResult reacts to result code 1423 from the add
                    // screen.
                    startActivityForResult(intent, 1423);
                }
            });

            create_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddNoticeActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivityForResult(intent, 1423);
                }
            });
        }

        notice_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the pull-to-refresh list counts its header as position 0
                GroupNoticeListMode mode = notices.get(position - 1);

                Intent intent = new Intent();
                intent.setClass(mContext, NoticeInfoActivity.class);
                intent.putExtra("Text", mode.getContent());
                // The server time uses a "T" between date and time, which is replaced by a space
                // for display.
                intent.putExtra("Ctime", mode.getCreateTime().replace("T", " "));
                intent.putExtra("UserName", mode.getAuthor());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1423 means a notice was added: reset to page 1, drop loaded notices, reload, and
        // pass 1423 on as this activity's own result.
        if (resultCode == 1423) {
            pageIndex = 1;
            notices.clear();
            loadNotices();
            setResult(1423);
        }
    }

    /**
     * Renders one swipeable row per notice; the row's delete and pin buttons are wired when the
     * row opens, capturing that row's notice and position.
     */
    class NoticeListAdapter extends BaseAdapter {

        private List<GroupNoticeListMode> items;

        public NoticeListAdapter(List<GroupNoticeListMode> items) {
            this.items = items;
        }

        /**
         * Callers here always pass notices itself, so the adapter keeps sharing the activity's
         * list.
         */
        public void updateItems(List<GroupNoticeListMode> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GroupNoticeListMode mode = items.get(position);
            // A new row is inflated only when no recycled view is offered; child views are then
            // fetched through ViewHolder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_list, null);
            }
            final TextView istopTv = ViewHolder.get(convertView, R.id.istop_tv);
            final TextView titleTv = ViewHolder.get(convertView, io.rong.imkit.R.id.title);
            final TextView timeTv = ViewHolder.get(convertView, R.id.time_tv);
            final TextView contentTv = ViewHolder.get(convertView, R.id.content_tv);
            final SwipeLayoutConv swp = ViewHolder.get(convertView, io.rong.callkit.R.id.swp_layout);
            final TextView deleteTv = ViewHolder.get(convertView, io.rong.callkit.R.id.tv_delete);
            final TextView topTv = ViewHolder.get(convertView, io.rong.callkit.R.id.tv_top);

            // isTop is compared as the string "1"; any other non-null value hides the pinned
            // marker.
            if(mode.getIsTop().equals("1")){
                istopTv.setVisibility(View.VISIBLE);
            }else{
                istopTv.setVisibility(View.GONE);
            }

            titleTv.setText(mode.getAuthor());
            timeTv.setText(mode.getCreateTime().replace("T", " "));
            contentTv.setText(mode.getContent());
            // Swiping, and with it delete and pin, is enabled only for the creator or a manager.
            if (!isManage && !isCreator) {
                swp.setSwipeEnabled(false);
            } else {
                swp.setSwipeEnabled(true);
            }

            swp.addSwipeListener(new SwipeLayoutConv.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayoutConv layout) {

                }

                @Override
                public void onOpen(SwipeLayoutConv layout) {

                    // Assigned on each open, so the buttons act on the notice and position from
                    // this bind.
                    deleteTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The notice id is parsed to int because deleteNotice sends a numeric
                            // id.
                            int id = Integer.valueOf(mode.getId());
                            deleteNotice(id,position);
                        }
                    });

                    // The pin button's label depends on whether the notice is already pinned.
                    if(mode.getIsTop().equals("1")){
                        topTv.setText("\u53d6\u6d88\u7f6e\u9876");
                    }else{
                        topTv.setText("\u7f6e\u9876");
                    }

                    topTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                // The parse only checks the id format: a non-numeric id shows a
                                // toast instead of sending, while setNoticeTop sends getId()
                                // unparsed.
                                int id = Integer.valueOf(mode.getId());
                                setNoticeTop(mode,position);
                            }catch (NumberFormatException e){
                                Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u5408\u6cd5\u516c\u544aID", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }

                @Override
                public void onStartClose(SwipeLayoutConv layout) {

                }

                @Override
                public void onClose(SwipeLayoutConv layout) {

                }

                @Override
                public void onUpdate(SwipeLayoutConv layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayoutConv layout, float xvel, float yvel) {

                }
            });

            return convertView;
        }
    }

    /**
     * Group whose notices are shown, read from the "groupId" extra.
     */
    String groupId;

    /**
     * Posts GroupNoticeDelete for one id; on success it removes the row locally without reloading,
     * switches to the empty layout when none remain and sets result 1423.
     */
    private void deleteNotice(int id,final int position) {

        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if(null != loading)
            loading.show();

        // All three requests share this envelope: an RSA-wrapped method name, an encrypted JSON
        // param map, the request time in milliseconds and an MD5 sign over those plus the API key.
        RequestParams requestParams = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupNoticeDelete",Url.RSA_KRY);
        requestParams.addBodyParameter("method",method);

        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token", UserCahe.getInstance().getUser().getToken());
        param.put("version", getVersionName());
        param.put("id",id);

        String encryptedParam = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        requestParams.addBodyParameter("param",encryptedParam);

        String requestTimeString = System.currentTimeMillis()+"";
        requestParams.addBodyParameter("reqtime",requestTimeString);

        // request signature: MD5 over method, param, time and API key
        String signKey = null;
        try {
            signKey = Md5.getMD532(method+encryptedParam+requestTimeString+ Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign",signKey);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a transport error only the loader is reset and a toast shown; the list is
                // left unchanged.
                loading.reset();
                Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            private void handleResponse(String response) {

                loading.reset();

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                // Status "1" is success and "99" an expired login that leads to GoLogin; otherwise
                // a toast shows the network message when offline, or the server's non-empty msg,
                // and nothing when neither applies.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(getApplicationContext(), "\u5220\u9664\u516c\u544a\u6210\u529f", Toast.LENGTH_SHORT).show();
                    // position is the adapter position captured at bind time; it indexes notices
                    // because the adapter shows that same list.
                    notices.remove(position);
                    if(notices.size()>0){
                        setNoticeListVisible(true);
                    }else{
                        setNoticeListVisible(false);
                    }
                    adapter.updateItems(notices);
                    setResult(1423);
                }else if(serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext,"\u767b\u5f55\u4fe1\u606f\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts GroupNoticeSetTop with the notice's id string; on success it toasts according to the
     * pin state the notice had before the call, then reloads from page 1.
     */
    private void setNoticeTop(final GroupNoticeListMode mode,final int position) {
        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if (null != loading)
            loading.show();

        RequestParams requestParams = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupNoticeSetTop", Url.RSA_KRY);
        requestParams.addBodyParameter("method", method);

        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token", UserCahe.getInstance().getUser().getToken());
        param.put("version", getVersionName());
        param.put("id", mode.getId());

        String encryptedParam = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        requestParams.addBodyParameter("param", encryptedParam);

        String requestTimeString = System.currentTimeMillis() + "";
        requestParams.addBodyParameter("reqtime", requestTimeString);

        String signKey = null;
        try {
            signKey = Md5.getMD532(method + encryptedParam + requestTimeString + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign", signKey);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading.reset();
                Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            private void handleResponse(String response) {

                loading.reset();

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {

                    String setString = "\u7f6e\u9876";
                    // mode is the object from before the request, so its isTop still holds the old
                    // state.
                    if(mode.getIsTop().equals("1")){
                        setString = "\u53d6\u6d88\u7f6e\u9876";
                    }
                    Toast.makeText(getApplicationContext(), setString+"\u6210\u529f", Toast.LENGTH_SHORT).show();
                    // The reload keeps only page 1, so rows from later pages drop out until pulled
                    // again.
                    pageIndex = 1;
                    notices.clear();
                    loadNotices();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext,"\u767b\u5f55\u4fe1\u606f\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stable partition: pinned notices (isTop "1") come first and the rest after, each group in
     * loaded order. For example [A0, B1, C0, D1] becomes [B1, D1, A0, C0]. The list is rebuilt in
     * place so the adapter and item clicks keep the same object.
     */
    public void sortNotices(){

        topNotices.clear();
        normalNotices.clear();
        for(GroupNoticeListMode mode : notices){
            if(mode.getIsTop().equals("1")){
                topNotices.add(mode);
            }else{
                normalNotices.add(mode);
            }
        }
        notices.clear();
        notices.addAll(topNotices);
        notices.addAll(normalNotices);
        adapter.updateItems(notices);
    }

    /**
     * Toggles between the list and the empty-notice layout; exactly one of them is visible.
     */
    public void setNoticeListVisible(boolean visible) {
        if (visible) {
            null_notice_layout.setVisibility(View.GONE);
            notice_list_view.setVisibility(View.VISIBLE);
        } else {
            null_notice_layout.setVisibility(View.VISIBLE);
            notice_list_view.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches page pageIndex for groupId and appends it to notices; callers that want a fresh list
     * reset pageIndex to 1 and clear notices first.
     */
    public void loadNotices() {
        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if(null != loading)
            loading.show();

        RequestParams requestParams = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GroupNoticeList",Url.RSA_KRY);
        requestParams.addBodyParameter("method",method);

        Map<String, Object> param = new HashMap<>();
        param.put("device", "2");
        param.put("u_id", UserCahe.getInstance().getUser().getU_id());
        param.put("token", UserCahe.getInstance().getUser().getToken());
        param.put("version", getVersionName());
        param.put("gid",groupId);
        // The page number is sent as a string.
        param.put("pageIndex",pageIndex+"");

        String encryptedParam = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(param));
        requestParams.addBodyParameter("param",encryptedParam);

        String requestTimeString = System.currentTimeMillis()+"";
        requestParams.addBodyParameter("reqtime",requestTimeString);

        String signKey = null;
        try {
            signKey = Md5.getMD532(method+encryptedParam+requestTimeString+ Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("sign",signKey);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading.reset();
                // Ends the pull-up spinner and undoes the increment, so the next pull asks for the
                // same page.
                notice_list_view.onRefreshComplete();
                if(pageIndex > 1) {
                    pageIndex--;
                }
                Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            private void handleResponse(String response) {

                loading.reset();
                notice_list_view.onRefreshComplete();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // The data field holds an encrypted JSON array string; it is decrypted, parsed
                    // to a JsonArray and mapped to GroupNoticeListMode items.
                    String noticeStr = EncryptUtil.httpdecrypt((String)serviceModel.getData());
                    JsonArray jsons = GsonUtil.fromJsonToObject(noticeStr, JsonArray.class);
                    List<GroupNoticeListMode> temps = GsonUtil.JSONArrayToList(jsons,GroupNoticeListMode.class);
                    if(null != temps && temps.size()>0){
                        notices.addAll(temps);
                    }else{
                        // An empty page marks the end: pageIndex goes back, e.g. from 3 to 2, so
                        // the next pull asks for page 3 again rather than 4.
                        if(pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                    // The empty layout shows only when no notices are loaded across all pages.
                    if(notices.size() == 0){
                        setNoticeListVisible(false);
                    }else{
                        setNoticeListVisible(true);
                    }
                    adapter.updateItems(notices);
                    // Sorting covers every loaded page, so pinned notices from later pages move to
                    // the top of the whole list.
                    sortNotices();
                }else if(serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext,"\u767b\u5f55\u4fe1\u606f\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from here because getLayoutId returns 0.
        setContentView(R.layout.activity_newgroup_notice);
    }

    @Override
    public void initData() {

    }
}
