/*
 * Renders a red packet chat bubble and turns taps on it into server requests whose replies decide
 * which screen or dialog opens. newView inflates the bubble and caches its views in a ViewHolder.
 * bindView parses the message's JSON extra into RedPacketMessageData, fills in the title and time,
 * and attaches a click handler chosen by conversation type. Taps call GetRobPrepareInfo or
 * RobbingRedPackets, which post a signed, encrypted request and pass the decrypted
 * RobbingRedPacketsBean to a ClickRedPacketListener. Every step reads the context field that
 * newView sets, so newView must run first and its context must be an Activity.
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

import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.RedPacketMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.ui.activity.ConversationActivity;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.PersonAuthActivity;
import com.taltafen.qredpacket.RedPacketInfoActivity;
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
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.RedPacketOpenDialog;
import com.taltafen.qredpacket.view.RedPacketRewardDialog;
import com.taltafen.qredpacket.view.RewardDialog;
import com.taltafen.qredpacket.view.RewardDialog2;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * The tag binds this provider to RedPacketMessage content and turns on read-state display for
 * these bubbles.
 */
@ProviderTag(
        messageContent = RedPacketMessage.class,
        showReadState = true
)
public class SingleRedPacketMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {
    private static final String TAG = "SingleRedPacketMessageProvider";
    /**
     * Holds the context from the latest newView call and is shared by bindView, the click handlers
     * and both request methods. It is cast to Activity for LoadingHelper and runOnUiThread, so a
     * non-Activity context fails there with a ClassCastException.
     */
    Context context;
    @Override
    public View newView(Context context, ViewGroup group) {

        // With a null root, the root element's layout_* attributes are not applied by the
        // inflater; the list supplies its own layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_redpacket_message, null);

        this.context=context;
        // Caching the child views here means bindView, which runs for every reused row, never has
        // to call findViewById.
        SingleRedPacketMessageProvider.ViewHolder holder = new SingleRedPacketMessageProvider.ViewHolder();
        holder.message = view.findViewById(R.id.jmui_msg_redpacket);
        holder.redpacket_name_tv=view.findViewById(R.id.redpacket_name_tv);
        holder.redpacket_time_tv=view.findViewById(R.id.redpacket_time_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, RedPacketMessage content, UIMessage message) {

        // The cast only works on views produced by newView, because the ViewHolder is stored as
        // their tag.
        ViewHolder holder = (ViewHolder) view.getTag();

        // A UIMessage whose extra is "click" has already been tapped and gets the alternate
        // background. Both branches set a background because rows are reused, and one bound to
        // another message would otherwise keep that message's look.
        if (message.getExtra()!=null && message.getExtra().equals("click")){
            holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
        }else {
            holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg));
        }

