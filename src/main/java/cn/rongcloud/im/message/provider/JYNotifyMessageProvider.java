/*
 * Shows group mute and unmute notifications as centered text rows with no portrait. newView
 * inflates the row, enables link taps on its text view and stores that view in a ViewHolder tag,
 * and bindView later reads that tag. bindView parses JSON from the message's extra field into
 * JYMessageData and joins the affected members' names with commas, showing the current user as
 * "你". It then adds a muted or unmuted phrase based on the operation field. The getContentSummary
 * overloads trim the content to 100 characters, and getVersionName reads the app's version name
 * through the package manager.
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

import cn.rongcloud.im.message.JYNotifyMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.JYMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.base.KTApplication;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 禁言通知消息
 */
@ProviderTag(messageContent = JYNotifyMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false, showProgress = false)
public class JYNotifyMessageProvider extends IContainerItemProvider.MessageProvider<JYNotifyMessage> {
    Context context;

    private static final String TAG = "JYNotifyMessageProvider";

    @Override
    public void bindView(View thisView, int position, JYNotifyMessage content, final UIMessage message) {
        // This requires thisView to come from newView; otherwise the tag is not a ViewHolder.
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (content != null) {
            // Parsing runs only when extra is non-empty; otherwise this method leaves the text
            // view's content as it is.
            if (!TextUtils.isEmpty(content.getExtra())) {
                JYMessageData jyMessageData = null;
                try {
                    // Parse errors are logged and leave jyMessageData null, so no text is set in
                    // the finally block.
                    jyMessageData = JsonMananger.jsonToBean(content.getExtra(), JYMessageData.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (jyMessageData != null) {
                        // 拼接被操作成员的名称，当前用户显示为“你”
                        String names = "";
                        // Display names are matched to ids by index. For ids [a, me, c] and names
                        // [A, M, C], with "me" as the current user, the result is "A,你,C,". An id
                        // with no name at its index adds nothing.
                        for (int i = 0; i < jyMessageData.getTargetUserIds().length; i++) {
                            if (jyMessageData.getTargetUserIds()[i].equals(RongIM.getInstance().getCurrentUserId())) {
                                names += "你,";
                            } else {
                                if (jyMessageData.getTargetUserDisplayNames() != null) {
                                    if (i < jyMessageData.getTargetUserDisplayNames().length)
                                        names += jyMessageData.getTargetUserDisplayNames()[i] + ",";
                                }
                            }
                        }
                        // Each entry ends with a comma, so the last character is dropped: "A,你,C,"
                        // becomes "A,你,C". An empty result stays empty.
                        if (names.length() > 1) {
                            names = names.substring(0, names.length() - 1);
                        }
                        // Only the exact value "GagAdd" yields the muted text; every other
                        // operation value produces the unmuted text.
                        if (jyMessageData.getOperation().equals("GagAdd")) {
                            viewHolder.contentTextView.setText(names + "被禁言了");
                        } else {
                            viewHolder.contentTextView.setText(names + "被解除禁言了");
                        }
                    }
                }
            }
            viewHolder.contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

    }

    @Override
    public Spannable getContentSummary(Context context, JYNotifyMessage data) {
        // Null data returns null and null content returns an empty span; longer content keeps only
        // its first 100 characters.
        if (data == null)
            return null;
        if (data.getContent() != null) {
            String content = data.getContent();
            if (content.length() > 100)
                content = content.substring(0, 100);
            return new SpannableString(content);
        } else {
            return new SpannableString("");
        }
    }

    @Override
    public Spannable getContentSummary(JYNotifyMessage data) {
        // Same truncation rules as the Context overload.
        if (data == null)
            return null;
        if (data.getContent() != null) {
            String content = data.getContent();
            if (content.length() > 100)
                content = content.substring(0, 100);
            return new SpannableString(content);
        } else {
            return new SpannableString("");
        }
    }


    /**
     * Looks up the application's own package info with no extra flags and returns its versionName,
     * or an empty string if the lookup throws.
     */
    public String getVersionName() {
        String version = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = KTApplication.getInstance().getPackageManager();
            // getPackageName()是应用的包名，0表示不附加额外标志
            PackageInfo packInfo = packageManager.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_jy_notification_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        // The text view id comes from the sight module's R class, not the app's, so the inflated
        // layout must contain a view with that id.
        holder.contentTextView = view.findViewById(io.rong.sight.R.id.rc_msg);
        // LinkMovementMethod makes clickable spans in the text respond to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, JYNotifyMessage jyNotifyMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClickAction(View view, int i, UIMessage uiMessage) {

    }

    /**
     * Holds the single text view reused across binds.
     */
    private static class ViewHolder {
        TextView contentTextView;
    }


    interface ClickTranferListener {
        void doresult(GetOrderDetailBean bean);
    }

}
