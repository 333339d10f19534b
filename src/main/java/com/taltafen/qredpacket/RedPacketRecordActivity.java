/*
 * Shows the user's red-packet history in two tabs, received and sent, as a paged list under a
 * summary header, and opens a packet's detail when a row is tapped. initView loads received page 1
 * and connects the tabs, pull-up loading and row clicks to the presenter. The presenter answers
 * through showReceiveHistory or showSendHistory, and both append the page to the packets list that
 * PacketRecordAdapter draws. tabMode and pageNo are the shared state: a tab switch clears the list
 * and resets pageNo to 1, and each pull-up advances pageNo for the active tab. Row taps post a
 * signed, encrypted request through xUtils and open RedPacketInfoActivity when the status is "1".
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.HistoryRedPacketBean;
import com.taltafen.qredpacket.Mode.Items;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.contract.RedPacketHistoryContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.presenter.RedPacketRecordPresenter;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class RedPacketRecordActivity extends KTBaseActivity implements RedPacketHistoryContract.RedPacketHistoryView {

    @BindView(R.id.empty_layout)
    RelativeLayout empty_layout;
    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.amount_total_tv)
    TextView amount_total_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.zj_tv)
    TextView zj_tv;
    @BindView(R.id.packet_list_view)
    PullToRefreshListView packet_list_view;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.fa_total_tv)
    TextView fa_total_tv;
    @BindView(R.id.bottom_layout)
    LinearLayout bottom_layout;
    RedPacketRecordPresenter presenter = new RedPacketRecordPresenter(this);
    /**
     * Rows requested per page, passed unchanged on every history load for both tabs.
     */
    int pageSize = 10;
    /**
     * 1-based page number shared by both tabs. Switching tabs sets it back to 1, each pull-up adds
     * 1, and an empty later page steps it back by one.
     */
    int pageNo = 1;
    PacketRecordAdapter adapter;
    /**
     * Backing list for the adapter. Each page is appended rather than replacing the list, so it
     * holds every page loaded for the current tab until resetTabStyle clears it.
     */
    ArrayList<Items> packets = new ArrayList<Items>();
    /**
     * Created on the first tap on time_tv and reused after that.
     */
    com.bigkoo.pickerview.view.TimePickerView timePicker;
    int tabMode = 0;//0表示左侧标签，1表示右侧标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_record);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet_record;
    }

    @Override
    public void initView() {
        setActionBarBg("#FC3D43");
        settitlecolor("#FFFFFF");
        setTitle("红包记录", R.mipmap.back_img1);
        setViewLines(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.send_red_packet_bg);
        // The screen opens on the received tab, which matches the default tabMode of 0.
        presenter.loadReceiveHistory(pageSize, pageNo);
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing and restyling come first, so rows from the other tab are dropped before
                // the new first page is appended.
                resetTabStyle();
                tabMode = 0;
                pageNo = 1;
                left_tv.setTextColor(Color.parseColor("#FFFFFF"));
                left_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg1));
                presenter.loadReceiveHistory(pageSize, pageNo);
            }
        });

        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTabStyle();
                tabMode = 1;
                pageNo = 1;
                right_tv.setTextColor(Color.parseColor("#FFFFFF"));
                right_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg1));
                presenter.loadSendHistory(pageSize, pageNo);
            }
        });

        adapter = new PacketRecordAdapter();
        packet_list_view.setAdapter(adapter);
        // Only pull-up is enabled, so a refresh always loads the next page and never reloads the
        // first.
        packet_list_view.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        packet_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is requested for whichever tab tabMode names. If that page comes
                // back empty, the show method undoes this increment.
                pageNo++;
                if (tabMode == 0) {
                    presenter.loadReceiveHistory(pageSize, pageNo);
                } else {
                    presenter.loadSendHistory(pageSize, pageNo);
                }

            }
        });
        packet_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position counts one row before the first packet, so position - 1
                // indexes packets: a tap on the first packet arrives as position 1 and reads
                // packets.get(0).
                loadRobbingDetail(packets.get(position - 1).getR_id());
            }
        });
        time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built only once, on first use.
                if (timePicker == null) {
                    initTimePicker();
                }
                timePicker.show(null);

            }
        });
    }

    /**
     * Builds a picker that shows only the first column, because setType enables just that one. A
     * selection formats the date with the pattern "yyyy" into time_tv, and change events are only
     * logged.
     */
    private void initTimePicker() {
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                time_tv.setText(formatter.format(date));
            }
        }).setTimeSelectChangeListener(new com.bigkoo.pickerview.listener.OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        })
                .setType(new boolean[]{true, false, false, false, false, false})
                .isDialog(false)
                .build();
        // The layout and window changes apply only when the picker returns a dialog. With a null
        // dialog this block is skipped and the picker keeps its defaults.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            // Zero side margins with a MATCH_PARENT width let the picker container span the full
            // width at the bottom.
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initData() {

    }

    /**
     * Fetches one packet's detail by r_id and opens RedPacketInfoActivity with it. The body holds
     * four fields: method (the API name run through RSAUtil.httprsa), param (the JSON of device,
     * u_id, token and r_id run through EncryptUtil.httpencrypt), reqtime (current epoch
     * milliseconds as text) and sign. The loading indicator is reset on success and on error.
     */
    private void loadRobbingDetail(String r_id) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();

        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("GetRobbingDetail", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> paramsData = new HashMap<>();
        paramsData.put("device", "2");
        // The user id and token come from UserCahe, so getUser() must return a user when a row is
        // tapped.
        paramsData.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsData.put("token", UserCahe.getInstance().getUser().getToken());
        paramsData.put("r_id", r_id);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(paramsData));
        params.addBodyParameter("param", param);
        String requestTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", requestTime);
        String sign = null;
        try {
            // The signature joins the already-encoded method and param with reqtime and API_KEY,
            // in that order. It must be built after method and param, and it must use the same
            // reqtime string that is sent.
            sign = Md5.getMD532(method + param + requestTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // A status of "1" means success. The data field is then an encrypted string that
                // must go through httpdecrypt before Gson parses it into RobbingRedPacketsBean.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    RobbingRedPacketsBean bean = new Gson().fromJson(data, RobbingRedPacketsBean.class);
                    Intent intent = new Intent();
                    intent.setClass(mContext, RedPacketInfoActivity.class);
                    intent.putExtra("bean", bean);
                    mContext.startActivity(intent);
                } else {
                    // On failure a lost connection is reported first. Otherwise the server's msg
                    // is shown only when it is non-null and non-empty, and nothing is shown if it
                    // is blank.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

        });
    }

    /**
     * Sent-tab result. The summary goes in fa_total_tv, and the bottom counts row is hidden.
     */
    @Override
    public void showSendHistory(HistoryRedPacketBean bean) {
        // The pull-up indicator is stopped first, even when bean is null.
        packet_list_view.onRefreshComplete();
        if (bean != null) {
            ShowImageUtils.showImageViewNormal(mContext, photo_img, bean.getU_headimgurl());
            name_tv.setText(bean.getU_name() + "共发出");
            amount_total_tv.setText(bean.getTotalAmount() + "元");
            StringUtils.UpdataTextSize(amount_total_tv);
            fa_total_tv.setText("发出红包共" + bean.getCounts() + "个");
            fa_total_tv.setVisibility(View.VISIBLE);
            bottom_layout.setVisibility(View.GONE);
            // An empty page after the first steps pageNo back, so the next pull asks for that page
            // again: an empty page 3 sets pageNo to 2, and the next pull requests 3 once more.
            if (bean.getItems().size() == 0) {
                if (pageNo != 1) {
                    pageNo--;
                }
            }
            packets.addAll(bean.getItems());
        }
        // The empty view follows the accumulated list, not this page, so an empty later page keeps
        // the earlier rows visible.
        if (packets.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Received-tab result. The counts go in the bottom row, and fa_total_tv is hidden.
     */
    @Override
    public void showReceiveHistory(HistoryRedPacketBean bean) {
        packet_list_view.onRefreshComplete();
        if (bean != null) {
            ShowImageUtils.showImageViewNormal(mContext, photo_img, bean.getU_headimgurl());
            name_tv.setText(bean.getU_name() + "共收到");
            amount_total_tv.setText(bean.getTotalAmount() + "元");
            StringUtils.UpdataTextSize(amount_total_tv);
            number_tv.setText(bean.getCounts());
            zj_tv.setText(bean.getLuckCount());
            fa_total_tv.setVisibility(View.GONE);
            bottom_layout.setVisibility(View.VISIBLE);
            // Paging and empty-view handling match showSendHistory. Only the header texts and the
            // visible summary row differ.
            if (bean.getItems().size() == 0) {
                if (pageNo != 1) {
                    pageNo--;
                }
            }
            packets.addAll(bean.getItems());
        }
        if (packets.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and refreshes the adapter, then paints both tabs as unselected. The click
     * handler that calls it highlights the chosen tab afterwards.
     */
    private void resetTabStyle() {
        packets.clear();
        adapter.notifyDataSetChanged();
        left_tv.setTextColor(Color.parseColor("#FC3D43"));
        right_tv.setTextColor(Color.parseColor("#FC3D43"));
        left_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg));
        right_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg));
    }

    /**
     * Draws packets as rows. getItemId returns the position itself, and each row reads tabMode
     * when it is drawn.
     */
    class PacketRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return packets.size();
        }

        @Override
        public Object getItem(int position) {
            return packets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and looks up its four text views, so the passed
            // convertView is not reused.
            ViewHolder2 viewHolder = new ViewHolder2();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.packetrecord_list, null);
            viewHolder.accountTv = convertView.findViewById(R.id.account_tv);
            viewHolder.statusTv = convertView.findViewById(R.id.status_tv);
            viewHolder.timeTv = convertView.findViewById(R.id.time_tv);
            viewHolder.nameTv = convertView.findViewById(R.id.name_tv);
            Items bean = packets.get(position);
            viewHolder.accountTv.setText(bean.getAmount() + "元");
            viewHolder.timeTv.setText(bean.getCreateTime());
            viewHolder.statusTv.setText(bean.getNote());
            // The received tab labels the row with u_name, and the sent tab labels it with r_name.
            if (tabMode == 0) {
                viewHolder.nameTv.setText(bean.getU_name());
            } else {
                viewHolder.nameTv.setText(bean.getR_name());
            }

            // TypeID picks the icon drawn to the right of the name: "1" and "4" share pu_img, "2"
            // gets ping_img, "5" gets zuan_img, and any other value shows no icon.
            if (bean.getTypeID().equals("1")) {
                viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.pu_img), null);

            } else if (bean.getTypeID().equals("2")) {
                viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ping_img), null);
            } else if (bean.getTypeID().equals("4")) {
                viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.pu_img), null);
            } else if (bean.getTypeID().equals("5")) {
                viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.zuan_img), null);
            } else {
                viewHolder.nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            return convertView;
        }

        /**
         * Holds the row's text views for the current getView call only.
         */
        class ViewHolder2 {
            TextView accountTv;
            TextView timeTv;
            TextView statusTv;
            TextView nameTv;
        }

    }

}
