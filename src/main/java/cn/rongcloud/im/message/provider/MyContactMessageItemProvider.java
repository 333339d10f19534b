/*
 * Renders chat rows for card messages that share either a person or a group, parsed from the
 * message's extra JSON into CardMessageData. newView inflates the row and stores a ViewHolder as
 * the view tag. bindView fills the row from the process-wide caches in KTApplication, or shows
 * placeholders and asks an engine to fetch the data, caching what comes back. Clicking the card
 * looks up the group or user and opens a chat or a profile page. The context field is set in
 * newView and read by bindView and by the one-argument getContentSummary, so those rely on newView
 * having run at least once.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.GroupInfoEngine1;
import cn.rongcloud.im.GroupInfoEngine2;
import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine2;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.PersonalActivity;
import com.taltafen.qredpacket.SearchGroupInfoActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ShowImageUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 名片消息（个人名片与群名片）
 */
@ProviderTag(messageContent = CardMessage.class, showReadState = true,showProgress = false)
public class MyContactMessageItemProvider extends IContainerItemProvider.MessageProvider<CardMessage> {

    private static final String TAG = "ContactMessageItemProvider";
    /**
     * Assigned on every newView call and shared by all rows this provider binds, so it holds the
     * context passed to the most recent inflation.
     */
    Context context;

    @Override
    public void bindView(View v, final int position, final CardMessage content, final io.rong.imkit.model.UIMessage data) {
        // Final so the fetch callbacks and click listeners below can capture it; the callbacks
        // compare against this exact object.
        final CardMessageData cardbean;
        final ViewHolder viewHolder = (ViewHolder) v.getTag();

        // Only the background depends on direction; texts and avatar are filled the same way for
        // sent and received cards.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.ll_businessCard.setBackgroundResource(R.mipmap.send_business_card_bg);
        } else {
            viewHolder.ll_businessCard.setBackgroundResource(R.mipmap.receive_business_card_bg);
        }

