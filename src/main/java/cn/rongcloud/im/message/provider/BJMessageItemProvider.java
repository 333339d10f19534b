/*
 * Renders BJMessage chat bubbles as a list item provider. newView inflates the row layout and
 * caches its TextView in a ViewHolder tag, and bindView later reuses that holder to style and fill
 * the bubble. When the message's extra JSON parses to data marked "AwardInfo", bindView swaps
 * configured substrings and colors or underlines the replacements. Otherwise it shows the raw
 * content. The context-taking getContentSummary supplies a conversation-list preview capped at 100
 * characters.
 */
package cn.rongcloud.im.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.message.BJMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BJMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.StringUtils;

import io.rong.callkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProviderTag(messageContent = BJMessage.class, showReadState = true)
public class BJMessageItemProvider extends IContainerItemProvider.MessageProvider<BJMessage> {

    private static final String TAG = "BJMessageItemProvider";

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflating with a null parent skips the parent's layout params here. The holder is stored
        // as the view tag so bindView finds the TextView without another lookup.
        View view = LayoutInflater.from(context).inflate(com.taltafen.haihai.R.layout.rc_item_bj_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, BJMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Sent messages get the send bubble drawable and every other direction gets the receive
        // drawable.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.jmui_msg_send_bg);
        } else {
            holder.message.setBackgroundResource(R.drawable.jmui_msg_receive_bg);
        }
        TextView textView = holder.message;

