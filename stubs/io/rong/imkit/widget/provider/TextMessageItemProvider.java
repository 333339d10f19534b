/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.widget.provider.TextMessageItemProvider): the
 * built-in provider of TextMessage rows (a text bubble), registered by RongContext.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(16);
        return view;
    }

    /**
     * Only the plain text is shown, on a flat colour chosen by direction; the SDK's provider
     * inflates its own layout with bubble backgrounds and renders emoji in the text.
     */
    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage message) {
        TextView text = (TextView) view;
        text.setText(content.getContent());
        text.setBackgroundColor(message.getMessageDirection() == Message.MessageDirection.SEND ? 0xffc9e7ff : 0xffffffff);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