        // If the extra JSON fails to parse, the method returns here, so a recycled row keeps the
        // previous card's texts and avatar under the new background.
        try {
            cardbean = JsonMananger.jsonToBean(content.getExtra(), CardMessageData.class);
        } catch (HttpException e) {
            e.printStackTrace();
            return;
        }
        // A null parse result likewise leaves the row's texts untouched and installs no click
        // listener.
        if (cardbean != null) {
            // The row keeps the card it shows, so a late lookup for a card that the recycled row no
            // longer shows is dropped.
            viewHolder.ll_businessCard.setTag(cardbean);
            // Only the exact string "1" selects the group branch; every other type value,
            // including an unknown one, falls to the personal branch.
            if (cardbean.getType().equals("1")) {//群名片
                // The cache key is the id string's hashCode, and a fetched group is stored under
                // the same key below, so later binds of this group hit the cache.
                final int groupHash = cardbean.getGid().hashCode();
                Groups groupinfo = KTApplication.mGroupInfoMap.get(groupHash);
                viewHolder.business_type_id.setText("群名片");
                if (groupinfo != null) {
                    String groupname = groupinfo.getName();
                    viewHolder.tv_nickUser.setText(groupname);
                    if (StringUtils2.isEmpty(groupinfo.getBulletin())) {
                        viewHolder.tv_userName.setText("描述: 无");
                    } else {
                        viewHolder.tv_userName.setText("描述: " + groupinfo.getBulletin());
                    }
                    ShowImageUtils.showImageViewNormal(context,viewHolder.business_head,
                            groupinfo.getPortraitUri().toString());
                } else {//请求网络
                    // Placeholders until the fetch returns: the raw group id as the title, an
                    // empty description and the default avatar.
                    viewHolder.tv_nickUser.setText(cardbean.getGid());
                    viewHolder.tv_userName.setText("描述: ");
                    viewHolder.business_head.setImageResource(R.mipmap.touxiang_img);
                    GroupInfoEngine2.getInstance(context).setmListener(new GroupInfoEngine2.GroupInfoListeners() {
                        @Override
                        public void onResult(Groups groups, ViewHolder holder) {
                            // Identity rather than equals: each bind parses a fresh
                            // CardMessageData, so even rebinding the same message makes an older
                            // callback's cardbean stale and it returns here.
                            if (holder.ll_businessCard.getTag() != cardbean) {
                                return;
                            }
                            // A null result is shown as a dissolved group, clearing the
                            // description and restoring the default avatar; nothing is cached in
                            // that case.
                            if (groups != null) {
                                KTApplication.mGroupInfoMap.put(cardbean.getGid().hashCode(), groups);
                                String groupName = groups.getName();
                                holder.tv_nickUser.setText(groupName);
                                if (StringUtils2.isEmpty(groups.getBulletin())) {
                                    holder.tv_userName.setText("描述: 无");
                                } else {
                                    holder.tv_userName.setText("描述: " + groups.getBulletin());
                                }
                                ShowImageUtils.showImageViewNormal(context, holder.business_head,
                                        groups.getPortraitUri().toString());
                            } else {
                                holder.business_head.setImageResource(R.mipmap.touxiang_img);
                                holder.tv_nickUser.setText("该群已解散");
                                holder.tv_userName.setText("");
                            }
                        }
                    }, viewHolder);
                    // Started only after the listener above is registered, so the result is
                    // delivered to the callback for this row.
                    GroupInfoEngine2.getInstance(context).startEngine(cardbean.getGid());
                }

                viewHolder.ll_businessCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking does a fresh lookup instead of trusting the cache, so a group
                        // dissolved since the row was bound still produces the toast.
                        GroupInfoEngine1.getInstance(context).setmListener(new GroupInfoEngine1.GroupInfoListeners() {
                            @Override
                            public void onResult(Groups groups) {
                                if (groups == null) {//不存在
                                    Toast.makeText(context, "该群已被解散，名片失效", Toast.LENGTH_SHORT).show();
                                } else {
                                    //判断是否在群中，不在群中。到群信息界面
                                    GroupMemberEngine1.getInstance(context).startEngine(cardbean.getGid(),
                                            UserCahe.getInstance().getUser().getU_id(),
                                            new GroupMemberEngine1.IGroupMembersCallback() {
                                        @Override
                                        public void onResult(GetGroupMemberInfoResponse.ResultEntity resultEntity) {
                                            // A non-null membership entry for the current user
                                            // opens the group chat directly, using the member's
                                            // display name as the chat title.
                                            if (resultEntity != null) {
                                                RongIM.getInstance().startGroupChat(context,
                                                        cardbean.getGid(),
                                                        resultEntity.getDisplayName());
                                            } else {//跳转到群信息页面
                                                // When the current user is not a member, the group
                                                // info screen is opened with the id under the
                                                // "groupId" extra.
                                                Intent intent = new Intent();
                                                intent.setClass(context, SearchGroupInfoActivity.class);
                                                intent.putExtra("groupId", cardbean.getGid());
                                                context.startActivity(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        GroupInfoEngine1.getInstance(context).startEngine(cardbean.getGid());
                    }

                });
            } else {//个人名片
                // The personal branch mirrors the group one, keyed by the hashCode of the card's
                // user name in mUserInfoMap.
                final int userhashcode = cardbean.getUserName().hashCode();
                Friend userInfo = KTApplication.mUserInfoMap.get(userhashcode);
                viewHolder.business_type_id.setText("个人名片");
                // The title prefers the display name and falls back to the plain name when it is
                // empty; the second line shows the number or "无" in both cases.
                if (userInfo != null) {
                    String displayName = userInfo.getDisplayName();
                    if (TextUtils.isEmpty(displayName)) {
                        viewHolder.tv_nickUser.setText(userInfo.getName());
                        if (!StringUtils2.isEmpty(userInfo.getHhNo())) {
                            viewHolder.tv_userName.setText("嗨嗨号: " + userInfo.getHhNo());
                        } else {
                            viewHolder.tv_userName.setText("嗨嗨号: 无");
                        }
                    } else {
                        viewHolder.tv_nickUser.setText(displayName);
                        if (!StringUtils2.isEmpty(userInfo.getHhNo())) {
                            viewHolder.tv_userName.setText("嗨嗨号: " + userInfo.getHhNo());
                        } else {
                            viewHolder.tv_userName.setText("嗨嗨号: 无");
                        }
                    }
                    ShowImageUtils.showImageViewNormal(context,viewHolder.business_head,
                            userInfo.getPortraitUri().toString());
                } else {//请求网络
                    // Placeholders until the fetch returns: an empty title and the user name on
                    // the second line.
                    viewHolder.tv_nickUser.setText("");
                    viewHolder.tv_userName.setText("用户名: " + cardbean.getUserName());
                    viewHolder.business_head.setImageResource(R.mipmap.touxiang_img);
                    UserInfoEngine2.getInstance(context).setListener(new UserInfoEngine2.UserInfoListener() {
                        @Override
                        public void onResult(Friend friend, ViewHolder holder) {
                            if (holder.ll_businessCard.getTag() != cardbean) {
                                return;
                            }
                            // Unlike the group branch, a null friend leaves the placeholders in
                            // place and caches nothing.
                            if (friend != null) {
                                KTApplication.mUserInfoMap.put(cardbean.getUserName().hashCode(), friend);
                                String userName = friend.getDisplayName();
                                if (TextUtils.isEmpty(userName)) {
                                    holder.tv_nickUser.setText(friend.getName());
                                    if (!StringUtils2.isEmpty(friend.getHhNo())) {
                                        holder.tv_userName.setText("嗨嗨号: " + friend.getHhNo());
                                    } else {
                                        holder.tv_userName.setText("嗨嗨号: 无");
                                    }
                                } else {
                                    holder.tv_nickUser.setText(userName);
                                    if (!StringUtils2.isEmpty(friend.getHhNo())) {
                                        holder.tv_userName.setText("嗨嗨号: " + friend.getHhNo());
                                    } else {
                                        holder.tv_userName.setText("嗨嗨号: 无");
                                    }
                                }
                                ShowImageUtils.showImageViewNormal(context, holder.business_head,
                                        friend.getPortraitUri().toString());
                            }
                        }
                    }, viewHolder);
                    UserInfoEngine2.getInstance(context).startEngine(cardbean.getUserName());
                }

                viewHolder.ll_businessCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card's user name is compared with the current RongIM user id, so the
                        // field holds a user id; a card for oneself skips the friend check.
                        if (!cardbean.getUserName().equals(RongIM.getInstance().getCurrentUserId())) {
                            Intent intent = new Intent();

                            //判断是否是好友关系去调不通的页面
                            if (SealUserInfoManager.getInstance().
                                    isFriendsRelationship(cardbean.getUserName())) {
                                // Friends open FriendInfoActivity with "group_grid" set to true;
                                // both paths receive the user name as "targetId" at the end of
                                // this block.
                                intent.setClass(context, FriendInfoActivity.class);
                                intent.putExtra("group_grid", true);
                            } else {
                                intent.putExtra("targetId", cardbean.getUserName());
                                intent.setClass(context, PersonalActivity.class);
                            }
                            intent.putExtra("targetId", cardbean.getUserName());
                            context.startActivity(intent);
                        }else{
                            // The user's own card always opens PersonalActivity.
                            Intent intent = new Intent();
                            intent.setClass(context, PersonalActivity.class);
                            intent.putExtra("targetId", cardbean.getUserName());
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public Spannable getContentSummary(Context context, CardMessage data) {
        final CardMessageData databean;
        try {
            // Parse failure or a null result yields a null summary instead of a label.
            databean = JsonMananger.jsonToBean(data.getExtra(), CardMessageData.class);
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        }
        if (databean != null) {
            // Here only "0" yields the personal label and every other type value yields the group
            // label.
            if (databean.getType().equals("0")) {
                // The personal label comes from the rc_plugins_contact string resource, wrapped in
                // square brackets.
                return new SpannableString("[" + context.getResources().getString(R.string.rc_plugins_contact) + "]");
            } else {
                return new SpannableString("[群名片]");
            }
        }
        return null;
    }

    @Override
    public Spannable getContentSummary(CardMessage data) {
        final CardMessageData databean;
        try {
            databean = JsonMananger.jsonToBean(data.getExtra(), CardMessageData.class);
        } catch (HttpException e) {
            e.printStackTrace();
            return null;
        }
        if (databean != null) {
            if (databean.getType().equals("0")) {
                return new SpannableString("[" + context.getResources().getString(R.string.rc_plugins_contact) + "]");
            } else {
                return new SpannableString("[群名片]");
            }
        }
        return null;
    }

    /**
     * Left empty; taps are handled by the click listener that bindView sets on the card layout.
     */
    @Override
    public void onItemClick(View view, int position, CardMessage data, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated without a parent view group.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_caed_message, null);
        ViewHolder holder = new ViewHolder();
        // Stored for use by bindView, the fetch callbacks and getContentSummary.
        this.context = context;
        holder.ll_businessCard = view.findViewById(R.id.ll_businessCard);
        holder.business_head = view.findViewById(R.id.business_head);
        holder.business_type_id = view.findViewById(R.id.business_type_id);
        holder.tv_nickUser = view.findViewById(R.id.tv_nickUser);
        holder.tv_userName = view.findViewById(R.id.tv_userName);
        // bindView casts this tag back to ViewHolder, so every row it binds must come from this
        // method.
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the row's views; ll_businessCard also carries the currently shown CardMessageData as
     * its tag, which the fetch callbacks check before writing.
     */
    public static class ViewHolder {
        ImageView business_head;
        TextView business_type_id;
        TextView tv_nickUser;
        TextView tv_userName;
        LinearLayout ll_businessCard;

    }
}
