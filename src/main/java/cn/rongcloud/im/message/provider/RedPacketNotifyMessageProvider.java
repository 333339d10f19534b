/*
 * Renders red-packet claim notices as centered chat items with no portrait. newView inflates the
 * row, keeps a ViewHolder in the view's tag and saves the context. bindView then reads that holder
 * and parses the message's JSON extra. It picks a sentence by conversation type and by comparing
 * the sender and recipient ids with the cached current user's id, then colors the last "红包" in it.
 * The summary methods give a truncated plain-text preview, and a private helper posts a signed,
 * encrypted transfer-detail request whose decoded result goes to a ClickTranferListener.
 */
package cn.rongcloud.im.message.provider;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.message.RedPacketNotifyMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.RedPacketNotifyMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@ProviderTag(messageContent = RedPacketNotifyMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false, showSummaryWithName = false)
public class RedPacketNotifyMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketNotifyMessage> {
    private static final String TAG = RedPacketNotifyMessageProvider.class.getSimpleName();

    /**
     * Overwritten on every newView call, so it holds the most recent inflating context;
     * GetOrderDetail casts it to Activity and uses it for toasts and the network check.
     */
    Context context;

    /**
     * Kept as the row view's tag so bindView reaches the TextView without calling findViewById
     * again.
     */
    private static class ViewHolder {
        TextView jmui_redpacket_open_content;
        boolean longClick;
    }

