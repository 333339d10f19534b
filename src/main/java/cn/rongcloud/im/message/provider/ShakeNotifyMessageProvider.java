/*
 * Renders a shake-notification message as a centred line of text. newView inflates the same layout
 * as the shake message and stores the ViewHolder in the tag that bindView reads. bindView parses
 * the extra JSON into ShakeNotifyMessageData and writes text in two passes, the same four
 * sentences as the shake message first, then wording about being shaken online. That wording is
 * chosen by target type, by whether the sender is the logged-in user and, in groups, by whether
 * that user is the recipient. Summaries are the message content cut to 100 characters.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.message.ShakeNotifyMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.ShakeNotifyMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = ShakeNotifyMessage.class,centerInHorizontal = true, showSummaryWithName = false,showProgress = false,showPortrait = false)
public class ShakeNotifyMessageProvider extends IContainerItemProvider.MessageProvider<ShakeNotifyMessage> {
    private static final String TAG = "ShakeNotifyMessageProvider";
    Context context;

    @Override
    public void bindView(View v, int position, ShakeNotifyMessage shakeMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();

        // A null message leaves the row untouched, including its click listener.
        if(shakeMessage!=null){
            ShakeNotifyMessageData bean = null;
            // An empty extra skips parsing and all text changes, but the click listener below is
            // still replaced.
            if(!TextUtils.isEmpty(shakeMessage.getExtra())){
                try {
                    // HttpException is caught by the inner block and anything else by the outer
                    // one. bean stays null on failure, so the finally block changes no text.
                    try {
                        bean  = JsonMananger.jsonToBean(shakeMessage.getExtra(), ShakeNotifyMessageData.class);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(bean!=null){
                        // The first pass uses the same wording as ShakeMessageProvider and only
                        // remains visible where the second pass writes nothing.
                        if (bean.getTarget_type().equals("single")) {
                            if (bean.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                                holder.contentTextView.setText("您正在震" + bean.getRecipientName() + "上线");
                            } else {
                                holder.contentTextView.setText(bean.getSenderName() + "正在震您上线");
                            }
                        } else {
                            if (bean.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                                holder.contentTextView.setText("您正在震所有群友上线");
                            } else {
                                holder.contentTextView.setText(bean.getSenderName() + "正在震所有群友上线");
                            }
                        }
                        // The second block overrides the text set above where it applies
                        if (bean.getTarget_type().equals("single")) {
                            // In the one-to-one case both branches set text, so the first pass's
                            // text here is always replaced. The sender side names the recipient
                            // and the receiving side names the sender.
                            if (bean.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                                holder.contentTextView.setText("您被" + bean.getRecipientName() + "震上线");
                            } else {
                                holder.contentTextView.setText("您将" + bean.getSenderName() + "震上线");
                            }
                        } else {
                            // For a group shake, a sender matching the logged-in user gets the
                            // group-owner wording.
                            if (bean.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                                holder.contentTextView.setText("您被群主震上线");
                            } else {
                                // When the user is neither sender nor recipient, no second text is
                                // set. The first pass's sentence, the sender's name with the
                                // all-group-members wording, stays on screen.
                                if(UserCahe.getInstance().getUser().getU_id().equals(bean.getRecipient())){
                                    holder.contentTextView.setText(bean.getSenderName() + "被您震上线");
                                }
                            }
                        }
                    }
                }
            }
            // Installs a listener that does nothing, so tapping the text has no effect.
            holder.contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(Context applicationContext, ShakeNotifyMessage data) {
        String content = null;
        if (data == null) {
            return null;
        }
        content = data.getContent();
        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        } else {
            return new SpannableString("");
        }
    }

    @Override
    public Spannable getContentSummary(ShakeNotifyMessage data) {
        String content = null;
        if (data == null) {
            return null;
        }
        content = data.getContent();
        if (content != null) {
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(content);
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Returns the application's versionName, or an empty string if the package lookup throws.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageManager packageManager = KTApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
            version = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Uses the same layout and TextView id as ShakeMessageProvider, so both shake message
        // types look alike.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_shake_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.jmui_group_zheng_content);
        // Lets clickable spans inside the text respond to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);

        return view;
    }

    @Override
    public void onItemClick(View view, int i, ShakeNotifyMessage msg, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClickAction(View view, int i, UIMessage uiMessage) {

    }

    private static class ViewHolder {
        TextView contentTextView;
    }

    interface ClickTranferListener {
        void doresult(GetOrderDetailBean bean);
    }


}
