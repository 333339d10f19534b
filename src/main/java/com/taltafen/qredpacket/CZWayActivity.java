/*
 * Posts GetRechargeMode with no parameters, parses the answer as a JSON array of
 * GetRechargeModeBean and shows each method's name and description. Tapping a row starts
 * CZActivity for a result with request code 7879, passing the bean at that position.
 * onActivityResult forwards result codes 7878 and 7880 unchanged and closes, so the caller sees
 * the outcome of the recharge itself.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetRechargeModeBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.ApiRequest;
import com.taltafen.qredpacket.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

/**
 * Lists the recharge methods (backend GetRechargeMode) and opens CZActivity with the chosen one
 * as "bean". A recharge result (7878 / 7880) from there is passed back to the wallet screen.
 */
public class CZWayActivity extends KTBaseActivity {

    private ListView listView;
    /**
     * Shared by the adapter and the click listener: a list position is also the index of the mode
     * it shows.
     */
    private final List<GetRechargeModeBean> modes = new ArrayList<>();
    private ModeAdapter adapter;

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
        setContentView(R.layout.activity_cz_way);
    }

    @Override
    public void initView() {
        setTitle("选择充值方式", R.mipmap.back_img);
        setNewActionBar();
        listView = findViewById(R.id.cz_way_list_view);
        adapter = new ModeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CZActivity.class);
                // The bean travels as an intent extra, so the started screen works on its own copy
                // rather than this list's object.
                intent.putExtra("bean", modes.get(position));
                startActivityForResult(intent, 7879);
            }
        });
    }

    @Override
    public void initData() {
        ApiRequest.post(CZWayActivity.this, "GetRechargeMode", new HashMap<String, Object>(), new ApiRequest.Callback() {
            @Override
            public void onData(String data) {
                // Cleared before parsing, so a repeat load replaces the modes rather than
                // duplicating them.
                modes.clear();
                JsonArray array = GsonUtil.fromJsonToObject(data, JsonArray.class);
                // When the parse gives no array the list stays empty; the adapter is refreshed
                // either way.
                if (array != null) {
                    List<GetRechargeModeBean> list = GsonUtil.JSONArrayToList(array, GetRechargeModeBean.class);
                    modes.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any other result, including back from CZActivity, keeps
        // this list open so another method can be picked.
        if (resultCode == 7878 || resultCode == 7880) {
            // Passed on to the caller with the same code and no data.
            setResult(resultCode);
            finish();
        }
    }

    private class ModeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modes.size();
        }

        @Override
        public Object getItem(int position) {
            return modes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows get both texts set again, so no old mode shows through.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cz_way, parent, false);
            }
            GetRechargeModeBean mode = modes.get(position);
            ((TextView) convertView.findViewById(R.id.cz_way_name_tv)).setText(mode.getCodeName());
            ((TextView) convertView.findViewById(R.id.cz_way_desc_tv)).setText(mode.getDescribe());
            return convertView;
        }
    }


}
