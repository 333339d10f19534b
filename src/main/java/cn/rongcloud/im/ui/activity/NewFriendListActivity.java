/*
 * Loads friend requests through one signed request helper, post, and shows them in ApplyAdapter;
 * accept and refuse answers go through the same helper. post builds the body from an encrypted
 * method name, encrypted JSON of the base fields plus any extra values, a timestamp and an MD5
 * sign. It shows a loading indicator and calls back with decrypted data only on status "1". After
 * any answer the list is fetched again, so rows change state only from server data. applies is the
 * one list the adapter reads; it is refilled in place and the adapter is then notified.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.SearchAllActivity;
import com.taltafen.qredpacket.WGYZHomeItemActivity;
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
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.broadcast.BroadcastManager;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The new-friends screen: the friend requests sent to me, each accepted or refused here, a search
 * box for a HaiHai number or phone and the phone-book row. Opening it clears the new-friend count
 * (config/newFriendNum).
 */
public class NewFriendListActivity extends KTBaseActivity {

    /**
     * Filled by ButterKnife binding, which requires non-private fields.
     */
    @BindView(R.id.phone_layout)
    RelativeLayout phone_layout;
    @BindView(R.id.search_et)
    EditText search_et;
    /**
     * Looked up by hand in initView rather than bound.
     */
    ListView new_friend_list;
    TextView new_friend_empty;

    private final List<Apply> applies = new ArrayList<>();
    private ApplyAdapter adapter;

    /** One row of FriendApplyList; state 0 waiting, 1 accepted, 2 refused. */
    public static class Apply {
        /**
         * Read from each row by GsonUtil.JSONArrayToList; every field, state included, is a
         * string.
         */
        String id;
        String u_id;
        String u_name;
        String u_headimgurl;
        String message;
        String state;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_friendlist;
    }

    @Override
    public void initView() {
        setTitle("新的朋友");
        new_friend_list = findViewById(R.id.new_friend_list);
        new_friend_empty = findViewById(R.id.new_friend_empty);
        adapter = new ApplyAdapter();
        new_friend_list.setAdapter(adapter);
        // Tapping the box opens SearchAllActivity with type 0 instead of letting the user type
        // here.
        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchAllActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WGYZHomeItemActivity.class);
                intent.putExtra("FRAGMENT_TYPE", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The stored count is zeroed on every initData, before the list has loaded.
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("newFriendNum", 0).apply();
        loadApplies();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friendlist);
    }

    private void loadApplies() {
        // No extra values are passed, so only the base fields are sent.
        post("FriendApplyList", null, new Done() {
            @Override
            public void ok(String data) {
                JsonArray rows = GsonUtil.fromJsonToObject(data, JsonArray.class);
                // The list is cleared and refilled in place; the empty view shows when no rows
                // came back.
                applies.clear();
                applies.addAll(GsonUtil.JSONArrayToList(rows, Apply.class));
                new_friend_empty.setVisibility(applies.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Accepts (AgreeFriendApply) or refuses (RefuseFriendApply) one request. */
    private void answer(final Apply apply, final boolean agree) {
        Map<String, Object> map = new HashMap<>();
        // The request's own id, not the user's id, identifies what is being answered.
        map.put("id", apply.id);
        post(agree ? "AgreeFriendApply" : "RefuseFriendApply", map, new Done() {
            @Override
            public void ok(String data) {
                if (agree) {
                    showToast("已添加好友");
                    // On accept, the friend data is refreshed, an "update_friend" broadcast is
                    // sent, and RESULT_OK is set for the calling screen.
                    SealUserInfoManager.getInstance().getNewFriends(null);
                    BroadcastManager.getInstance(mContext).sendBroadcast("update_friend");
                    setResult(RESULT_OK);
                } else {
                    showToast("已拒绝");
                }
                // Reloaded in both cases, so the row shows its new state from the server.
                loadApplies();
            }
        });
    }

    private interface Done {
        void ok(String data);
    }

    /** A signed WebApiByCloud call of the signed-in user; done gets the decrypted data. */
    private void post(String name, Map<String, Object> values, final Done done) {
        // One indicator per call, reset in onSuccess and onError.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa(name, Url.RSA_KRY);
        params.addBodyParameter("method", method);
        // Base fields go in first and values are merged after, so a caller key with the same name
        // would replace a base one.
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        if (values != null) {
            map.putAll(values);
        }
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", param);
        // The millisecond timestamp, as text, is also part of the sign.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // MD5 over method, param, reqtime and Url.API_KEY joined in that order; changing the
            // order or any part changes the digest.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" decrypts data and passes it to done. Status "99" shows an expiry
                // toast and calls GoLogin. Otherwise a network toast shows when there is no
                // network, else the server's msg if it is non-empty. Only status "1" ever reaches
                // done.
                if (model != null && model.getStatus().equals("1")) {
                    done.ok(EncryptUtil.httpdecrypt((String) model.getData()));
                } else if (model != null && model.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (model != null && model.getMsg() != null && !model.getMsg().equals("")) {
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    class ApplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return applies.size();
        }

        @Override
        public Object getItem(int position) {
            return applies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each view's text, visibility and listeners are set on every
            // call, not just when the row is created.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_friend, parent, false);
            }
            final Apply apply = applies.get(position);
            ShowImageUtils.showImageViewNormal(mContext, (ImageView) convertView.findViewById(R.id.new_friend_photo), apply.u_headimgurl);
            ((TextView) convertView.findViewById(R.id.new_friend_name)).setText(apply.u_name);
            ((TextView) convertView.findViewById(R.id.new_friend_message)).setText(apply.message);
            Button agree = convertView.findViewById(R.id.new_friend_agree);
            Button refuse = convertView.findViewById(R.id.new_friend_refuse);
            TextView state = convertView.findViewById(R.id.new_friend_state);
            // Buttons show only for state "0"; otherwise the label shows, with "1" meaning added
            // and any other value meaning refused.
            boolean waiting = "0".equals(apply.state);
            agree.setVisibility(waiting ? View.VISIBLE : View.GONE);
            refuse.setVisibility(waiting ? View.VISIBLE : View.GONE);
            state.setVisibility(waiting ? View.GONE : View.VISIBLE);
            state.setText("1".equals(apply.state) ? "已添加" : "已拒绝");
            // Each listener captures this row's apply, replacing any listener left from the row's
            // earlier use.
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(apply, true);
                }
            });
            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(apply, false);
                }
            });
            return convertView;
        }
    }
}
