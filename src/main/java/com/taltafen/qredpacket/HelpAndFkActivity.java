/*
 * Shows a help screen that lists help-document titles fetched from the server, with a header link
 * to the feedback screen and a row that opens a customer-service chat. onCreate sets the layout
 * and header, registers the service account's name and avatar with RongIM, attaches
 * QuestionAdapter to the list and then calls loadHelpDocs. The request callback appends the
 * decoded documents to helpDocs and notifies the adapter, which reads that same list. A tap on a
 * row sends the document at that position to QuestionInfoActivity. initView makes fk_layout open a
 * private chat with the service account.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetHelpDocListBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.util.ActivityUtil;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class HelpAndFkActivity extends KTBaseActivity {



    /**
     * Backing list shared by the adapter, the row-click handler and the request callback; it is
     * only appended to here, never cleared.
     */
    ArrayList<GetHelpDocListBean> helpDocs = new ArrayList<>();




    @BindView(R.id.fk_layout)
    RelativeLayout fk_layout;

    @BindView(R.id.question_list_view)
    ListView question_list_view;

    /**
     * Holds no data of its own and reads helpDocs directly, so it must be notified after helpDocs
     * changes.
     */
    QuestionAdapter adapter;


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
        setContentView(R.layout.activity_help_and_fk);

        setTitle("帮助与反馈",R.mipmap.back_img);
        setNewActionBar();
        // The right header text opens FKActivity, the separate feedback ("意见反馈") screen.
        setRightUpdate("意见反馈", new com.taltafen.qredpacket.b.HeadRightClickListener() {
            @Override
            public void doResult() {
                ActivityUtil.switchTo(mContext, FKActivity.class);
            }
        });
        mHeadRightText.setVisibility(View.VISIBLE);


        // Caches the service account's id, display name and avatar URI in RongIM, so the chat
        // opened from fk_layout can show them for that id.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(KTConstant.KeFu, KTConstant.KeFuDisplayName, Uri.parse(KTConstant.KeFuHead)));
        adapter = new QuestionAdapter();
        question_list_view.setAdapter(adapter);
        question_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(HelpAndFkActivity.this,QuestionInfoActivity.class);
                // The position indexes helpDocs in the same order that getView uses, so the tapped
                // title and the passed bean match; putExtra needs GetHelpDocListBean to be
                // Serializable or Parcelable.
                intent.putExtra("bean",helpDocs.get(position));
                startActivity(intent);
            }
        });
        // Runs after the adapter is attached, so the callback's notifyDataSetChanged has a list to
        // refresh.
        loadHelpDocs();
    }

    @Override
    public void initView() {

        fk_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a one-to-one chat with the customer-service id, using the same id and name
                // cached in onCreate.
                RongIM.getInstance().startPrivateChat(mContext,
                        KTConstant.KeFu,
                        KTConstant.KeFuDisplayName);
            }
        });

    }



    /**
     * 获取帮助列表
     */
    private void loadHelpDocs() {

        // The dialog is reset in handleResponse and in onError; onCancelled does not touch it.
        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if (loading != null) loading.show();

        // The body carries four fields: the RSA-encrypted method name, the encrypted JSON param,
        // the request time and an MD5 sign computed over the first three plus the API key.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetHelpDocList",Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("device","2");
        paramsMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramsMap.put("version",getVersionName());
        paramsMap.put("keyword","0207");


        String paramContent = GsonUtil.mapToJson1(paramsMap);
        // Encryption happens before signing because the sign is computed over the encrypted text,
        // not the plain JSON.
        paramContent = EncryptUtil.httpencrypt(paramContent);
        params.addBodyParameter("param",paramContent);

        // The millisecond timestamp is sent as a decimal string and is also part of the signed
        // text.
        String reqtime = System.currentTimeMillis()+"";
        params.addBodyParameter("reqtime",reqtime);

        String sign = null;
        try {
            // The digest input is method, encrypted param, reqtime and API_KEY joined in that
            // order with no separators; changing any part or the order changes the sign.
            sign = Md5.getMD532(method+paramContent+reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            // Handles outcomes in order: status "1" decrypts and appends the documents, "99" shows
            // a "login expired" toast and calls GoLogin, then an offline device gets a
            // network-error toast, and otherwise a non-empty server msg is shown.
            public void handleResponse(String result) {
                loading.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result,
                        ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // The data field holds an encrypted string; once decrypted it is parsed as a
                    // JSON array.
                    String data = EncryptUtil.httpdecrypt((String)serviceModel.getData());
                    JsonArray jsonArray = GsonUtil.fromJsonToObject(data,
                            JsonArray.class);
                    List<GetHelpDocListBean> helpDocListBeens = GsonUtil.JSONArrayToList(jsonArray,GetHelpDocListBean.class);
                    // A null list leaves helpDocs and the screen unchanged.
                    if (helpDocListBeens != null) {
                        helpDocs.addAll(helpDocListBeens);
                        adapter.notifyDataSetChanged();
                    }
                } else if (serviceModel != null &&serviceModel.getStatus().equals("99")){
                    ToastUtil.showShort(mContext,"登录信息过期，请重新登录");
                    GoLogin();
                }else  if(!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                }else if (serviceModel != null && serviceModel.getMsg() != null && ! serviceModel.getMsg().equals("")) {
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result) {
                // Success only forwards the body; parsing and status checks live in
                // handleResponse.
                handleResponse(result);
            }

            // Nothing is cleaned up here, because each outcome path above does its own work.
            @Override
            public void onFinished() {
            }

        });



    }


    class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return helpDocs.size();
        }

        @Override
        public Object getItem(int position) {
            return helpDocs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, not ids taken from the documents.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null ;
            if( convertView == null){
                // Inflating with a null parent means the row's root layout params are not applied
                // from the list.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.question_list,null);
                holder = new ViewHolder2();
                // The icon id comes from the RongIM library's resources, not the app's R class.
                holder.icon = convertView.findViewById(io.rong.imkit.R.id.right_icon);
                holder.titleView = convertView.findViewById(R.id.detail_tv);
                convertView.setTag(holder);
            }else {
                // Recycled rows reuse the holder stored in the tag, so findViewById runs only once
                // for each new row.
                holder = (ViewHolder2)convertView.getTag();
            }
            GetHelpDocListBean bean = helpDocs.get(position);
            // Only the title is bound for each position; the icon keeps whatever the layout gives
            // it.
            holder.titleView.setText(bean.getTitle());
            return convertView;
        }

        class ViewHolder2{
            ImageView icon;
            TextView titleView;
        }

    }




    /**
     * Left empty; all setup runs in onCreate and initView.
     */
    @Override
    public void initData() {

    }

}