        BJMessageData data= null;
        // Any parse failure, whether HttpException or another exception, is printed and leaves
        // data null, which sends the message down the plain-text branch below.
        try {
            try {
                data = JsonMananger.jsonToBean(content.getExtra(), BJMessageData.class);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
       // Only data whose awardInfo is exactly "AwardInfo" gets the styled rendering.
       if (data!=null&&!StringUtils2.isEmpty(data.getAwardInfo())&&data.getAwardInfo().equals("AwardInfo")){
           String text = data.getText();
           String[] olds;
           String[] news;
           // Old and new lists are split on a literal '|' and paired by position, so the new list
           // needs at least as many parts as the old one, and a non-empty old string needs a
           // non-null new string. An empty old string turns that kind of styling off.
           if (StringUtils.isEmpty(data.getRedTextOld())){
               olds=null;
               news=null;
           }else{
               olds = data.getRedTextOld().split("\\|");
               news = data.getRedTextNew().split("\\|");
           }
           String[] oldList;
           String[] newList;
           if (StringUtils.isEmpty(data.getUnderlineOld())){
               oldList=null;
               newList=null;
           }else{
               oldList = data.getUnderlineOld().split("\\|");
               newList = data.getUnderlineNew().split("\\|");
           }
           Map<String,ArrayList<Integer>> indexRedMap=new HashMap<String,ArrayList<Integer>>();
           Map<String,ArrayList<Integer>> indexUnderLineMap=new HashMap<String,ArrayList<Integer>>();
           if (olds!=null){
               for (int i = 0; i < olds.length; i++) {
                   Log.e("cly", "onReceived:" + data.getRedTextOld());
                   // Positions are taken from StringUtils.getIndex on the text before this pair is
                   // replaced, and the j-th occurrence shifts by (new length - old length) * j
                   // because each earlier occurrence has already grown or shrunk. Example: old
                   // "ab", new "abcd", found at 3 and 10 gives 3 and 10 + 2*1 = 12. Both branches
                   // amount to index + (newLen - oldLen) * j.
                   List<Integer> index = StringUtils.getIndex(text,olds[i]);
                   ArrayList<Integer> arrayList = new ArrayList<>();
                   for (int j = 0; j < index.size(); j++) {
                       if (j==0){
                           arrayList.add(index.get(0));
                       }else{
                           if (news[i].length()>olds[i].length()){
                               arrayList.add(index.get(j)+(news[i].length()-olds[i].length())*j);
                           }else{
                               arrayList.add(index.get(j)-(olds[i].length()-news[i].length())*j);
                           }
                       }
                   }
                   // The replacement runs after the positions are recorded, so later pairs search
                   // the already-replaced text.
                   text=text.replace(olds[i],news[i]);
                   // Keyed by the old string, so a repeated old string overwrites the earlier
                   // list, and the span loop then reads that single list for both entries.
                   indexRedMap.put(olds[i],arrayList);
               }
           }
           if (oldList!=null){
               for (int i = 0; i < oldList.length; i++) {
                   // Underline positions are measured on the text after all red replacements,
                   // using the same shifting rule as above.
                   List<Integer> index = StringUtils.getIndex(text,oldList[i]);
                   ArrayList<Integer> arrayList = new ArrayList<>();
                   for (int j = 0; j < index.size(); j++) {
                       if (j==0){
                           arrayList.add(index.get(0));
                       }else{
                           if (newList[i].length()>oldList[i].length()){
                               arrayList.add(index.get(j)+(newList[i].length()-oldList[i].length())*j);
                           }else{
                               arrayList.add(index.get(j)-(oldList[i].length()-newList[i].length())*j);
                           }
                       }
                   }
                   text=text.replace(oldList[i],newList[i]);
                   indexUnderLineMap.put(oldList[i],arrayList);
               }
           }
           SpannableString spannableString = new SpannableString(text);
           if (olds!=null){
               for (int i = 0; i < olds.length; i++) {
                   // Each span starts at a recorded position and covers the replacement's length.
                   // Any span whose start or end passes the final text length is skipped.
                   for (int j = 0; j < indexRedMap.get(olds[i]).size(); j++) {
                       int start = indexRedMap.get(olds[i]).get(j);
                       int end= indexRedMap.get(olds[i]).get(j)+news[i].length();
                       if (start<=text.length()&&end<=text.length()){
                           spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),start,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                       }
                   }
               }
           }
           if (oldList!=null){
               for (int i = 0; i < oldList.length; i++) {
                   for (int j = 0; j < indexUnderLineMap.get(oldList[i]).size(); j++) {
                       int start = indexUnderLineMap.get(oldList[i]).get(j);
                       int end= indexUnderLineMap.get(oldList[i]).get(j)+newList[i].length();
                       if (start<=text.length()&&end<=text.length()){
                           spannableString.setSpan(new UnderlineSpan(), start, end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                       }
                   }
               }
           }
           // content.getContent() must be non-null here, since only the plain branch checks it.
           // Text over 500 characters is set 50 ms later through the view's handler when one
           // exists. A null handler or shorter text sets it at once.
           int contentLength = content.getContent().length();
           Handler handler = v.getHandler();
           if (handler != null && contentLength > 500) {
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       textView.setText(spannableString);
                   }
               }, 50);
           } else {
               textView.setText(spannableString);
           }
       }else{
           // Null content clears the TextView, so a recycled view doesn't keep showing the
           // previous message's text.
           if (content.getContent()!=null){
               int contentLength = content.getContent().length();
               Handler handler = v.getHandler();
               if (handler != null && contentLength > 500) {
                   handler.postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           textView.setText(content.getContent());
                       }
                   }, 50);
               } else {
                   textView.setText(content.getContent());
               }
           }else{
               textView.setText("");
           }
       }



        // Setting a listener makes the bubble clickable, but a tap does nothing.
        holder.message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });



    }

    @Override
    public Spannable getContentSummary(BJMessage data) {
        // This overload returns null in every case, and the context-taking overload below builds
        // the preview.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, BJMessage data) {
        // Null data or null content gives null. Content longer than 100 characters is cut to its
        // first 100.
        SpannableString spannableString = null;
        if (data == null) return null;
        String content = data.getContent();
        if (content != null) {
            if (content.length() > 100)
                content = content.substring(0, 100);
            spannableString = new SpannableString(content);
        }
        return spannableString;
    }

    @Override
    public void onItemClick(View view, int position, BJMessage content, UIMessage message) {
    }

    private static class ViewHolder {
        TextView message;
        boolean longClick;
    }

}
