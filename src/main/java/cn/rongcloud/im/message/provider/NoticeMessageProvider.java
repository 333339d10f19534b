/*
 * Renders notice messages as chat list items. newView inflates the item layout, caches its three
 * child views in a ViewHolder set as the view's tag, and stores the context it was given. bindView
 * later reads that tag, parses the message's extra JSON into a NoticeMessageData, fills the text
 * and time fields, and sets a click that opens NoticeInfoActivity with the content, creation time
 * and author. Conversation summaries come from the message's own content, capped at 100
 * characters. bindView relies on newView having run first, for both the tag and the stored
 * context.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.message.NoticeMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.NoticeMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.NoticeInfoActivity;
import com.taltafen.qredpacket.base.KTApplication;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The annotation binds this provider to NoticeMessage content and asks for read state to be shown.
 */
@ProviderTag(messageContent = NoticeMessage.class, showReadState = true)
public class NoticeMessageProvider extends IContainerItemProvider.MessageProvider<NoticeMessage> {
    private static final String TAG = "NoticeMessageProvider";

    /**
     * Holds the context from the latest newView call; the click listener in bindView uses it to
     * start the activity.
     */
    Context context;

    @Override
    public Spannable getContentSummary(NoticeMessage data) {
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

    @Override
    public Spannable getContentSummary(Context context, NoticeMessage data) {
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
     * Reads the installed package's version name through the application instance; any failure is
     * printed and the empty default is returned.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = KTApplication.getInstance().getPackageManager()
                    .getPackageInfo(KTApplication.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void bindView(View v, int position, NoticeMessage content, UIMessage message) {
        ViewHolder vh = (ViewHolder) v.getTag();
        // With a null message or an empty extra the view is left untouched, so a recycled row
        // keeps the text it last showed.
        if (content != null && !TextUtils.isEmpty(content.getExtra())) {
            NoticeMessageData parsed;
            // Both HttpException and any other exception from parsing end in null, which triggers
            // the early return below.
            try {
                parsed = JsonMananger.jsonToBean(content.getExtra(), NoticeMessageData.class);
            } catch (HttpException e) {
                e.printStackTrace();
                parsed = null;
            } catch (Exception e) {
                e.printStackTrace();
                parsed = null;
            }
            // Nothing to show when the extra could not be parsed
            if (parsed == null) {
                return;
            }
            // Copied into a final local so the anonymous listener can capture it.
            final NoticeMessageData data = parsed;
            vh.groupnotice_tv.setText(data.getContent());
            vh.time_tv.setText(data.getCreateTime());
            vh.jmi_msg_groupnotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context,NoticeInfoActivity.class);
                    // The activity receives the notice under the keys "Text", "Ctime" and
                    // "UserName".
                    intent.putExtra("Text",data.getContent());
                    intent.putExtra("Ctime",data.getCreateTime());
                    intent.putExtra("UserName",data.getAuthor());
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public View newView(Context context, ViewGroup group) {

        // Inflating with a null parent means the layout root's layout params are not resolved
        // against group.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_notice_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.jmi_msg_groupnotice = view.findViewById(R.id.jmi_msg_groupnotice);
        holder.groupnotice_tv = view.findViewById(R.id.groupnotice_tv);
        holder.time_tv = view.findViewById(R.id.time_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, NoticeMessage noticeMessage, UIMessage message) {

    }
    /**
     * Caches the child views looked up once in newView so that bindView can reach them through the
     * view's tag.
     */
    private static class ViewHolder {
        public LinearLayout jmi_msg_groupnotice;
        public TextView groupnotice_tv;
        public TextView time_tv;
        boolean longClick;

    }
}
