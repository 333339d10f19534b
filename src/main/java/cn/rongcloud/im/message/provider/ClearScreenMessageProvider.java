/*
 * Renders ClearScreenMessage items as a tall block of repeated lines. newView inflates the row and
 * caches its TextView in a ViewHolder tag, and bindView fills it with text whose line count falls
 * as the pixel size ToolsUtil.dip2px gives for 12 rises. The message's own content is used only by
 * the two getContentSummary overloads for previews capped at 100 characters.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.message.ClearScreenMessage;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderDetailBean;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.ToolsUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = ClearScreenMessage.class, showSummaryWithName = false, showPortrait = false, centerInHorizontal = false, showProgress = false)
public class ClearScreenMessageProvider extends IContainerItemProvider.MessageProvider<ClearScreenMessage> {

    private static final String TAG = "ClearScreenMessageProvider";
    /**
     * Holds the context passed to the most recent newView call.
     */
    Context context;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_clearscreen_message, null);
        this.context=context;
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.jmui_qingping_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, ClearScreenMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();

        String mains="";
        // All integer division. If dip2px gives 36, maxMain = 10800/36/12 = 25, and the loop adds
        // 24 groups of 12 lines, 288 lines in all. A maxMain of 1 or less leaves the text empty,
        // and a pixel size of zero throws ArithmeticException.
        int maxMain = 10800/ToolsUtil.dip2px(KTApplication.getInstance(),12)/12;
        for (int i = 0; i < maxMain-1; i++) {

            // Each group steps the leading dots from 2 up to 7, repeats 7, then steps back down to
            // 2, giving a zigzag left edge.
            mains=mains+"..滑呀滑\n";
            mains=mains+"...滑呀滑\n";
            mains=mains+"....滑呀滑\n";
            mains=mains+".....滑呀滑\n";
            mains=mains+"......滑呀滑\n";
            mains=mains+".......滑呀滑\n";
            mains=mains+".......滑呀滑\n";
            mains=mains+"......滑呀滑\n";
            mains=mains+".....滑呀滑\n";
            mains=mains+"....滑呀滑\n";
            mains=mains+"...滑呀滑\n";
            mains=mains+"..滑呀滑\n";

        }
            holder.contentTextView.setText(mains);

        // The empty listener makes the text clickable while a tap does nothing.
        holder.contentTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position, ClearScreenMessage content, UIMessage message) {
    }

    @Override
    public Spannable getContentSummary(ClearScreenMessage data) {
        // Null data gives null, but null content gives an empty preview rather than null. Content
        // over 100 characters is truncated to 100.
        SpannableString  spannableString = null;
        if (data == null) return null;
        String content = data.getContent();
        if (content != null) {
            if (content.length() > 100)
                content = content.substring(0, 100);
            spannableString = new SpannableString(content);
        }else {
            spannableString=new SpannableString("");
        }
        return spannableString;
    }

    @Override
    public Spannable getContentSummary(Context context, ClearScreenMessage data) {
        // Follows the same null and truncation rules as the overload above.
        SpannableString spannableString = null;
        if (data == null) return null;
        String content = data.getContent();
        if (content != null) {
            if (content.length() > 100)
                content = content.substring(0, 100);
            spannableString = new SpannableString(content);
        }else {
            spannableString=new SpannableString("");
        }
        return spannableString;
    }

    /**
     * Reads the application's versionName from the package manager. Any exception is printed and
     * the empty string is returned.
     */
    public String getVersionName(){
        String verName ="";
        try {
            verName = KTApplication.getInstance().getPackageManager().
                    getPackageInfo(KTApplication.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verName;
    }

    private static class ViewHolder {
        TextView contentTextView;
    }
    /**
     * Long presses on this item run nothing here.
     */
    @Override
    public void onItemLongClickAction(View view, int position, UIMessage message) {
    }


    /**
     * Callback type with one method that receives a GetOrderDetailBean.
     */
    interface ClickTranferListener {
        void doresult(GetOrderDetailBean bean);
    }
}