    @Override
    public void bindView(View view, int i, RedPacketNotifyMessage redPacketNotifyMessage, UIMessage uiMessage) {
        // The tag is only set in newView, so bindView expects views that this provider's newView
        // created.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (redPacketNotifyMessage != null) {
            if (!TextUtils.isEmpty(redPacketNotifyMessage.getExtra())) {
                RedPacketNotifyMessageData data = null;
                try {
                    // The extra is JSON mapped onto RedPacketNotifyMessageData; if an
                    // HttpException or any other exception is thrown here, data is never assigned
                    // and stays null.
                    data = JsonMananger.jsonToBean(redPacketNotifyMessage.getExtra(), RedPacketNotifyMessageData.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                    data = null;
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // nothing to show when the extra could not be parsed
                    if (data != null) {
                        // A private chat has only two texts, chosen by whether the current user
                        // sent the packet.
                        if (uiMessage.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                            if (data.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                                holder.jmui_redpacket_open_content.setText(data.getRecipientName() + "领取了您的红包");
                            } else {
                                holder.jmui_redpacket_open_content.setText("您领取了" + data.getSenderName() + "的红包");
                            }
                        } else {
                            //非单聊
                            if (data.getLuck_King() != null) {
                                // The seconds value is placed as-is between the packet phrase and
                                // "被领完".
                                String seconds = data.getSeconds();
                                // The four branches cover each combination of sender equals me and
                                // recipient equals me; the final else is sender not me and
                                // recipient me.
                                if (data.getSender().equals(
                                        UserCahe.getInstance().getUser().getU_id())
                                        && !data.getRecipient().equals(
                                        UserCahe.getInstance().getUser().getU_id())) {
                                    //我发的红包，但是我没当运气王
                                    holder.jmui_redpacket_open_content.setText("您的红包"
                                            + seconds + "被领完，" + data.getRecipientName() + "是运气王");
                                } else if (data.getSender().equals(
                                        UserCahe.getInstance().getUser().getU_id())
                                        && data.getRecipient().equals(
                                        UserCahe.getInstance().getUser().getU_id())) {
                                    //我发的红包，我当了运气王
                                    holder.jmui_redpacket_open_content.setText("您的红包"
                                            + seconds + "被领完，您是运气王");
                                } else if (!data.getSender().equals(
                                        UserCahe.getInstance().getUser().getU_id())
                                        && !data.getRecipient().equals(
                                        UserCahe.getInstance().getUser().getU_id())) {
                                    //别人的红包，我没有当运气王
                                    holder.jmui_redpacket_open_content.setText(data.getSenderName()
                                            + "的红包" + seconds + "被领完，" + data.getRecipientName() + "是运气王");
                                } else {
                                    //别人的红包，我当了运气王
                                    holder.jmui_redpacket_open_content.setText(data.getSenderName()
                                            + "的红包" + seconds + "被领完，您是运气王");
                                }
                            } else {
                                // Without a luck king there are three texts; the last branch
                                // covers every case where the sender is not the current user,
                                // whoever the recipient is.
                                if (data.getSender().equals(UserCahe.getInstance().getUser().getU_id())
                                        && !data.getRecipient().equals(UserCahe.getInstance().getUser().getU_id())) {
                                    holder.jmui_redpacket_open_content.setText(data.getRecipientName() + "领取了您的红包");
                                } else if (data.getSender().equals(UserCahe.getInstance().getUser().getU_id())
                                        && data.getRecipient().equals(UserCahe.getInstance().getUser().getU_id())) {
                                    holder.jmui_redpacket_open_content.setText("您领取了您的红包");
                                } else {
                                    holder.jmui_redpacket_open_content.setText("您领取了" + data.getSenderName() + "的红包");
                                }
                            }
                        }
                        // The sentence just set is read back from the view so the keyword can be
                        // located in it.
                        String text = holder.jmui_redpacket_open_content.getText().toString();
                        // lastIndexOf colors the final occurrence if a name also contains the
                        // word, and the span is two characters long, the length of "红包". For
                        // example, "您领取了您的红包" has length 8, so start is 6 and the span covers [6,
                        // 8).
                        int start = text.lastIndexOf("红包");
                        // When the word is absent, the plain text is set back unchanged.
                        if (start == -1) {
                            holder.jmui_redpacket_open_content.setText(text);
                        } else {
                            SpannableString builder = new SpannableString(text);
                            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#E8343A")),
                                    start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.jmui_redpacket_open_content.setText(builder);
                        }
                    }
                }
            }

            // The listener's body is empty, but attaching it makes the TextView clickable, so taps
            // on the text are handled there and do nothing.
            holder.jmui_redpacket_open_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(Context context, RedPacketNotifyMessage customObject) {
        // A null message yields null, null content yields an empty SpannableString, and anything
        // longer than 100 characters is cut; a 150-character content becomes its first 100.
        if (customObject == null) {
            return null;
        } else {
            String content = customObject.getContent();
            if (content != null) {
                if (content.length() > 100) {
                    content = content.substring(0, 100);
                }
                return new SpannableString(content);
            } else {
                return new SpannableString("");
            }
        }
    }

    /**
     * Same truncation rules as the context-taking overload; the two bodies must be kept in step.
     */
    @Override
    public Spannable getContentSummary(RedPacketNotifyMessage customObject) {
        if (customObject == null) {
            return null;
        } else {
            String content = customObject.getContent();
            if (content != null) {
                if (content.length() > 100) {
                    content = content.substring(0, 100);
                }
                return new SpannableString(content);
            } else {
                return new SpannableString("");
            }
        }
    }

    @Override
    public void onItemClick(View view, int i, RedPacketNotifyMessage redPacketNotifyMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClickAction(View view, int i, UIMessage uiMessage) {

    }

    /**
     * Looks up the application's own package info through KTApplication; any exception is printed
     * and leaves the empty string as the result.
     */
    public String getVersionName() {
        PackageInfo packageInfo;
        String versionName = "";
        try {
            PackageManager packageManager = KTApplication.getInstance().getPackageManager();
            packageInfo = packageManager.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view;
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied against viewGroup.
        view = LayoutInflater.from(context).inflate(R.layout.rc_item_redpacket_notify_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.jmui_redpacket_open_content = view.findViewById(R.id.jmui_redpacket_open_content);
        view.setTag(holder);
        return view;
    }


    /**
     * Shows a loader, posts a GetTransferDetail request for the given transfer id, and on success
     * passes the decrypted detail to listener; failures only produce toasts.
     */
    private void GetOrderDetail( String tr_id, final ClickTranferListener listener) {

        // The cast requires that the context saved by newView is an Activity.
        final LoadingHelper loadingHelper = new LoadingHelper((Activity) context);
        loadingHelper.show();


        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        // The RSA-encrypted method name is sent as "method" and is also the first part of the
        // signed string.
        String method = RSAUtil.httprsa("GetTransferDetail", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        //参数
        Map<String, Object> map = new HashMap<>();
        // The transfer id goes under "o_id", next to the cached user's id and token.
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("o_id", tr_id);
        // The map is serialized to JSON and then encrypted; that encrypted string is both sent and
        // signed.
        String param = GsonUtil.mapToJson1(map);
        param = EncryptUtil.httpencrypt(param);
        params.addBodyParameter("param", param);

        //接口时间

        String reqtime = System.currentTimeMillis() + "";
        // Request time is the current epoch milliseconds as a decimal string, and it is also part
        // of the signature.
        params.addBodyParameter("reqtime", reqtime);

        //接口签名sign
        String sign = null;
        try {
            // The signature is MD5 over method + param + reqtime + Url.API_KEY, concatenated in
            // that order. If MD5 is unavailable, sign stays null and is still added.
            sign = Md5.getMD532(method + param + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);


        // xUtils sends the post asynchronously; exactly one of onSuccess, onError or onCancelled
        // runs, followed by onFinished.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loader is reset before parsing, so it is dismissed whatever the response
                // holds.
                loadingHelper.reset();

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" marks success; data is then an encrypted string that is decrypted and
                // parsed with Gson into GetOrderDetailBean.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    String json = (String) serviceModel.getData();


                    json = EncryptUtil.httpdecrypt(json);
                    Gson gson = new Gson();
                    GetOrderDetailBean getOrderDetailBean = gson.fromJson(json, GetOrderDetailBean.class);
                    listener.doresult(getOrderDetailBean);

                } else {
                    // On a non-success status, a missing network is reported first; otherwise the
                    // server's message is shown only when it is non-null and non-empty, and
                    // failures without a message stay silent.
                    if (!NetUtils.isNet(context)) {
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(context, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors also reset the loader and show the same network-error toast.
                loadingHelper.reset();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation toasts through the xUtils application context rather than the saved
                // one.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Receives the parsed transfer detail, called only on a status "1" response.
     */
    interface ClickTranferListener {
        void doresult(GetOrderDetailBean getOrderDetailBean);
    }
}
