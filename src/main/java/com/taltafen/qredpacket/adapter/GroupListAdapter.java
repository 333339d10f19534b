/*
 * Shows group rows for the search and picker screens and acts on a tap. onGroupClick chooses the
 * action from the mode flags given at construction. Forward and share hand the group to
 * DialogCreator. Card mode builds a confirm dialog and, on confirm, a CardMessage whose extra is a
 * JSON CardMessageData. send delivers that message plus any note typed in the dialog, and then
 * ActivityController.finishAll closes the screens. The recipient ids come from the screen's intent
 * extras, while targetFriend and targetGroup only feed the dialog's display and the personal
 * card's user id.
 */
package com.taltafen.qredpacket.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.ShowImageUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * The user's groups as picker rows. A tap forwards the pending message to the group (forward
 * mode), shares to it (share mode), sends a business card (card mode: the group's card to the
 * target user or group, or with "reverse" the target friend's card to the group) or, with no
 * mode, opens the group chat.
 */
public class GroupListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Groups> mGroups;
    private boolean forwardMode;
    private boolean businessCardMode;
    private boolean shareMode;
    /**
     * Captured at construction and never refreshed. A target that loads later reaches only an
     * adapter built afterwards.
     */
    private Friend targetFriend;
    private Groups targetGroup;
    private boolean isSingle;
    /**
     * The screen's intent. Its "type", "reverse", "userId" and "groupId" extras are read on tap.
     */
    private Intent intent;
    /**
     * Shared by both card dialogs. Their listeners dismiss through this field, so it always holds
     * the dialog shown last.
     */
    private Dialog cardDialog;

    public GroupListAdapter(Context context, List<Groups> groups, boolean forwardMode, boolean businessCardMode,
                            boolean shareMode, Friend targetFriend, Groups targetGroup, boolean isSingle, Intent intent) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mGroups = groups;
        this.forwardMode = forwardMode;
        this.businessCardMode = businessCardMode;
        this.shareMode = shareMode;
        this.targetFriend = targetFriend;
        this.targetGroup = targetGroup;
        this.isSingle = isSingle;
        this.intent = intent;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_filter_group_list1, parent, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.item_iv_group_image);
            holder.name = convertView.findViewById(R.id.item_tv_group_name_single);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Groups group = mGroups.get(position);
        holder.name.setText(group.getName());
        // An empty portrait skips loading, so the row's image view is left as it is.
        if (!StringUtils2.isEmpty(group.getPortraitUri())) {
            ShowImageUtils.showImageViewNormal(mContext, holder.avatar, group.getPortraitUri());
        }
        // The listener is rebound on every bind, so a recycled row acts on the group it now shows,
        // not the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupClick(group);
            }
        });
        return convertView;
    }

    private void onGroupClick(Groups group) {
        // The width is passed to the dialogs and used below to size the card dialog.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // The checks run in order: forward beats share, and share beats card. With both forward
        // and card flags true, a tap opens the forward dialog.
        if (forwardMode) {
            DialogCreator.createForwardMsg(mContext, screenWidth, true, null, group, null);
        } else if (shareMode) {
            DialogCreator.createShareMsg(mContext, screenWidth, true, null, group, null, intent.getStringExtra("type"));
        } else if (businessCardMode) {
            if (intent.getBooleanExtra("reverse", false)) {
                showFriendCardDialog(group, screenWidth);
            } else {
                showGroupCardDialog(group, screenWidth);
            }
        } else {
            // With no mode set, a tap opens the group chat using the group's id and name.
            RongIM.getInstance().startGroupChat(mContext, group.getGroupsId(), group.getName());
        }
    }

    /**
     * Sends the card of the tapped group to the target user (isSingle) or target group.
     */
    private void showGroupCardDialog(final Groups group, int screenWidth) {
        // If the target has not loaded yet, the dialog shows an empty name and no portrait. The
        // card is still sent, since the recipient comes from the intent.
        String toName = "";
        String toPortrait = null;
        if (isSingle) {
            if (targetFriend != null) {
                toName = targetFriend.getDisplayName();
                toPortrait = targetFriend.getPortraitUri().toString();
            }
        } else if (targetGroup != null) {
            toName = targetGroup.getName();
            toPortrait = targetGroup.getPortraitUri();
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        // Cancel only closes the dialog; nothing is sent.
                        cardDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        cardDialog.dismiss();
                        // A group card is type "1" and carries the group id as gid and the
                        // bulletin as desc.
                        CardMessageData data = new CardMessageData();
                        data.setBusinessCard("businessCard");
                        data.setType("1");
                        data.setGid(group.getGroupsId());
                        data.setDesc(group.getBulletin());
                        CardMessage cardMessage = new CardMessage();
                        cardMessage.setContent("推荐了一张群名片");
                        // If serialization throws, the error is printed and the card is sent
                        // without an extra.
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        // The recipient id is read from the intent extras, not from targetFriend
                        // or targetGroup.
                        if (isSingle) {
                            send(intent.getStringExtra("userId"), Conversation.ConversationType.PRIVATE, cardMessage);
                        } else {
                            send(intent.getStringExtra("groupId"), Conversation.ConversationType.GROUP, cardMessage);
                        }
                        // This closes every screen registered with ActivityController, including
                        // the search screen that registered itself.
                        ActivityController.finishAll();
                        break;
                }
            }
        };
        cardDialog = DialogCreator.createBusinessCardDialog(mContext, listener, toName, toPortrait, 1,
                group.getName(), group.getPortraitUri());
        // The width is set after creation and before show. A screen 1080 px wide gives an 864 px
        // dialog.
        cardDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.show();
    }

    /**
     * Sends the target friend's card to the tapped group. Nothing shows until the friend has
     * loaded.
     */
    private void showFriendCardDialog(final Groups group, int screenWidth) {
        // Without a loaded friend, a tap does nothing and gives no feedback.
        if (targetFriend == null) {
            return;
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        cardDialog.dismiss();
                        CardMessageData data = new CardMessageData();
                        data.setBusinessCard("businessCard");
                        // A personal card is type "0" and carries the friend's user id in
                        // userName.
                        data.setType("0");
                        data.setUserName(targetFriend.getUserId());
                        CardMessage cardMessage = new CardMessage();
                        cardMessage.setContent("推荐了一张个人名片");
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        // In this reverse direction the card goes to the tapped group itself.
                        send(group.getGroupsId(), Conversation.ConversationType.GROUP, cardMessage);
                        ActivityController.finishAll();
                        break;
                }
            }
        };
        cardDialog = DialogCreator.createBusinessCardDialog(mContext, listener, group.getName(), group.getPortraitUri(), 2,
                targetFriend.getDisplayName(), targetFriend.getPortraitUri().toString());
        cardDialog.getWindow().setLayout((int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.show();
    }

    /**
     * Sends the card, then the note typed in the card dialog as a text message if there is one.
     */
    private void send(String targetId, Conversation.ConversationType type, MessageContent card) {
        // The second argument is the push text. The callback is null, so a failed send is not
        // reported here.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, card), "收到一条名片消息", null, (IRongCallback.ISendMessageCallback) null);
        // The note is read from DialogCreator's static input field, which is meant to belong to
        // the dialog just confirmed. A blank note sends only the card.
        if (DialogCreator.input_edit_text != null) {
            String note = DialogCreator.input_edit_text.getText().toString();
            if (!StringUtils2.isEmpty(note)) {
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(note)), "收到一条文本消息", null, (IRongCallback.ISendMessageCallback) null);
            }
            // The keyboard is hidden only when the context is an Activity, using the input field's
            // window token.
            if (mContext instanceof Activity) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(DialogCreator.input_edit_text.getWindowToken(), 0);
            }
        }
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
