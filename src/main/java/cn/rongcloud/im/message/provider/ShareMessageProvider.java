/*
 * Shows a shared game as an image. newView saves the context and tags the row with a ViewHolder,
 * and bindView uses both. bindView parses the extra JSON into ShareMessageData and loads its game
 * image through ShowImageUtils. Tapping the image starts WGYZHomeItemActivity with the game URL
 * and FRAGMENT_TYPE 2. Summaries are the message content cut to 100 characters.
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
import android.widget.ImageView;

import cn.rongcloud.im.message.ShareMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.ShareMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.WGYZHomeItemActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * showReadState asks the kit to show read state for this message type.
 */
@ProviderTag(messageContent = ShareMessage.class, showReadState = true)
public class ShareMessageProvider extends IContainerItemProvider.MessageProvider<ShareMessage> {
    private static final String TAG = "SingleTranferMessageProvider";
    /**
     * Assigned in newView and used by bindView for image loading and for starting the activity, so
     * it holds the context of the most recent newView call.
     */
    Context context;

    @Override
    public void bindView(View v, int position, ShareMessage shareMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) v.getTag();

        // With a null message or empty extra, nothing is done and the row keeps its current image
        // and listener.
        if (shareMessage != null && !TextUtils.isEmpty(shareMessage.getExtra())) {
            ShareMessageData bean = null;
            // HttpException is handled by the inner catch and any other exception by the outer
            // one. In both cases bean is null when the finally block runs.
            try {
                try {
                    bean = JsonMananger.jsonToBean(shareMessage.getExtra(), ShareMessageData.class);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bean != null) {
                    ShowImageUtils.showImageViewNormal(context, holder.jmui_msg_share, bean.getGameImg());
                    // bean is reassigned above, so the anonymous listener needs this final copy to
                    // capture it.
                    final ShareMessageData finalBean = bean;
                    holder.jmui_msg_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, WGYZHomeItemActivity.class);
                            intent.putExtra("FRAGMENT_TYPE",2);
                            intent.putExtra("url", finalBean.getGameUrl());
                            context.startActivity(intent);
                        }
                    });

                } else {
                    holder.jmui_msg_share.setImageDrawable(null);
                    holder.jmui_msg_share.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public Spannable getContentSummary(Context applicationContext, ShareMessage data) {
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
    public Spannable getContentSummary(ShareMessage data) {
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
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, then tagged with the holder that bindView casts back.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_share_message, null);
        this.context = context;
        ViewHolder holder = new ViewHolder();
        holder.jmui_msg_share = view.findViewById(R.id.jmui_msg_share);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onItemClick(View view, int i, ShareMessage msg, UIMessage uiMessage) {

    }

    private static class ViewHolder {
        boolean longClick;
        ImageView jmui_msg_share;
    }

    interface ClickTranferListener {
        void doresult(GetOrderDetailBean bean);
    }


}
