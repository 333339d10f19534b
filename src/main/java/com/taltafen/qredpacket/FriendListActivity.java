/*
 * Shows the user's friends in a sticky-header list sorted with PinyinComparator, and acts on a
 * tapped friend according to the mode the launching intent's flags select: flag value 1 forwards,
 * 4 shares and 2 sends a business card. initView loads the friends asynchronously, fills in each
 * friend's letters, sorts them and only then builds the adapter. In card mode it also starts an
 * async lookup of the target group or user into shared fields, which the two card dialogs read
 * later. A confirmed card dialog sends a CardMessage, then any text typed in DialogCreator's
 * shared input field, and then calls ActivityController.finishAll().
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.pinyin.PinyinComparator;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.adapter.FriendListAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendListActivity extends KTBaseActivity {
    private ImageButton returnButton;
    private TextView titleLeftView;
    public Button commitButton;
    private TextView titleTv;
    private StickyListHeadersListView friendListView;
    private LinearLayout searchHeader;
    private FriendListAdapter adapter;
    private Dialog dialog;
    /**
     * Filled once by the getFriends callback, then sorted in place and handed to the adapter, so
     * the adapter and the click handler see the same order.
     */
    private List<Friend> friends = new ArrayList<Friend>();
    /**
     * The three mode flags are set in initView from exact intent flag values, and the item click
     * tests them in the order forward, share, card.
     */
    private boolean forwardMode = false;
    private boolean businessCardMode = false;
    private boolean shareMode = false;
    String shareType = "";
    /**
     * isSingle picks a private target (targetUserId) over a group target (groupId), reverse picks
     * showSingleCardDialog over showCardDialog, and isNotFriend picks the UserInfoEngine3 lookup
     * over the friend database lookup.
     */
    boolean isSingle, reverse, isNotFriend;
    String targetUserId, groupId, appKey;
    /**
     * group and targetFriend stay null until their async lookups in initView return, and the card
     * dialogs read whatever is there at tap time.
     */
    Groups group;
    Friend targetFriend;

    /**
     * Upper-cases only an ASCII lowercase first letter by subtracting 32 from its char code, so
     * "zhang" becomes "Zhang", while "Zhang", "3abc" or a non-Latin first character come back
     * unchanged. A null or empty input returns "#".
     */
    private String capitalize(String string) {
        String letter;
        if (!TextUtils.isEmpty(string)) {
            char c = string.charAt(0);
            if (c >= 'a' && c <= 'z') {
                c -= 32;
            }
            // Adding "" turns the single char into a String, so the builder starts with the one
            // character and the rest of the input is appended after it.
            StringBuilder sb = new StringBuilder(c + "");
            if (string.length() > 1) {
                sb.append(string.substring(1, string.length()));
            }

            letter = sb.toString();
        } else {
            letter = "#";
        }

        return letter;

    }

    /**
     * Sets each friend's letters from the display-name spelling when the friend has a display
     * name, otherwise from the name spelling. setFriends calls it after adding the loaded friends
     * and before sorting them.
     */
    private void assignLetters() {
        for (Friend friend : friends) {
            if (friend.isExitsDisplayName()) {
                friend.setLetters(capitalize(friend.getDisplayNameSpelling()));
            } else {
                friend.setLetters(capitalize(friend.getNameSpelling()));
            }
        }
    }
    /**
     * Hides the soft keyboard through the window token of the given input. The card dialogs pass
     * DialogCreator's shared input field after sending.
     */
    private void hideKeyboard(EditText inputView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0); //强制隐藏键盘
    }
    /**
     * Sends targetFriend's card to the tapped friend in a private conversation, which is the
     * reverse of showCardDialog. The dialog is only built when targetFriend has been loaded; until
     * then a tap shows nothing.
     */
    private void showSingleCardDialog(final Friend friend) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;

                    // Confirming builds a card of type "0" whose user name is targetFriend's id.
                    // If JSON serialization throws, the stack trace is printed and the card is
                    // sent without its extra.
                    case R.id.btn_sure:
                        dialog.dismiss();
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData data = new CardMessageData();
                        data.setBusinessCard("businessCard");
                        data.setType("0");
                        data.setUserName(targetFriend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");

                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message myMessage = null;
                        // The recipient is always the tapped friend, as a private conversation,
                        // whatever isSingle holds.
                        myMessage = Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, cardMessage);
                        // The send callbacks are empty, so the code goes on to the text message
                        // and finishAll without waiting for, or reacting to, the send result.
                        RongIM.getInstance().sendMessage(myMessage, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {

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
                        // A second, plain text message follows only when the dialog's shared input
                        // field is non-empty; it goes to the same private recipient.
                        if ( !StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())){
                            TextMessage text = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            myMessage = Message.obtain(friend.getUserId(),Conversation.ConversationType.PRIVATE, text);
                            RongIM.getInstance().sendMessage(myMessage, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {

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
                        // Runs right after both sends are queued, whether or not they succeed.
                        ActivityController.finishAll();
                        break;
                }
            }
        };
        // The tapped friend's portrait and display name fill the dialog's main title and image;
        // targetFriend's fill the card part, with 2 as the mode argument where showCardDialog
        // passes 1.
        String  url = friend.getPortraitUri().toString();
        String  title = friend.getDisplayName();

        if (targetFriend != null){
            dialog = DialogCreator.createBusinessCardDialog(FriendListActivity.this, listener, title, url,2, targetFriend.getDisplayName(), targetFriend.getPortraitUri().toString());
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The dialog is sized to 80% of the screen width, cast down to an int, e.g. 1080 px
            // wide gives 864 px, with its height wrapping the content.
            dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        }
    }
    /**
     * Sends the tapped friend's card to targetUserId as a private message when isSingle is true,
     * otherwise to groupId as a group message, and shows the target group or user in the dialog
     * header.
     */
    private void showCardDialog(final Friend friend) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;

                    case R.id.btn_sure:
                        dialog.dismiss();
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData data = new CardMessageData();
                        data.setBusinessCard("businessCard");
                        // With a null friend the extra carries only the businessCard marker, with
                        // no type or user name.
                        if (friend != null){
                            data.setType("0");
                            data.setUserName(friend.getUserId());
                            cardMessage.setContent("推荐了一张个人名片");
                        }

                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message myMessage = null;
                        // The same isSingle choice is made again below for the text message, so
                        // both messages always go to the same conversation.
                        if (isSingle) {
                            myMessage = Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, cardMessage);
                        } else {
                            myMessage = Message.obtain(groupId, Conversation.ConversationType.GROUP, cardMessage);
                        }
                        RongIM.getInstance().sendMessage(myMessage, "收到一条名片消息", null, new IRongCallback.ISendMessageCallback() {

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
                        if ( !StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())){
                            TextMessage text = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            if (isSingle) {
                                myMessage = Message.obtain(targetUserId,Conversation.ConversationType.PRIVATE, text);
                            }else{
                                myMessage = Message.obtain(groupId,Conversation.ConversationType.GROUP, text);
                            }
                            RongIM.getInstance().sendMessage(myMessage, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {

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
                }
            }
        };
        // The header stays "" with a null url when the group or target friend lookup has not
        // returned yet.
        String title = "";
        String url = null;
        if ( !isSingle){
            if (group != null){
                url = group.getPortraitUri().toString();
                title = group.getName();
            }
        }else{
            if (targetFriend != null){
                url = targetFriend.getPortraitUri().toString();
                title = targetFriend.getDisplayName();
            }
        }
        // The dialog is only created for a non-null friend, and the code below then sizes and
        // shows it.
        if (friend != null){
            dialog = DialogCreator.createBusinessCardDialog(FriendListActivity.this, listener, title, url,1, friend.getDisplayName(), friend.getPortraitUri().toString());
        }

        DisplayMetrics dm = new DisplayMetrics();
        // The width is 80% of the screen, e.g. 720 px gives 576 px.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Binds the title bar views; the return button finishes this activity. Parts whose flag is
     * false keep the visibility they have in the layout, and the title text is always set, even to
     * "".
     */
    public  void initTitleBar(boolean isShowLeftBtn, boolean isShowLeftTv,String leftTvText,String TitleText,boolean isShowRightBtn,String rightBtnText) {
        returnButton =  findViewById(R.id.return_btn);
        titleLeftView =  findViewById(R.id.jmui_title_left);
        titleTv =  findViewById(R.id.jmui_title_tv);
        commitButton =  findViewById(R.id.jmui_commit_btn);
        if (isShowLeftBtn){
            returnButton.setVisibility(View.VISIBLE);
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        if (isShowLeftTv){
            titleLeftView.setVisibility(View.VISIBLE);
            titleLeftView.setText(leftTvText);
        }
        titleTv.setText(TitleText);
        if (isShowRightBtn){
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText(rightBtnText);
        }
    }
    @Override
    protected int getLayoutId() {
        // Returns 0; the screen's layout comes from the setContentView call in onCreate.
        return 0;
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext,R.color.actionbar_bg_new);
        setHeadVisibility(View.GONE);
        // Registering here lets the finishAll call after a card is sent close this screen too.
        ActivityController.addActivity(this);
        initTitleBar(true,true,"好友","",false,"");
        // The header layout is inflated without a parent, and only its search_title view is
        // attached to the list as a header.
        View v = LayoutInflater.from(this).inflate(R.layout.conversation_head_view,null);
        friendListView =  findViewById(R.id.friend_listView);
        searchHeader = v.findViewById(R.id.search_title);
        friendListView.addHeaderView(searchHeader);

        // Runs before the intent flags below are read, so the mode values the adapter receives
        // depend on when this callback fires relative to those checks. An error is ignored and
        // leaves the list without an adapter.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                setFriends((List<Friend>) o);
            }

            @Override
            public void onError(String errString) {

            }

            public void setFriends(List<Friend> friendList) {
                if (friendList != null){
                    friends.addAll(friendList);
                    assignLetters();
                    // Sorting happens after assignLetters, so every friend has its letters filled
                    // in before PinyinComparator orders the list.
                    Collections.sort(friends, PinyinComparator.getInstance());
                    // The adapter gets the mode flags, targetFriend, group and isSingle as they
                    // are at this moment, plus the intent; fields set later by the other lookups
                    // are not passed again.
                    adapter = new FriendListAdapter(mContext, friends, forwardMode,businessCardMode, targetFriend, group, isSingle, getIntent());
                    friendListView.setAdapter(adapter);

                }
            }
        });

        // Flags are compared for exact equality, so only the values 1, 4 and 2 select a mode; any
        // other value leaves all three modes off and a tap does nothing.
        if (getIntent().getFlags() == 1){
            forwardMode = true;
        }
        if (getIntent().getFlags() == 4){
            shareMode = true;
            shareType = getIntent().getStringExtra("type");
        }
        if (getIntent().getFlags() == 2){
            businessCardMode = true;
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            // The default is the field's current value, which is false on a fresh activity.
            reverse = getIntent().getBooleanExtra("reverse", reverse);
            appKey = getIntent().getStringExtra("appKey");
            isNotFriend = getIntent().getBooleanExtra("isNotFriend", false);
            if ( !isSingle){
                groupId = getIntent().getStringExtra("groupId");
                //查找指定群
                SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        setGroup((Groups) o);
                    }

                    @Override
                    public void onError(String errString) {
                    }

                    public void setGroup(Groups groups) {
                        if (groups != null){
                            group = groups;
                        }else {
                            showToast("群信息异常");
                            finish();
                        }
                    }
                });
            }else{
                targetUserId = getIntent().getStringExtra("userId");
                if (isNotFriend) {
                    /**
                     * 通过 userId 获取自己需要的用户信息。
                     */
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(io.rong.imlib.model.UserInfo result) {
                            if (result != null){
                                Friend friend = new Friend(result.getUserId(), result.getName(), result.getPortraitUri());
                                friend.setDisplayName(result.getName());
                                targetFriend = friend;
                            }
                        }
                    });

                    UserInfoEngine3.getInstance(mContext).startEngine(targetUserId);
                }else {
                    //查找指定好友
                    SealUserInfoManager.getInstance().getFriendByID(targetUserId, new SealUserInfoManager.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            setFriend((Friend) o);
                        }

                        @Override
                        public void onError(String errString) {
                            showToast("好友信息异常");
                            finish();
                        }

                        public void setFriend(Friend friend) {
                            if (friend != null){
                                targetFriend = friend;
                            }else{
                                showToast("好友信息异常");
                                finish();
                            }
                        }
                    });
                }
            }
        }

        // Each mode reads the tapped Friend through the adapter view. Forward and share both hand
        // it to DialogCreator along with the screen width in pixels, and card mode opens one of
        // the two card dialogs depending on reverse.
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (forwardMode) {
                   Friend friend = (Friend) parent.getItemAtPosition(position);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    DialogCreator.createForwardMsg(mContext, dm.widthPixels, true, null, null, friend);

                }else if (shareMode){
                    Friend friend = (Friend) parent.getItemAtPosition(position);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    DialogCreator.createShareMsg(mContext, dm.widthPixels, true, null, null, friend,shareType);
                }else if (businessCardMode){
                    Friend friend = (Friend) parent.getItemAtPosition(position);
                    if (reverse){
                        showSingleCardDialog(friend);
                    }else{
                        showCardDialog(friend);
                    }
                }

            }
        });
        // The search screen gets the same isSingle, userId and groupId extras. Flag 1 is passed on
        // as is; every other flag, share mode included, becomes 2 together with the reverse extra.
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendListActivity.this,SearchFriendBusinessActivity.class);
                intent.putExtra("isSingle", getIntent().getBooleanExtra("isSingle", false));
                intent.putExtra("userId", getIntent().getStringExtra("userId"));
                intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                if (getIntent().getFlags() == 1){
                    intent.setFlags(1);
                }else{
                    intent.setFlags(2);
                    intent.putExtra("reverse", getIntent().getBooleanExtra("reverse",false));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here rather than through getLayoutId, which returns 0.
        setContentView(R.layout.activity_friend_list);
    }
}
