/*
 * Lists recent private and group conversations so the user can pick one, then sends a business
 * card, shares, or forwards into it. The launching intent's flags select the mode. initView reads
 * the intent extras and resolves the card's target user or group asynchronously into targetFriend
 * or targetGroup. It then loads one page of conversations, which updateConversations merges into
 * the adapter in sorted order through findInsertPosition. Tapping a row opens a confirmation
 * dialog; in card mode, confirming sends a CardMessage and an optional text note through RongIM
 * and then calls ActivityController.finishAll.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.ConversationListAdapter1;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.StatusBarUtils;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The intent flag decides the mode: 1 is card sending, 4 is sharing with a type extra, and any
 * other value is forwarding. The same three-way check appears in initView, in the row click
 * handler and in startTargetActivity, so a new mode must be added to all three.
 */
public class ForwardMsgActivity extends KTBaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    private ImageButton returnButton;
    private TextView leftTitleText;
    private TextView titleText;
    public Button commitButton;
    private LinearLayout searchTitleLayout;
    private RelativeLayout groupAllLayout;
    private RelativeLayout friendAllLayout;
    private ListView businessList;
    /**
     * Assigned by the friend lookup in showForwardDialog just before the dialog is built; the
     * dialog shows its display name and portrait as the card subject.
     */
    Friend conversationFriend;
    /**
     * Assigned by the group lookup in showForwardDialog. The confirm handler reads its bulletin
     * for a group card, and the dialog only exists once this is set.
     */
    Groups conversationGroup;
    /**
     * Only the most recently built card dialog is kept; each lookup callback overwrites it, and
     * cancel dismisses whichever was assigned last.
     */
    private Dialog businessCardDialog;
    /**
     * Set from the type extra only in mode 4, then handed to the share dialog and copied to the
     * child pickers; in other modes it stays empty.
     */
    String shareType = "";

    /**
     * One entry per conversation type requested in initView; isGatheredType reads it to decide
     * whether a type collapses into a single row.
     */
    private List<ConversationConfig> conversationConfigs;
    // ListView的数据源
    private ConversationListAdapter1 conversationAdapter;
    /**
     * Receives each non-empty page returned by the conversation query, after that page has been
     * merged into the adapter.
     */
    private List<Conversation> loadedConversations = new ArrayList<>();

    /**
     * From the isSingle extra: true sends the card privately to targetUserId, false sends it to
     * the group targetGroupId.
     */
    boolean singleChat;
    /**
     * From the reverse extra: when true, targetFriend becomes the card subject and the tapped
     * conversation becomes the recipient.
     */
    boolean reverseOrder;
    /**
     * From the isNotFriend extra: when true, the target user is resolved through UserInfoEngine3
     * instead of the friend lookup.
     */
    boolean notFriend;
    String targetUserId;
    String targetGroupId;
    /**
     * Filled asynchronously in initView and null until that lookup returns; an error from the
     * group lookup leaves it null.
     */
    Groups targetGroup;
    /**
     * Null until its lookup returns. In the non-friend path it also stays null when the engine
     * reports no user, which makes showReverseForwardDialog stop with a toast.
     */
    Friend targetFriend;

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_msg);
    }

    @Override
    public void initView() {
        // The base header is hidden; the visible title bar is the one setupTitleBar binds from
        // this layout.
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        setHeadVisibility(View.GONE);
        // Registered with ActivityController, whose finishAll the card dialogs call after sending.
        ActivityController.addActivity(this);

        // Flag 1, card mode: the extras read here are also copied to the child pickers by
        // startTargetActivity.
        if (getIntent().getFlags() == 1) {
            setupTitleBar(true, true, "发送名片", "", false, "");
            singleChat = getIntent().getBooleanExtra("isSingle", false);
            reverseOrder = getIntent().getBooleanExtra("reverse", false);
            notFriend = getIntent().getBooleanExtra("isNotFriend", false);
            if (!singleChat) {
                targetGroupId = getIntent().getStringExtra("groupId");
                // Group target: a null result shows a toast and closes the screen, but an error
                // leaves targetGroup null and the screen open.
                SealUserInfoManager.getInstance().getGroupsByID(targetGroupId, new SealUserInfoManager.ResultCallback<Groups>() {
                    @Override
                    public void onSuccess(Groups groups) {
                        if (groups != null) {
                            targetGroup = groups;
                        } else {
                            showToast("群信息异常");
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errString) {

                    }
                });

            } else {
                targetUserId = getIntent().getStringExtra("userId");
                if (notFriend) {
                    // The listener is registered before startEngine runs. It builds a Friend from
                    // the returned id, name and portrait and reuses the name as the display name,
                    // because the dialogs read getDisplayName.
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo userInfo) {
                            if (userInfo != null) {
                                Friend friend = new Friend(userInfo.getUserId(), userInfo.getName(), userInfo.getPortraitUri());
                                friend.setDisplayName(userInfo.getName());
                                targetFriend = friend;
                            }
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(targetUserId);
                } else {
                    // Friend lookup: both a null result and an error show a toast and finish, so
                    // the screen does not carry on with an unresolved friend once the callback has
                    // run.
                    SealUserInfoManager.getInstance().getFriendByID(targetUserId, new SealUserInfoManager.ResultCallback<Friend>() {
                        @Override
                        public void onSuccess(Friend bean) {
                            if (bean != null) {
                                targetFriend = bean;
                            } else {
                                showToast("好友信息异常");
                                finish();
                            }
                        }

                        @Override
                        public void onError(String errString) {
                            showToast("好友信息异常");
                            finish();
                        }
                    });
                }
            }
        } else if (getIntent().getFlags() == 4){
            setupTitleBar(true, true, "分享", "", false, "");
            shareType = getIntent().getStringExtra("type");
        } else {
            setupTitleBar(true, true, "转发", "", false, "");
        }
        // Views are bound here, after setupTitleBar, from the layout set in onCreate.
        businessList = findViewById(R.id.forward_business_list);

        groupAllLayout = findViewById(R.id.ll_groupAll);
        friendAllLayout = findViewById(R.id.ll_friendAll);
        searchTitleLayout = findViewById(R.id.search_title);

        // Only private and group conversations are requested and configured. Both types start
        // ungathered, so each target id gets its own row.
        ConversationType[] types = {ConversationType.PRIVATE, ConversationType.GROUP};
        conversationConfigs = new ArrayList<>();
        for (ConversationType type : types) {
            ConversationConfig config = new ConversationConfig();
            config.type = type;
            config.gathered = false;
            conversationConfigs.add(config);
        }
        conversationAdapter = new ConversationListAdapter1(mContext);
        conversationAdapter.setConversationsConfig(conversationConfigs);
        businessList.setAdapter(conversationAdapter);

        // Asks for one page of at most 50 conversations of those two types. An error, or an empty
        // or null page, leaves the list empty without any message.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }

            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations == null || conversations.size() <= 0) {
                    return;
                }
                // The whole page is merged first and the adapter is notified once afterwards.
                updateConversations(conversations);
                RLog.d("ForwardMsgActivity", "getConversationList : " + "listSize = " + conversations.size());
                conversationAdapter.notifyDataSetChanged();
                loadedConversations.addAll(conversations);
            }

        }, 0L, 50, types);

        // The search, group and friend entries open other pickers through startTargetActivity,
        // which carries the current mode over to them.
        searchTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForwardMsgActivity.this, SearchContactsActivity.class);
                startTargetActivity(intent);
            }
        });

        groupAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForwardMsgActivity.this,GroupActivity.class);
                startTargetActivity(intent);
            }
        });

        friendAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForwardMsgActivity.this,FriendListActivity.class);
                startTargetActivity(intent);
            }
        });

        businessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Adapter rows are UIConversation objects created in updateConversations, so the
                // cast holds for items of this list.
                Object item = adapterView.getItemAtPosition(position);
                Intent intent = getIntent();
                UIConversation conversation = (UIConversation) item;
                if (intent.getFlags() == 1) {
                    // In card mode, the reverse flag decides which side is the card subject and
                    // which side is the recipient.
                    if (reverseOrder) {
                        showReverseForwardDialog(intent, conversation);
                    } else {
                        showForwardDialog(intent, conversation);
                    }
                } else if (intent.getFlags() == 4) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Share and forward modes leave the whole dialog and the sending to
                    // DialogCreator, passing it the screen width in pixels.
                    DialogCreator.createShareMsg(ForwardMsgActivity.this, dm.widthPixels, true, conversation, null, null, shareType);
                }else {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    DialogCreator.createForwardMsg(
                        ForwardMsgActivity.this,
                        dm.widthPixels, true,
                        conversation,null,null
                    );
                }
            }
        });
    }

    /**
     * Maps this screen's mode onto the child intent's flags. Card mode becomes flag 2, with every
     * card extra copied; share mode stays 4, with the share type; any other mode becomes 1. For
     * example, a screen launched with flag 4 and type set opens the group picker with flag 4 and
     * the same type.
     */
    private void startTargetActivity(Intent intent) {
        if (getIntent().getFlags() == 1) {
            intent.setFlags(2);
            intent.putExtra("isSingle", getIntent().getBooleanExtra("isSingle", false));
            intent.putExtra("userId", getIntent().getStringExtra("userId"));
            intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
            intent.putExtra("appKey", getIntent().getStringExtra("appKey"));
            intent.putExtra("reverse", getIntent().getBooleanExtra("reverse", false));
            intent.putExtra("isNotFriend", getIntent().getBooleanExtra("isNotFriend", false));
        } else if (getIntent().getFlags() == 4){
            intent.setFlags(4);
            intent.putExtra("type", shareType);
        }else {
            intent.setFlags(1);
        }
        startActivity(intent);
    }

    /**
     * Card mode, normal direction: the tapped conversation is recommended, and the card goes to
     * targetUserId or targetGroupId. The dialog shows the recipient and the card subject. The
     * subject is looked up by the conversation's target id before the dialog is built; if that
     * lookup returns null or fails, no dialog appears.
     */
    private void showForwardDialog(Intent intent, UIConversation conversation) {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.btn_sure:
                        // The card payload is CardMessageData serialized to JSON in the message
                        // extra. Type "0" carries a user id; type "1" carries a group id plus that
                        // group's bulletin.
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        cardMessageData.setBusinessCard("businessCard");
                        if (conversation.getConversationType().equals(ConversationType.PRIVATE)) {
                            cardMessageData.setType("0");
                            cardMessageData.setUserName(conversation.getConversationTargetId());
                            cardMessage.setContent("推荐了一张个人名片");
                        } else {
                            cardMessageData.setType("1");
                            cardMessageData.setGid(conversation.getConversationTargetId());
                            cardMessageData.setDesc(conversationGroup.getBulletin());
                            cardMessage.setContent("推荐了一张群名片");
                        }
                        // If serialization throws, the stack trace is printed and the card is
                        // still sent, without an extra.
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMessageData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message message;
                        // The recipient comes from the card-mode extras, not from the tapped
                        // conversation.
                        if (singleChat) {
                            message = Message.obtain(targetUserId, ConversationType.PRIVATE, cardMessage);
                        } else {
                            message = Message.obtain(targetGroupId, ConversationType.GROUP, cardMessage);
                        }
                        // The send callbacks are empty, so the screens close without waiting for
                        // the result.
                        RongIM.getInstance().sendMessage(message, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });

                        // The note is read from DialogCreator's static input_edit_text. A
                        // non-empty note follows the card to the same recipient as a separate text
                        // message.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message txtMsg;
                            if (singleChat) {
                                txtMsg = Message.obtain(targetUserId, ConversationType.PRIVATE, textMessage);
                            } else {
                                txtMsg = Message.obtain(targetGroupId, ConversationType.GROUP, textMessage);
                            }
                            RongIM.getInstance().sendMessage(txtMsg, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });

                        }

                        // The keyboard is hidden first, and then every activity registered with
                        // ActivityController, this one included, is told to finish.
                        hideKeyboard(DialogCreator.input_edit_text);

                        ActivityController.finishAll();
                        break;
                    case R.id.btn_cancel:
                        businessCardDialog.dismiss();
                        break;
                }
            }
        };
        // Recipient header values. If the target lookup has not returned yet, the dialog gets an
        // empty name and a null photo.
        String photoUrl = null;
        String nickname = "";
        if (!singleChat) {
            if (targetGroup != null) {
                photoUrl = targetGroup.getPortraitUri();
                nickname = targetGroup.getName();
            }
        } else {
            if (targetFriend != null) {
                photoUrl = targetFriend.getPortraitUri().toString();
                nickname = targetFriend.getDisplayName();
            }
        }
        if (conversation.getConversationType().equals(ConversationType.PRIVATE)) {
            // Copied into final locals so the anonymous callback can capture them.
            final String finalNickname = nickname;
            final String finalPhotoUrl = photoUrl;
            SealUserInfoManager.getInstance().getFriendByID(conversation.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Friend>() {
                @Override
                public void onSuccess(Friend bean) {
                    if (bean != null) {
                        conversationFriend = bean;

                        businessCardDialog = DialogCreator.createBusinessCardDialog(
                                ForwardMsgActivity.this,
                                onClickListener,
                                finalNickname, finalPhotoUrl,
                                1,
                                conversationFriend.getDisplayName(),
                                conversationFriend.getPortraitUri().toString()
                        );
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The dialog width is 80% of the screen width, truncated to an int; a
                        // 1080-pixel screen gives 864 pixels, and the height wraps its content.
                        businessCardDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                        businessCardDialog.show();
                    }
                }

                @Override
                public void onError(String errString) {

                }
            });
        } else {
            final String finalNickname = nickname;
            final String finalPhotoUrl = photoUrl;
            SealUserInfoManager.getInstance().getGroupsByID(conversation.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Groups>() {
                @Override
                public void onSuccess(Groups bean) {
                    if (bean != null) {
                        conversationGroup = bean;

                        businessCardDialog = DialogCreator.createBusinessCardDialog(
                                ForwardMsgActivity.this,
                                onClickListener,
                                finalNickname, finalPhotoUrl, 2, conversationGroup.getName(), conversationGroup.getPortraitUri()
                        );
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        businessCardDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                        businessCardDialog.show();
                    }
                }

                @Override
                public void onError(String errString) {

                }
            });
        }
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 将会话列表合并到适配器中
     */
    private void updateConversations(List<Conversation> conversations) {
        for (Conversation conversation : conversations) {
            ConversationType conversationType = conversation.getConversationType();
            String id = conversation.getTargetId();

            // A gathered type shares a single row, found by findGatheredItem and updated in place;
            // every other type is keyed by conversation type and target id.
            if (isGatheredType(conversationType)) {
                int position = conversationAdapter.findGatheredItem(conversationType);
                if (position >= 0) {
                    UIConversation item = conversationAdapter.getItem(position);
                    item.updateConversation(conversation, true);
                } else {
                    UIConversation item = UIConversation.obtain(mContext, conversation, true);
                    onConversationAdded(item);
                    // add
                    conversationAdapter.add(item);
                }

            } else {
                int position = conversationAdapter.findPosition(conversationType, id);
                // A target not yet in the list is inserted at the slot findInsertPosition
                // computes, so the existing order is kept.
                if (position < 0) {
                    UIConversation item = UIConversation.obtain(mContext, conversation, false);
                    onConversationAdded(item);
                    int insertPos = findInsertPosition(item);
                    conversationAdapter.add(item, insertPos);
                } else {
                    UIConversation item = conversationAdapter.getItem(position);
                    long uiTime = item.getUIConversationTime();
                    // A newer sent time can change the row's slot, so the row is removed, updated
                    // and reinserted; otherwise only the unread count is refreshed. For example, a
                    // row at time 100 that meets sent time 150 is repositioned, while sent time 90
                    // leaves it in place.
                    if (uiTime < conversation.getSentTime()) {
                        conversationAdapter.remove(position);
                        item.updateConversation(conversation, false);
                        int insertPos = findInsertPosition(item);
                        conversationAdapter.add(item, insertPos);
                    } else {
                        item.setUnReadMessageCount(conversation.getUnreadMessageCount());
                    }
                }
            }

        }
    }

    /**
     * Relies on the adapter being ordered pinned rows first, each part by descending UI time, and
     * returns the index of the first row the item should precede. A pinned item skips only newer
     * pinned rows; an unpinned item skips every pinned row and any newer unpinned one. For
     * example, with rows [pinned 100, 200, 120], an unpinned item at 150 returns 2, a pinned item
     * at 150 returns 0, and an empty list returns 0.
     */
    private int findInsertPosition(UIConversation conversation) {
        int insertPosition = 0;
        int count = conversationAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (conversation.isTop()) {
                if (conversationAdapter.getItem(i).isTop() && conversationAdapter.getItem(i).getUIConversationTime() > conversation.getUIConversationTime())
                    insertPosition++;
                else
                    return insertPosition;
            } else {
                if (conversationAdapter.getItem(i).isTop() || conversationAdapter.getItem(i).getUIConversationTime() > conversation.getUIConversationTime())
                    insertPosition++;
                else
                    return insertPosition;
            }
        }
        return insertPosition;
    }

    /**
     * 会话添加到列表时调用，默认不做处理
     *
     * @param uiConversation 新会话
     */
    public void onConversationAdded(UIConversation uiConversation) {
    }

    /**
     * Display setting per conversation type; gathered makes updateConversations merge every
     * conversation of that type into one row.
     */
    public class ConversationConfig {
        public ConversationType type;
        public boolean gathered;
    }

    /**
     * Returns the flag of the first config whose type matches, or false for a type with no config.
     */
    public boolean isGatheredType(ConversationType type) {
        for (ConversationConfig config : conversationConfigs) {
            if (config.type.equals(type)) {
                return config.gathered;
            }
        }
        return false;
    }

    /**
     * Card mode, reverse direction: targetFriend is the card subject and the tapped conversation,
     * private or group, is the recipient. While targetFriend is still null, the method shows a
     * toast and opens nothing.
     */
    private void showReverseForwardDialog(Intent intent, UIConversation conversation) {
        if (targetFriend == null) {
            showToast("好友信息异常");
            return;
        }
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_sure:
                        // In this direction the dialog is dismissed before anything is sent.
                        businessCardDialog.dismiss();

                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        cardMessageData.setBusinessCard("businessCard");
                        // Always a user card, because the subject is always targetFriend.
                        cardMessageData.setType("0");
                        cardMessageData.setUserName(targetFriend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");

                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMessageData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        // Uses the tapped conversation's own id and type, so a group row sends the
                        // card into that group.
                        Message message = Message.obtain(conversation.getConversationTargetId(), conversation.getConversationType(), cardMessage);
                        RongIM.getInstance().sendMessage(message, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onSuccess(Message message) {
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                            }
                        });

                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message txtMsg = Message.obtain(conversation.getConversationTargetId(), conversation.getConversationType(), textMessage);
                            RongIM.getInstance().sendMessage(txtMsg, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                }
                            });
                        }

                        hideKeyboard(DialogCreator.input_edit_text);

                        ActivityController.finishAll();
                        break;
                    case R.id.btn_cancel:
                        businessCardDialog.dismiss();
                        break;
                }
            }
        };
        // The recipient's name and photo come from the friend or group lookup by target id, and a
        // null result or an error means no dialog. Both branches pass 1 together with
        // targetFriend's details as the subject.
        if (conversation.getConversationType().equals(ConversationType.PRIVATE)) {
            SealUserInfoManager.getInstance().getFriendByID(conversation.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Friend>() {
                @Override
                public void onSuccess(Friend bean) {
                    if (bean != null) {
                        String photoUrl = bean.getPortraitUri().toString();
                        String nickname = bean.getDisplayName();
                        businessCardDialog = DialogCreator.createBusinessCardDialog(
                                ForwardMsgActivity.this,
                                onClickListener,
                                nickname, photoUrl, 1, targetFriend.getDisplayName(), targetFriend.getPortraitUri().toString()
                        );
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        businessCardDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                        businessCardDialog.show();
                    }
                }

                @Override
                public void onError(String errString) {

                }
            });
        } else {
            SealUserInfoManager.getInstance().getGroupsByID(conversation.getConversationTargetId(), new SealUserInfoManager.ResultCallback<Groups>() {
                @Override
                public void onSuccess(Groups bean) {
                    if (bean != null) {
                        String photoUrl = bean.getPortraitUri().toString();
                        String nickname = bean.getName();
                        businessCardDialog = DialogCreator.createBusinessCardDialog(
                                ForwardMsgActivity.this,
                                onClickListener,
                                nickname, photoUrl, 1, targetFriend.getDisplayName(), targetFriend.getPortraitUri().toString()
                        );
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        businessCardDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                        businessCardDialog.show();
                    }
                }

                @Override
                public void onError(String errString) {

                }
            });
        }
    }

    /**
     * Binds the title bar views with findViewById, so it only works after the layout has been set.
     * The switches only ever make views visible and never hide them, so false keeps the layout's
     * visibility; the centre title is set on every call.
     */
    public void setupTitleBar(
            boolean returnSwitch,
            boolean leftTitleSwitch,
            String leftTitleName,
            String titleName,
            boolean commitSwitch,
            String commitText
    ) {

        //标题栏
        //返回按钮
        returnButton = findViewById(R.id.return_btn);
        leftTitleText = findViewById(R.id.jmui_title_left);
        titleText = findViewById(R.id.jmui_title_tv);
        commitButton = findViewById(R.id.jmui_commit_btn);

        if (returnSwitch) {
            returnButton.setVisibility(View.VISIBLE);
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button closes only this screen, whereas a confirmed card send calls
                    // ActivityController.finishAll.
                    ForwardMsgActivity.this.finish();
                }
            });
        }
        if (leftTitleSwitch) {
            leftTitleText.setVisibility(View.VISIBLE);
            leftTitleText.setText(leftTitleName);
        }
        titleText.setText(titleName);

        if (commitSwitch) {
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText(commitText);
        }
    }
}
