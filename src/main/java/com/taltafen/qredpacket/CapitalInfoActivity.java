/*
 * Shows one capital record passed in the "bean" extra and picks which info rows to show from its
 * source type id. For source types 2, 3 and 4 a link row calls queryRedPacket, which posts an
 * encrypted, signed request for the red-packet details of the record's order number and opens
 * RedPacketInfoActivity with the decoded result. Any other failure ends in a toast.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.CapitalDetail;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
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
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CapitalInfoActivity extends KTBaseActivity {


    @BindView(R.id.photo_img)
    CircularImageView photo_img;
    @BindView(R.id.who_name_tv)
    TextView who_name_tv;
    @BindView(R.id.account_tv)
    TextView account_tv;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv11)
    TextView tv11;
    @BindView(R.id.layout1)
    RelativeLayout layout1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv22)
    TextView tv22;
    @BindView(R.id.layout2)
    RelativeLayout layout2;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.order_tv)
    TextView order_tv;
    @BindView(R.id.shop_tv)
    TextView shop_tv;

    CapitalDetail detail;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_info);
    }

    @Override
    public void initView() {
        setTitle("账单详情", R.mipmap.close_img);
        settitlecolor("#020304");
        setActionBarBg("#EDEDED");
        setViewLines(View.GONE);
        // The "bean" extra is required: without it detail is null and the next calls throw.
        // getSourceTypeID must be non-null too, since equals is called on it.
        detail = (CapitalDetail)getIntent().getSerializableExtra("bean");
        StatusBarUtils.setWindowStatusBarColor(mContext, "#EDEDED");
        ShowImageUtils.showImageViewNormal(mContext, photo_img, detail.getSourcePic());
        who_name_tv.setText(detail.getSourceName());
        account_tv.setText(detail.getAmount());

        // Types 2, 3 and 4 keep the first row as a red-packet link and hide the second. Types 1,
        // 5, 6, 7 and 8 hide the first row and show the source name as the transaction note. Any
        // other type hides both rows and the divider view.
        if (detail.getSourceTypeID().equals("2") || detail.getSourceTypeID().equals("3") || detail.getSourceTypeID().equals("4")) {
            layout2.setVisibility(View.GONE);
            tv1.setText("红包详情");
            tv11.setText("查看");
            tv11.setTextColor(Color.parseColor("#2BA67C"));

            tv11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    queryRedPacket();
                }
            });
        } else if (detail.getSourceTypeID().equals("5") || detail.getSourceTypeID().equals("6")) {
            layout1.setVisibility(View.GONE);
            tv2.setText("交易说明");
            tv22.setText(detail.getSourceName());
        } else if (detail.getSourceTypeID().equals("1")) {
            layout1.setVisibility(View.GONE);
            tv2.setText("交易说明");
            tv22.setText(detail.getSourceName());

        } else if (detail.getSourceTypeID().equals("8")) {
            layout1.setVisibility(View.GONE);
            tv2.setText("交易说明");
            tv22.setText(detail.getSourceName());
        } else if (detail.getSourceTypeID().equals("7")) {
            layout1.setVisibility(View.GONE);
            tv2.setText("交易说明");
            tv22.setText(detail.getSourceName());
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        time_tv.setText(detail.getCreateTime());
        order_tv.setText(detail.getO_dh());
    }

    @Override
    public void initData() {

    }

    /**
     * Builds the request body in a fixed order: the encrypted method name, the encrypted JSON
     * parameters, a millisecond timestamp, then an MD5 sign over those three plus Url.API_KEY.
     */
    private void queryRedPacket() {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = "GetRobbingDetailByOrder";
        // The method name is encrypted with RSAUtil.httprsa before it is sent and before it is
        // used in the sign.
        method = RSAUtil.httprsa(method, Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("o_dh", detail.getO_dh());

        // The map is turned into JSON and then encrypted; it carries device "2", the cached user's
        // id and token, and the record's order number.
        String param = GsonUtil.mapToJson1(map);
        param = EncryptUtil.httpencrypt(param);

        params.addBodyParameter("param", param);

        long reqtime = System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime + "");

        String sign = null;
        try {
            // The sign hashes the encrypted method and param strings in this exact order, with
            // reqtime and the key after them, so changing any part or its order changes the sign.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {

                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Only status "1" counts as success; the data string is decrypted and parsed as a
                // RobbingRedPacketsBean, which is passed on as the "bean" extra.
                if (model != null && model.getStatus().equals("1")) {
                    String data = (String) model.getData();
                    data = EncryptUtil.httpdecrypt(data);
                    RobbingRedPacketsBean bean = new Gson().fromJson(data, RobbingRedPacketsBean.class);
                    Intent intent = new Intent();
                    intent.setClass(mContext, RedPacketInfoActivity.class);
                    intent.putExtra("bean", bean);
                    mContext.startActivity(intent);
                } else {
                    // On failure, a missing network connection takes priority; otherwise the
                    // server's message is shown only when it is non-empty, and if it is empty
                    // nothing is shown.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (model != null && null != model.getMsg() && !model.getMsg().equals("")) {
                            Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
