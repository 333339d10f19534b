/*
 * Shows a searchable list of banks loaded from the server and returns the tapped bank to the
 * calling activity. onCreate builds the screen, wires the keyboard search action and starts
 * loadBankList, which posts a signed, encrypted request through xUtils. On success the reply is
 * decoded into bankList and a BankListAdapter is installed over filteredBankList. The search
 * handler rebuilds filteredBankList in place from bankList, and the item click reads
 * filteredBankList at the tapped position, so the adapter, the filter and the click all depend on
 * that one list object.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetBankDictBean;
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
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.MyListView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MXGBankNameActivity extends KTBaseActivity {
    @BindView(R.id.name_edit_text)
    EditText name_edit_text;

    @BindView(R.id.bank_list_view)
    MyListView bank_list_view;
    /**
     * Stays null until the list has loaded; the search handler checks it so that searches made
     * before then change nothing.
     */
    BankListAdapter bankAdapter;

    /**
     * Holds the full server list; onSuccess swaps in a new list object, and later searches read
     * that new one.
     */
    ArrayList<GetBankDictBean> bankList = new ArrayList<>();
    /**
     * The list the adapter shows and the click handler indexes; it is cleared and refilled rather
     * than replaced, so the adapter keeps pointing at the same object.
     */
    ArrayList<GetBankDictBean> filteredBankList = new ArrayList<>();

    /**
     * Row position whose check icon getView shows; -1 matches no row.
     */
    int selectedIndex = -1;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mxgbank_name);

        setTitle("开户行列表", R.mipmap.back_img1);
        settitlecolor("#FFFFFF");
        setActionBarBg("#4CCDA1");
        setViewLines(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);

        name_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (bankAdapter == null) {
                        return true;
                    }

                    // A non-empty query keeps the names that contain it as a substring, using
                    // case-sensitive String.contains, so the query "Bank" keeps "City Bank" but
                    // not "bank one". An empty query shows every bank again.
                    if ((!name_edit_text.getText().toString().equals("")) && bankList.size() > 0) {
                        filteredBankList.clear();
                        for (GetBankDictBean item : bankList) {
                            if (item.getCodeName().contains(name_edit_text.getText().toString())) {
                                filteredBankList.add(item);
                            }
                        }
                        bankAdapter.setItems(filteredBankList);
                    } else {
                        filteredBankList.clear();
                        filteredBankList.addAll(bankList);
                        bankAdapter.setItems(filteredBankList);
                    }

                    return true;
                }
                return false;
            }
        });

        loadBankList();

        bank_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                // Position indexes filteredBankList because that is what the adapter shows. The
                // caller gets result code 1234 and an extra "data" Bundle whose "bank" entry holds
                // the bean.
                mBundle.putSerializable("bank", filteredBankList.get(position));
                mIntent.putExtra("data", mBundle);
                setResult(1234, mIntent);
                finish();
            }
        });
    }

    /**
     * Posts four body fields: method (the RSA-encrypted method name), param (encrypted JSON of
     * device, user id, token and app version), reqtime in milliseconds, and sign. The reply is
     * handled in the callback.
     */
    private void loadBankList() {
        // This helper stays visible until a response or a request error resets it.
        final LoadingHelper loadingHelper = new LoadingHelper(this);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String requestUrl = "GetBankDict";
        String method = RSAUtil.httprsa(requestUrl, Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", getVersionName());
        String param = GsonUtil.mapToJson1(map);
        String crypParam = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", crypParam);
        // The same reqtime string goes into the body and into the signature, so both use one
        // value.
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The signature is the MD5 of method, encrypted param, reqtime and the API key joined
            // in that order. If MD5 is unavailable, sign stays null and is still sent.
            sign = Md5.getMD532(method + crypParam + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();

                ServiceModel service = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means success, and data holds an encrypted JSON array of banks.
                if (service != null && service.getStatus().equals("1")) {
                    String detail = EncryptUtil.httpdecrypt((String) service.getData());
                    JsonArray jsonArray = GsonUtil.fromJsonToObject(detail, JsonArray.class);
                    // Replaces the bankList reference, so the search handler reads this new list
                    // from now on.
                    bankList = (ArrayList<GetBankDictBean>) GsonUtil.JSONArrayToList(jsonArray, GetBankDictBean.class);
                    // Starts the visible list as a full copy so that every bank shows before any
                    // search.
                    filteredBankList.addAll(bankList);
                    bankAdapter = new BankListAdapter(filteredBankList);
                    bank_list_view.setAdapter(bankAdapter);
                } else if(service != null && service.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                }else {
                    // For other statuses, a missing connection is reported first. Otherwise the
                    // server's message is shown only when it is non-null and non-empty, so a reply
                    // with no message shows nothing.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (service != null && (service.getMsg() != null) && (!service.getMsg().equals(""))) {
                            Toast.makeText(mContext, service.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request error hides the loading view and shows a network message.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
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

    /**
     * Keeps a reference to the list it is given, not a copy, so changes the activity makes to that
     * list appear after setItems calls notifyDataSetChanged.
     */
    class BankListAdapter extends BaseAdapter {
        ArrayList<GetBankDictBean> items;

        public void setItems(ArrayList<GetBankDictBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public BankListAdapter(ArrayList<GetBankDictBean> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // Row ids are just positions, which shift when the filter changes.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {


            // A new row is inflated for every call, and the holder is stored as its tag.
            View item_view = LayoutInflater.from(MXGBankNameActivity.this).inflate(R.layout.item_bank_list1, null);
            BankListAdapter.ViewHolder2 holder = new BankListAdapter.ViewHolder2();
            holder.icon = item_view.findViewById(R.id.bank_img);
            holder.nameText = item_view.findViewById(R.id.bank_name_tv);
            holder.selectedIcon = item_view.findViewById(R.id.seleced_img);
            item_view.setTag(holder);

            GetBankDictBean bean = items.get(position);
            if (bean != null) {
                holder.nameText.setText(bean.getCodeName());
                ShowImageUtils.showImageViewNormal(mContext, holder.icon, bean.getU_pic());
                // Only the row at selectedIndex shows the check icon; all other rows hide it so
                // that none keeps a stale check.
                if (selectedIndex == position) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            }

            return item_view;
        }

        class ViewHolder2 {
            ImageView icon;
            TextView nameText;
            ImageView selectedIcon;
        }
    }
}