        // Only content with a non-empty extra string is parsed. That JSON supplies the recipients,
        // note, creation time and the param that later serves as r_id in both requests.
        if (content != null && !TextUtils.isEmpty(content.getExtra())){
            RedPacketMessageData bean = null;
            try {
                 // Any parse failure is caught and printed. bean then stays null and the text and
                 // click setup below are skipped.
                 bean = JsonMananger.jsonToBean(content.getExtra(), RedPacketMessageData.class);
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean != null) {
                // A non-empty recipients value gives a title of recipients followed by "的专属红包".
                // For example, "Li" becomes "Li的专属红包". Otherwise the note text is used.
                if (bean.getRecipients() != null && !StringUtils2.isEmpty(bean.getRecipients())) {
                    holder.redpacket_name_tv.setText(bean.getRecipients() + "的专属红包");
                } else {
                    holder.redpacket_name_tv.setText(bean.getNote());
                }

                // The time label is written only when createTime is non-empty.
                if (!StringUtils2.isEmpty(bean.getCreateTime())){
                    holder.redpacket_time_tv.setText(bean.getCreateTime());
                }

                // The conversation type picks the tap flow. Private chats send gid "0", group
                // chats send the target id as gid, and any other type makes the bubble
                // non-clickable.
                if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {

                    // bean is reassigned inside the try block, so it is not effectively final.
                    // This copy is what lets the anonymous listeners capture it.
                    RedPacketMessageData finalBean = bean;
                    holder.message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The real-name flag is read from ConversationActivity.user, which
                            // must already be set. A value of "0" sends the user to
                            // PersonAuthActivity and no request is made.
                            if (ConversationActivity.user.getRealAuth().equals("0")) {
                                ToastUtil.showShort(context, "请先实名认证");
                                Intent intent = new Intent();
                                intent.setClass(context, PersonAuthActivity.class);
                                context.startActivity(intent);
                            } else {

                                // In a private chat, a packet the current user sent goes straight
                                // to RobbingRedPackets. It is marked as tapped only once the
                                // server reply arrives with status "1".
                                if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                                    RobbingRedPackets(finalBean.getParam(), new ClickRedPacketListener() {
                                        @Override
                                        public void doresult(RobbingRedPacketsBean bean) {
                                            // Marking the UIMessage makes later bindView calls for
                                            // this message draw the tapped background.
                                            message.setExtra("click");
                                            holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
                                            // stopFlag "0" opens RedPacketInfoActivity with the
                                            // bean as an extra, and "1" shows RewardDialog2. Any
                                            // other value does nothing beyond the marking above.
                                            if (bean.getStopFlag().equals("0")) {
                                                Intent i = new Intent();
                                                i.setClass(context, RedPacketInfoActivity.class);
                                                i.putExtra("bean", bean);
                                                context.startActivity(i);
                                            } else if (bean.getStopFlag().equals("1")) {
                                                //红包已过期
                                                new RewardDialog2.RewardDialogBuilder(context).create(bean).show();
                                            }
                                        }
                                    });
                                } else {
                                    // A received packet is marked as tapped before the request is
                                    // sent, so the bubble looks opened even if the request then
                                    // fails.
                                    message.setExtra("click");
                                    holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
                                    // The prepare call decides between the open dialog, the detail
                                    // screen and the reward dialog. With gid "0", the request
                                    // refers to the private-chat case.
                                    GetRobPrepareInfo(finalBean.getParam(), "0", new ClickRedPacketListener() {
                                        @Override
                                        public void doresult(RobbingRedPacketsBean bean) {
                                            if (bean.getStopFlag().equals("0")) {//红包未过期
                                                // Under stopFlag "0", robFlag "0" shows
                                                // RedPacketOpenDialog. Every other robFlag goes
                                                // straight to the detail screen.
                                                if (bean.getRobFlag().equals("0")) {//未抢过此红包
                                                    // The dialog receives the packet param and reports
                                                    // its result through a nested
                                                    // ClickRedPacketListener. The view update is posted
                                                    // through runOnUiThread so it runs on the main
                                                    // thread, whichever thread calls doresult.
                                                    new RedPacketOpenDialog.Builder(context).create(bean, finalBean.getParam(), new ClickRedPacketListener() {
                                                        @Override
                                                        public void doresult(RobbingRedPacketsBean bean) {
                                                            ((Activity)context).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    message.setExtra("click");
                                                                    holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));
                                                                }
                                                            });


                                                            // This check runs right after runOnUiThread returns.
                                                            // If doresult is called off the main thread, the
                                                            // screen can therefore open before the posted
                                                            // background change runs.
                                                            if (bean.getStopFlag().equals("0")) {
                                                                Intent i = new Intent();
                                                                i.setClass(context, RedPacketInfoActivity.class);
                                                                i.putExtra("bean", bean);
                                                                context.startActivity(i);
                                                            } else if (bean.getStopFlag().equals("1")) {
                                                                //红包已过期
                                                                new RewardDialog2.RewardDialogBuilder(context).create(bean).show();
                                                            }
                                                        }
                                                    }).show();
                                                } else {//抢过此红包
                                                    Intent i = new Intent();
                                                    i.setClass(context, RedPacketInfoActivity.class);
                                                    i.putExtra("bean", bean);
                                                    context.startActivity(i);
                                                }
                                            } else if (bean.getStopFlag().equals("1")) {//红包已过期
                                                new RewardDialog2.RewardDialogBuilder(context).create(bean).show();
                                            }

                                        }
                                    });
                                }

                            }
                        }
                    });
                } else if (message.getConversationType().equals(Conversation.ConversationType.GROUP)) {
                    // This is the group counterpart of the private-chat capture above, for the
                    // same reason.
                    RedPacketMessageData finalBean = bean;
                    holder.message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (ConversationActivity.user.getRealAuth().equals("0")) {
                                ToastUtil.showShort(context, "请先实名认证");
                                Intent intent = new Intent();
                                intent.setClass(context, PersonAuthActivity.class);
                                context.startActivity(intent);
                            } else {
                                // In groups, the bubble is always marked as tapped before the
                                // request, whatever the direction of the message.
                                message.setExtra("click");
                                holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));

                                // Appending "" turns the target id into a String. A null target id
                                // would be sent as "null".
                                GetRobPrepareInfo(finalBean.getParam(), message.getTargetId() + "", new ClickRedPacketListener() {
                                    @Override
                                    public void doresult(RobbingRedPacketsBean bean) {

                                        // With stopFlag "0", mine "1" leads to robFlag checks: "0"
                                        // opens the dialog, "2" shows RedPacketRewardDialog, "3"
                                        // opens the detail screen, and any other value does
                                        // nothing. With mine other than "1", RewardDialog is
                                        // shown.
                                        if (bean.getStopFlag().equals("0")) {//红包未过期
                                            if (bean.getMine().equals("1")) {//自己发的红包
                                                if (bean.getRobFlag().equals("0")) {//0：你未抢过此红包
                                                    new RedPacketOpenDialog.Builder(context).create(bean, finalBean.getParam(), new ClickRedPacketListener() {
                                                        @Override
                                                        public void doresult(RobbingRedPacketsBean bean) {

                                                            ((Activity)context).runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    message.setExtra("click");
                                                                    holder.message.setBackground(context.getResources().getDrawable(R.mipmap.redpacket_bg1));

                                                                }
                                                            });
                                                            if (bean.getStopFlag().equals("0")) {//红包未抢完
                                                                // Both counts are compared as strings. For example,
                                                                // rec_number "5", r_number "5" and amount "0" show
                                                                // RedPacketRewardDialog, while amount "1.00" opens
                                                                // the detail screen. "5" and "05" would count as
                                                                // different.
                                                                if (bean.getRec_number().equals(bean.getR_number()) && bean.getAmount().equals("0")) {
                                                                    new RedPacketRewardDialog.Builder(context).create(bean).show();
                                                                } else {
                                                                    Intent i = new Intent();
                                                                    i.setClass(context, RedPacketInfoActivity.class);
                                                                    i.putExtra("bean", bean);
                                                                    context.startActivity(i);
                                                                }
                                                            } else if (bean.getStopFlag().equals("1")) {
                                                                //红包已过期
                                                                new RewardDialog2.RewardDialogBuilder(context).create(bean).show();
                                                            }

                                                        }
                                                    }).show();
                                                } else if (bean.getRobFlag().equals("2")) {//自己发的红包，自己也抢不到
                                                    new RedPacketRewardDialog.Builder(context).create(bean).show();
                                                } else if (bean.getRobFlag().equals("3")) {
                                                    Intent i = new Intent();
                                                    i.setClass(context, RedPacketInfoActivity.class);
                                                    i.putExtra("bean", bean);
                                                    context.startActivity(i);
                                                }

                                            } else {//非自己发的红包
                                                new RewardDialog.Builder(context).create(bean).show();
                                            }

                                        } else if (bean.getStopFlag().equals("1")) {
                                            //红包已过期
                                            if (bean.getRobFlag().equals("3")) {
                                                Intent i = new Intent();
                                                i.setClass(context, RedPacketInfoActivity.class);
                                                i.putExtra("bean", bean);
                                                context.startActivity(i);

                                            } else if (bean.getRobFlag().equals("2")) {//自己发的红包，自己也抢不到
                                                new RedPacketRewardDialog.Builder(context).create(bean).show();
                                            } else {
                                                new RewardDialog2.RewardDialogBuilder(context).create(bean).show();
                                            }
                                        }

                                    }
                                });

                            }

                        }
                    });
                } else {
                    // Conversation types other than private and group get no click handler here
                    // and are marked non-clickable.
                    holder.message.setClickable(false);

                }
            }

        }
    }


    @Override
    public Spannable getContentSummary(RedPacketMessage data) {
        // Returns null for null data and an empty span for null content. Otherwise it returns at
        // most the first 100 characters; a 150-character content yields characters 0 to 99.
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
     * Applies the same rule as the single-argument overload. The context argument does not change
     * the result.
     */
    @Override
    public Spannable getContentSummary(Context context, RedPacketMessage data) {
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
     * Left empty because taps are handled by the listener that bindView puts on holder.message.
     */
    @Override
    public void onItemClick(View view, int position, RedPacketMessage content, UIMessage message) {


    }


    /**
     * message is the bubble layout that carries both the background and the click listener. The
     * two TextViews hold the title and the creation time.
     */
    private static class ViewHolder {


        RelativeLayout message;
        boolean longClick;
        TextView redpacket_name_tv;
        TextView redpacket_time_tv;
    }

    /**
     * Posts to Url.host plus "WebApiByCloud.ashx" with the fields method, param, reqtime and sign.
     * r_id is the packet's param, and gid is "0" for private chats or the group's target id.
     * listener receives a bean only when the reply status is "1".
     */
    private void GetRobPrepareInfo( final String r_id,String gid,ClickRedPacketListener listener){
        // The loading indicator is tied to the context Activity and is reset in both onSuccess and
        // onError.
        LoadingHelper helper=new LoadingHelper((Activity) context);
        helper.show();
        if (helper != null) {
            helper.show();
        }
        RequestParams params=new RequestParams(Url.host+"WebApiByCloud.ashx");
        // The method name goes through RSAUtil.httprsa with Url.RSA_KRY rather than being sent as
        // plain text. The same value is reused in the signature below.
        String method= RSAUtil.httprsa("GetRobPrepareInfo",Url.RSA_KRY);
        params.addBodyParameter("method",method);
        Map<String,Object> map=new HashMap<>();
        // The map collects device "2", the user id and token from UserCahe (which needs a loaded
        // user), the packet id, gid and the app version. It is then turned into JSON by
        // GsonUtil.mapToJson1 and passed through EncryptUtil.httpencrypt.
        map.put("device","2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("r_id",r_id);
        map.put("gid",gid);
        map.put("version", getVersionName());
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param",param);
        // reqtime is the current time in milliseconds since the epoch, written as a decimal
        // string.
        String reqtime=""+System.currentTimeMillis();
        params.addBodyParameter("reqtime",reqtime);
        String sign=null;
        try {
            // The signature covers method, param, reqtime and Url.API_KEY concatenated in exactly
            // that order. Each of the first three must match the body values sent above. If the
            // MD5 algorithm is unavailable, sign stays null.
            sign= Md5.getMD532(method+param+reqtime+ Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",sign);
        x.http().post(params,new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                helper.reset();
                ServiceModel model= GsonUtil.fromJsonToObject(result,ServiceModel.class);
                // Status "1" means success. data is then an encrypted string, which is decrypted
                // and parsed by Gson into the bean handed to the caller.
                if(model!=null && model.getStatus().equals("1")){
                    String json= EncryptUtil.httpdecrypt((String) model.getData());
                    Gson gson=new Gson();
                    RobbingRedPacketsBean bean= gson.fromJson(json,RobbingRedPacketsBean.class);
                    listener.doresult(bean);

                }else if(!NetUtils.isNet(context)){
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }else {
                    if(model.getMsg()!=null && !model.getMsg().equals("")) {
                        Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors clear the indicator and show the network-error toast. No
                // listener is called.
                helper.reset();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation only shows the exception's message through the application context.
                Toast.makeText(x.app(), cex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }


    //抢红包
    private void RobbingRedPackets(String r_id,ClickRedPacketListener listener){
        // Uses the same request protocol as GetRobPrepareInfo, with method "RobbingRedPackets". It
        // is used only for packets the current user sent in a private chat.
        LoadingHelper helper=new LoadingHelper((Activity) context);
        helper.show();
        if (helper != null) {
            helper.show();
        }
        RequestParams params=new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method= RSAUtil.httprsa("RobbingRedPackets",Url.RSA_KRY);
        params.addBodyParameter("method",method);
        // Unlike the prepare request, this map has no gid and no version field.
        Map<String,Object> map=new HashMap<>();
        map.put("device","2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("r_id",r_id);
        String param= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));

        params.addBodyParameter("param",param);
        String reqtime=""+System.currentTimeMillis();
        params.addBodyParameter("reqtime",reqtime);
        String sign=null;
        try {
            // The signature covers the same concatenation and order as in GetRobPrepareInfo.
            sign= Md5.getMD532(method+param+reqtime+ Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",sign);
        x.http().post(params,new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String result) {
                helper.reset();
                ServiceModel model= GsonUtil.fromJsonToObject(result,ServiceModel.class);
                // A successful reply is decoded exactly as in the prepare request and handed to
                // listener.
                if(model!=null && model.getStatus().equals("1")){
                    String json= EncryptUtil.httpdecrypt((String) model.getData());
                    Gson gson=new Gson();
                    RobbingRedPacketsBean bean= gson.fromJson(json,RobbingRedPacketsBean.class);
                    listener.doresult(bean);

                }else if(!NetUtils.isNet(context)){
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }else {
                    if(model.getMsg()!=null && !model.getMsg().equals("")) {
                        Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                helper.reset();
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation shows a fixed "cancelled" message instead of the exception's text.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });

    }


    /**
     * Reads versionName from the package info of KTApplication's own package. Any exception is
     * printed and the method returns an empty string. Only GetRobPrepareInfo sends this value.
     */
    public String getVersionName() {
        String version = "";
        try {
            version = KTApplication.getInstance().getPackageManager().getPackageInfo(KTApplication.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Receives a decoded RobbingRedPacketsBean. It is used both for request replies, which arrive
     * only on status "1", and for the result that RedPacketOpenDialog reports back.
     */
    public interface ClickRedPacketListener {
        void doresult(RobbingRedPacketsBean bean);
    }


}
