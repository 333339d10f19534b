/*
 * Shows HelpMessage items in a RongCloud IM conversation as centered rows with no portrait.
 * newView inflates the row layout and stores its two text views in a ViewHolder set as the view's
 * tag. bindView depends on that tag: it shows the message text and reads a send time from JSON
 * held in the message's extra field. The two getContentSummary overloads build the same
 * conversation-list preview, cut to at most 100 characters.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.message.HelpMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.HelpMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The annotation tells the IM kit that this provider handles HelpMessage content, and that rows
 * are centered with no portrait, sender-name prefix or progress indicator.
 */
@ProviderTag(messageContent = HelpMessage.class, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false, showProgress = false)
public class HelpMessageProvider extends IContainerItemProvider.MessageProvider<HelpMessage> {
    Context context;

    private static final String TAG = "HelpMessageProvider";

    @Override
    public void bindView(View thisView, int position, HelpMessage content, final UIMessage message) {
        // The cast only holds for views built by newView, which attaches a ViewHolder as the tag.
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
        if (content != null) {
            HelpMessageData helpMessageData = null;
            try {
                // Any parse failure is caught and logged, so helpMessageData stays null and the
                // finally block still fills both text views.
                helpMessageData = JsonMananger.jsonToBean(content.getExtra(), HelpMessageData.class);
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 无论解析是否成功都显示内容，时间仅在解析成功时显示
                viewHolder.jmui_help_content.setText(content.getContent());
                if (helpMessageData != null) {
                    viewHolder.time_tv.setText(helpMessageData.getSendTime());
                } else {
                    // The time is cleared explicitly because the kit can pass in a recycled row
                    // view, which would otherwise keep the previous message's time.
                    viewHolder.time_tv.setText("");
                }
            }
            viewHolder.jmui_help_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    @Override
    public Spannable getContentSummary(Context context, HelpMessage data) {
        // Null data returns null, and null content returns an empty span; a 150-character content
        // is trimmed to its first 100 characters.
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
    public Spannable getContentSummary(HelpMessage data) {
        // Same result as the Context overload, which this copies step for step.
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
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_help_message, null);
        // Keeps the most recent inflating context on the provider instance.
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.jmui_help_content = view.findViewById(R.id.jmui_help_content);
        holder.time_tv = view.findViewById(R.id.time_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, HelpMessage helpMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClickAction(View view, int i, UIMessage uiMessage) {

    }

    /**
     * Caches the row's views so bindView can skip findViewById calls.
     */
    private static class ViewHolder {
        TextView jmui_help_content;
        boolean longClick;
        TextView time_tv;
    }


    interface ClickTranferListener {
        void doresult(GetOrderDetailBean bean);
    }

}
