/*
 * Renders transfer messages in a chat list and opens a transfer detail screen when one is tapped.
 * newView inflates the item layout, attaches a ViewHolder as the view's tag and records the
 * context. bindView later reads that tag, parses the message's extra JSON into
 * SingleTranferMessageData and fills in the amount and note text. A tap calls GetOrderDetail,
 * which posts an encrypted, signed request and passes the decrypted GetOrderDetailBean to a
 * ClickTranferListener that starts TranferInfoActivity. The context field is shared by binding,
 * requests and toasts, so newView must run before any click is handled.
 */
package cn.rongcloud.im.message.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.message.SingleTranferMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.SingleTranferMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.TranferInfoActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

@ProviderTag(messageContent = SingleTranferMessage.class,showReadState = true)
public class SingleTranferMessageProvider extends IContainerItemProvider.MessageProvider<SingleTranferMessage> {
    /**
     * Set by newView and used for the loading dialog, toasts and starting the detail screen; it
     * holds whichever context last inflated an item.
     */
    Context context;
    @Override
    public void bindView(View v, int position, SingleTranferMessage content, UIMessage message) {
        // The holder was attached as the tag by newView, so this view must have come from newView.
        ViewHolder viewHolder;
        viewHolder = (ViewHolder) v.getTag();
        if (content == null) {
            return;
        }
        // With no extra JSON there is no amount or note to show.
        if (TextUtils.isEmpty(content.getExtra())) {
            return;
        } else {
            SingleTranferMessageData bean = null;
            // Either kind of parse failure is only logged; the finally block then runs with bean
            // still null and returns early.
            try {
                try {
                    bean = JsonMananger.jsonToBean(content.getExtra(), SingleTranferMessageData.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                final SingleTranferMessageData finalBean = bean;
                if (finalBean == null) {
                    return;
                }
                // The amount is appended to a yuan sign, so an amount of 5.00 shows as ￥5.00.
                viewHolder.tranfer_account_tv.setText("￥"+finalBean.getAmount());
                // For a sent message the note wins, then a transfer-to line naming the recipient,
                // then a transfer-to-friend line; for a received message the note wins, then a
                // line saying the money went to the balance.
                if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                    if(!StringUtils2.isEmpty(finalBean.getNote())){
                        viewHolder.note_tv.setText(finalBean.getNote());
                    }else{
                        if(!StringUtils2.isEmpty(finalBean.getRecipientName())){
                            viewHolder.note_tv.setText("转帐给"+finalBean.getRecipientName());
                        }else {
                            viewHolder.note_tv.setText("转帐给好友");
                        }
                    }
                } else {
                    if(!StringUtils2.isEmpty(finalBean.getNote())){
                        viewHolder.note_tv.setText(finalBean.getNote());
                    }else{
                        viewHolder.note_tv.setText("已转入你的余额");
                    }
                }
                // The listener captures finalBean, so each bind replaces it with one tied to the
                // current message's param.
                viewHolder.jmui_msg_tranfer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean's param is sent to the server as the order id o_id.
                        GetOrderDetail(finalBean.getParam(), new ClickTranferListener() {
                            @Override
                            public void doresult(GetOrderDetailBean bean) {
                                // A null detail, such as one from a body Gson could not parse,
                                // opens no screen.
                                if(bean != null){
                                    Intent intent=new Intent();
                                    intent.setClass(context, TranferInfoActivity.class);
                                    intent.putExtra("bean",bean);
                                    context.startActivity(intent);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Reads the app's version name from the package manager; any failure is logged and an empty
     * string is returned.
     */
    public String getVersionName() {
        String versionName="";
        try {
            versionName = KTApplication.getInstance().getPackageManager().getPackageInfo(KTApplication.getInstance().
                    getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * The summary is the message content cut to its first 100 characters; null content gives an
     * empty summary and null data gives null.
     */
    @Override
    public Spannable getContentSummary(SingleTranferMessage data) {
        if (data == null) {
            return null;
        }
        String content = data.getContent();
        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return new SpannableString("");
    }

    /**
     * Follows the same truncation and null rules as the one-argument overload.
     */
    @Override
    public Spannable getContentSummary(Context context, SingleTranferMessage data) {
        if (data == null) {
            return null;
        }
        String content = data.getContent();
        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        }
        return new SpannableString("");
    }

    /**
     * Taps are handled by the listener that bindView sets on the item layout.
     */
    @Override
    public void onItemClick(View view, int position, SingleTranferMessage content, UIMessage message) {

    }

    /**
     * The layout is inflated without a parent. Child views are cached in a tag for bindView, and
     * the context is kept for later clicks and requests.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_tranfer_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.jmui_msg_tranfer = view.findViewById(R.id.jmui_msg_tranfer);
        holder.tranfer_account_tv = view.findViewById(R.id.tranfer_account_tv);
        holder.tranfer_note_tv= view.findViewById(R.id.tranfer_note_tv);
        holder.note_tv= view.findViewById(R.id.note_tv);
        view.setTag(holder);
        return view;
    }

    /**
     * Child views of one list item, looked up once in newView so binding avoids repeated
     * findViewById calls.
     */
    private static class ViewHolder {
        RelativeLayout jmui_msg_tranfer;
        boolean longClick;
        TextView tranfer_account_tv,tranfer_note_tv,note_tv;
    }

    private static final String TAG = "SingleTranferMessageProvider";

    /**
     * Posts to WebApiByCloud.ashx with four body fields: method (the method name through
     * RSAUtil.httprsa), param (encrypted JSON of device, user id, token and o_id), reqtime and
     * sign (Md5.getMD532 of method, param, reqtime and the API key concatenated).
     */
    private void GetOrderDetail(String oid, final ClickTranferListener listener) {
        // The context is cast to Activity for the loading dialog, so newView must have received an
        // Activity context.
        final LoadingHelper loadingHelper = new LoadingHelper((Activity) context);
        loadingHelper.show();
        if(loadingHelper!=null){
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method =RSAUtil.httprsa("GetTransferDetail",Url.RSA_KRY) ;
        params.addBodyParameter("method",method);
        Map<String , Object> map=new HashMap<>();
        map.put("device","2");
        // The user id and token come from the cached user in UserCahe.
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("o_id",oid);
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param",param);
        // reqtime is the current epoch milliseconds as a decimal string and is part of the signed
        // input.
        String reqtime=System.currentTimeMillis()+"";
        params.addBodyParameter("reqtime",reqtime);
        String sign= null;
        // If MD5 is unavailable, the error is logged and sign stays null.
        try {
            sign = Md5.getMD532(method+param+reqtime+ Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Each callback path that runs resets the loading helper first, so the dialog
                // closes whatever the outcome.
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" marks success; the data field is then decrypted with
                // EncryptUtil.httpdecrypt and parsed as GetOrderDetailBean before it reaches the
                // listener.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    GetOrderDetailBean orderDetail;
                    result = EncryptUtil.httpdecrypt((String)serviceModel.getData());
                    orderDetail = new Gson().fromJson(result, GetOrderDetailBean.class);
                    listener.doresult(orderDetail);
                } else {
                    // On failure, a lost network connection takes priority and shows the network
                    // error toast; otherwise the server's message is shown only if it is
                    // non-empty.
                    if(!NetUtils.isNet(context)){
                        Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(context, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport error shows the same network error toast.
                loadingHelper.reset();
                Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingHelper.reset();
                // The cancel toast uses the xUtils application context instead of the stored
                // context.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Receives the parsed order detail; bindView's implementation ignores a null value.
     */
    interface ClickTranferListener{
        public void doresult(GetOrderDetailBean getOrderDetailBean);
    }
}
