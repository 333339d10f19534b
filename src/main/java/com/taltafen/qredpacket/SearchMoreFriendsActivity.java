/*
 * Lets the user search their friend list by typed text and then act on the chosen friend: forward
 * a message, share content, send a business card, or open a private chat. initView first loads
 * every friend into allFriends. It then reads intent flags and, in business-card mode, loads the
 * target group or user. Each text change runs searchFriends on a thread pool through an AsyncTask,
 * and the matches are shown only if they were computed for the current filterString. Row clicks
 * pick one action from the flags, and the card dialogs send a CardMessage plus an optional text
 * note before calling ActivityController.finishAll.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.CardMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.SearchResult;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.CharacterParser;
import com.taltafen.qredpacket.util.query.TextSearcher;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnItemClickListener so that taps on result rows, registered at the end of initView,
 * reach onItemClick.
 */
public class SearchMoreFriendsActivity extends KTBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled only by the getFriends callback in initView and read by searchFriends. It is never
     * cleared, so a second successful callback would add every friend again.
     */
    private ArrayList<Friend> allFriends = new ArrayList<>();

    /**
     * Starts as the intent's "filterString" extra and is overwritten on every text change.
     * showResult compares against it to drop stale results, and the adapter uses it to choose and
     * highlight the displayed field.
     */
    private String filterString;
    private EditText searchEdit;
    private ListView friendListView;
    private TextView noResultView;

    /**
     * Holds only the most recently started search, so onDestroy can cancel just that one task.
     */
    private AsyncTask searchTask;
    /**
     * Created in initView and shut down in onDestroy. handleFriends checks isShutdown so friends
     * that arrive after destruction are ignored.
     */
    private ThreadPoolExecutor searchExecutor;
    private LinearLayout backButton;
    private LinearLayout resultLayout;
    /**
     * Click-behaviour flags read from the intent. onItemClick tests forwardMsg, then shareMsg,
     * then businessCard, so the first true flag wins.
     */
    private boolean forwardMsg;
    private boolean businessCard;
    private boolean shareMsg;


    /**
     * The card dialog most recently built by showFriendCardDialog or showCardDialog; both click
     * listeners dismiss whatever this field holds at click time.
     */
    private Dialog cardDialog;
    /**
     * isSingle decides whether the card conversation is a user (targetUserId, targetFriend) or a
     * group (targetGroupId, targetGroup). reverse routes clicks to showFriendCardDialog.
     * isNotFriend makes the user lookup go through UserInfoEngine3. type is passed unchanged to
     * createShareMsg.
     */
    String targetGroupId;
    String targetUserId;
    boolean reverse;
    Groups targetGroup;
    Friend targetFriend;
    boolean isSingle;
    boolean isNotFriend;
    String type = "";


    /**
     * Returns 0 because onCreate sets the layout itself with setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set here, after super.onCreate, so the findViewById calls in
        // initView can resolve the search views.
        setContentView(R.layout.activity_search_more_friends1);

    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        // Registers this activity with ActivityController, whose finishAll is called after a card
        // is sent.
        ActivityController.addActivity(this);
        // Friends arrive through a callback. Until it fires, allFriends is empty and every search
        // returns no matches.
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {


            @Override
            public void onSuccess(List<Friend> result) {
                handleFriends(result);
            }

            public void handleFriends(List<Friend> result) {
                // Null results are ignored, as are results arriving after onDestroy has shut the
                // executor down.
                if (result != null && !searchExecutor.isShutdown()){
                    allFriends.addAll(result);

                    // Setting the text fires onTextChanged, which reruns the search now that
                    // allFriends holds data. This is what shows results for a filter passed in
                    // through the intent.
                    searchEdit.setText(filterString);
                }
            }

            // Load errors are ignored, so the list stays empty.
            @Override
            public void onError(String errString) {

            }
        });


        Intent i = getIntent();
        filterString = i.getStringExtra("filterString");
        forwardMsg = i.getBooleanExtra("forwardMsg", false);
        businessCard = i.getBooleanExtra("businessCard", false);
        shareMsg = i.getBooleanExtra("shareMsg", false);
        type = getIntent().getStringExtra("type");
        // Target lookups are needed only in business-card mode; the other modes never read these
        // fields.
        if (businessCard){
            isSingle = getIntent().getBooleanExtra("isSingle",false);
            reverse = getIntent().getBooleanExtra("reverse", false);
            isNotFriend = getIntent().getBooleanExtra("isNotFriend",false);
            if (!isSingle){
                targetGroupId = getIntent().getStringExtra("groupId");
                // A null group shows a toast and finishes the activity. An error leaves
                // targetGroup null, so the card dialog header then shows no name or portrait.
                SealUserInfoManager.getInstance().getGroupsByID(targetGroupId, new SealUserInfoManager.ResultCallback<Groups>() {
                    @Override
                    public void onSuccess(Groups groups) {
                        handleGroup(groups);
                    }

                    private void handleGroup(Groups groups) {
                        if (groups != null){
                            targetGroup = groups;
                        }else {
                            showToast("群信息异常");
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errString) {

                    }
                });
            }else {
                targetUserId = getIntent().getStringExtra("userId");
                if (isNotFriend){
                    // The listener is set before startEngine so the result has a receiver. A null
                    // result leaves targetFriend null.
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo result) {
                            if (result != null){
                                // Builds a Friend from the looked-up UserInfo and uses the user's
                                // name as the display name, because the card dialogs read
                                // getDisplayName.
                                Friend f = new Friend(result.getUserId(),result.getName(),result.getPortraitUri());
                                f.setDisplayName(result.getName());
                                targetFriend = f;
                            }
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(targetUserId);
                }else {
                    // Unlike the group lookup, both a null friend and an error finish the activity
                    // with a toast.
                    SealUserInfoManager.getInstance().getFriendByID(targetUserId, new SealUserInfoManager.ResultCallback<Friend>() {

                        @Override
                        public void onSuccess(Friend friend) {
                            handleFriend(friend);
                        }

                        private void handleFriend(Friend friend) {
                            if (friend != null){
                                targetFriend = friend;
                            }else {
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
        }
        searchEdit = findViewById(R.id.ac_et_search);
        friendListView = findViewById(R.id.ac_lv_friend_list_detail_info);
        noResultView = findViewById(R.id.ac_tv_search_no_results);
        backButton = findViewById(R.id.ac_iv_press_back);
        resultLayout = findViewById(R.id.ac_ll_friend_list_result);
        // Has 3 core threads, at most 5, and an unbounded LinkedBlockingQueue. With an unbounded
        // queue, ThreadPoolExecutor never grows past its core size, so at most 3 searches run at
        // once. searchFriends is synchronized anyway, so they execute one at a time.
        searchExecutor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                filterString = s.toString();
                searchTask = new AsyncTask<String, Void, SearchResult>() {
                    @Override
                    protected SearchResult doInBackground(String... params) {
                        return searchFriends(filterString);
                    }

                    @Override
                    protected void onPostExecute(SearchResult result) {
                        showResult(result);
                    }

                    private void showResult(SearchResult result) {
                        // Drops outdated results. If typing "a" then "ab" lets the "a" search
                        // finish last, its filterStr "a" no longer equals "ab" and it is not
                        // shown.
                        if (result.getFilterStr().equals(filterString)) {
                            List<Friend> friendList = result.getFriendList();
                            // Any match shows the list with a fresh adapter; no match hides both
                            // the list and its container.
                            if (friendList.size() > 0) {
                                resultLayout.setVisibility(View.VISIBLE);
                                friendListView.setVisibility(View.VISIBLE);
                                FriendFilterAdapter friendFilterAdapter = new FriendFilterAdapter(friendList);
                                friendListView.setAdapter(friendFilterAdapter);
                            } else {
                                resultLayout.setVisibility(View.GONE);
                                friendListView.setVisibility(View.GONE);
                            }
                            if (filterString.equals("")) {
                                noResultView.setVisibility(View.GONE);

                            }
                            // With no matches, the "no result" text appears only for non-empty
                            // input, so clearing the box shows nothing at all.
                            if (friendList.size() == 0) {
                                if (filterString.equals("")) {
                                    noResultView.setVisibility(View.GONE);
                                } else {
                                    noResultView.setVisibility(View.VISIBLE);
                                    // Builds prefix string + filter text + suffix string. The
                                    // colour span covers the whole filter, e.g. "abc" gets span
                                    // 0..3.
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                    spannableStringBuilder.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder coloredFilter = new SpannableStringBuilder(filterString);
                                    coloredFilter.setSpan(new ForegroundColorSpan(Color.parseColor("#51BAF9")), 0, filterString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    spannableStringBuilder.append(coloredFilter);
                                    spannableStringBuilder.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    noResultView.setText(spannableStringBuilder);
                                }
                            } else {
                                noResultView.setVisibility(View.GONE);
                            }
                        }
                    }
                }.executeOnExecutor(searchExecutor, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean handled = false;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // touch on the right drawable clears the search
                    if (motionEvent.getRawX() >= (searchEdit.getRight() - searchEdit.getCompoundDrawables()[2].getBounds().width() * 2)) {
                        // This result is discarded; setText("") triggers the watcher, and that
                        // search empties the visible list.
                        searchFriends("");
                        searchEdit.setText("");
                        handled = true;
                    }
                }
                // Returning false for other touches keeps normal EditText focus and cursor
                // handling.
                return handled;
            }

        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        friendListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onDestroy() {
        // Only the latest task is cancelled. cancel(true) stops onPostExecute from running for it.
        if (this.searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (searchExecutor != null) {
            // shutdownNow interrupts running searches and drops queued ones; later
            // executeOnExecutor calls would be rejected.
            searchExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Synchronized on the activity, so concurrent pool threads search one at a time. An empty
     * filter, or one containing an apostrophe, yields an empty list with no scan. Otherwise, a
     * friend matches when TextSearcher.contains accepts the display name, name, user id or HhNo,
     * and matches keep the order of allFriends. filterStr is set so showResult can detect
     * staleness.
     */
    private synchronized SearchResult searchFriends(String filterString) {
        List<Friend> tempFriendList = new ArrayList<>();
        SearchResult result = new SearchResult();
        if (filterString.equals("")) {
            result = new SearchResult();
            result.setFilterStr("");
            result.setFriendList(tempFriendList);
        } else if (filterString.contains("'")) {
            result = new SearchResult();
            result.setFilterStr(filterString);
            result.setFriendList(tempFriendList);
        } else {
            for (Friend item : allFriends) {
                if (TextSearcher.contains(false, item.getDisplayName(), filterString) ||
                        TextSearcher.contains(false, item.getName(), filterString)
                        || TextSearcher.contains(false, item.getUserId(), filterString) || TextSearcher.contains(false, item.getHhNo(), filterString)) {
                    tempFriendList.add(item);
                }
            }
            result.setFriendList(tempFriendList);
            result.setFilterStr(filterString);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Goes through FriendFilterAdapter.getItem, which returns null out of range. The
        // instanceof check then skips the click.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Friend) {
            Friend selectedFriend = (Friend) item;
            if (forwardMsg) {
                // Screen width in pixels is passed to the forward dialog so it can size itself.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                DialogCreator.createForwardMsg(this, dm.widthPixels, true, null, null, selectedFriend);
            } else if (shareMsg) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Same as forwarding, but also passes the intent's type extra to the share dialog.
                DialogCreator.createShareMsg(this, dm.widthPixels, true, null, null, selectedFriend,type);
            } else if (businessCard) {
                // reverse sends the target user's card to the tapped friend; otherwise the tapped
                // friend's card goes to the target conversation.
                if (reverse) {
                    showFriendCardDialog(getIntent(), selectedFriend);
                } else {
                    showCardDialog(getIntent(), null, selectedFriend);
                }
            } else {
                // With no mode flag set, a tap opens a private chat with that friend.
                RongIM.getInstance().startPrivateChat(mContext, selectedFriend.getUserId(), selectedFriend.getDisplayName());
            }
        }

    }

    /**
     * Recommends targetFriend to selectedFriend in a private chat. The dialog header shows the
     * selected friend and passes targetFriend as the card contents with variant 2. If targetFriend
     * has not loaded yet, nothing is shown and the tap has no effect. The intent parameter is not
     * read.
     */
    public void showFriendCardDialog(Intent intent, Friend selectedFriend) {
        View.OnClickListener onCardClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        // Cancel only dismisses; the activity stays open for another pick.
                        cardDialog.dismiss();
                        break;
                    case R.id.btn_sure: {
                        cardDialog.dismiss();
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData data = new CardMessageData();
                        data.setBusinessCard("businessCard");
                        // Type "0" marks a personal card, carrying only the user id;
                        // showCardDialog uses "1" for group cards.
                        data.setType("0");
                        data.setUserName(targetFriend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");
                        try {
                            // If JSON conversion throws, the extra stays unset and the card is
                            // still sent without it.
                            cardMessage.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }

                        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(selectedFriend.getUserId(), Conversation.ConversationType.PRIVATE, cardMessage);
                        // All send callbacks are empty, so delivery failures are silent and the
                        // flow continues.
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
                        // The optional note is read from DialogCreator's static input_edit_text,
                        // which the card dialog is expected to provide. It is sent as a separate
                        // text message after the card, only when non-empty.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message mMessage = Message.obtain(selectedFriend.getUserId(), Conversation.ConversationType.PRIVATE, textMessage);
                            RongIM.getInstance().sendMessage(mMessage, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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

                        // The keyboard is hidden before finishAll so it does not stay on screen
                        // over the next activity.
                        hideSoftKeyboard(DialogCreator.input_edit_text);
                        ActivityController.finishAll();
                        break;
                    }
                }
            }
        };
        String mPortraitUrl = selectedFriend.getPortraitUri().toString();
        String userName = selectedFriend.getDisplayName();
        if (targetFriend != null) {
            String friendName = targetFriend.getDisplayName();
            String friendPortraitUrl = targetFriend.getPortraitUri().toString();
            cardDialog = DialogCreator.createBusinessCardDialog(mContext, onCardClickListener, userName, mPortraitUrl, 2, friendName, friendPortraitUrl);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Dialog width is 80% of the screen width, truncated to int: 1080 px gives 864. Height
            // wraps the content.
            cardDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            cardDialog.show();
        }
    }

    /**
     * Sends a card for selectedFriend, or for selectedGroup when selectedFriend is null, to the
     * target conversation. That is a private chat with targetUserId when isSingle, otherwise the
     * group targetGroupId. This activity always passes a null group, so the friend branch is the
     * one taken here. The intent parameter is not read.
     */
    public void showCardDialog(Intent intent, Groups selectedGroup, Friend selectedFriend) {
        View.OnClickListener onCardClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cardDialog.dismiss();


                        break;
                    case R.id.btn_sure: {
                        cardDialog.dismiss();
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData data = new CardMessageData();
                        data.setBusinessCard("businessCard");
                        // A friend card carries type "0" and the user id. A group card carries
                        // type "1", the group id and its bulletin as the description.
                        if (selectedFriend != null) {
                            data.setType("0");
                            data.setUserName(selectedFriend.getUserId());
                            cardMessage.setContent("推荐了一张个人名片");
                        } else {
                            data.setType("1");
                            data.setGid(selectedGroup.getGroupsId());
                            data.setDesc(selectedGroup.getBulletin());
                            cardMessage.setContent("推荐了一张群名片");
                        }
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(data));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        io.rong.imlib.model.Message message = null;
                        // isSingle, read from the intent, picks both the target id and the
                        // conversation type.
                        if (isSingle) {
                            message = io.rong.imlib.model.Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, cardMessage);
                        } else {
                            message = io.rong.imlib.model.Message.obtain(targetGroupId, Conversation.ConversationType.GROUP, cardMessage);
                        }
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
                        // The note goes to the same conversation as the card, chosen by the same
                        // isSingle test.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            io.rong.message.TextMessage textMessage = io.rong.message.TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message mMessage = null;
                            if (isSingle) {
                                mMessage = Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, textMessage);
                            } else {
                                mMessage = Message.obtain(targetGroupId, Conversation.ConversationType.GROUP, textMessage);
                            }
                            RongIM.getInstance().sendMessage(mMessage, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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

                        hideSoftKeyboard(DialogCreator.input_edit_text);
                        ActivityController.finishAll();
                        break;
                    }
                }
            }
        };
        // The header describes the conversation receiving the card. If the target has not loaded,
        // the URL stays null and the name empty.
        String mPortraitUrl = null;
        String userName = "";
        if (isSingle) {
            if (targetFriend != null) {
                mPortraitUrl = targetFriend.getPortraitUri().toString();
                userName = targetFriend.getDisplayName();
            }
        } else {
            if (targetGroup != null) {
                mPortraitUrl = targetGroup.getPortraitUri().toString();
                userName = targetGroup.getName();
            }
        }
        // Variant 1 is used for a group card and 2 for a friend card; each shows that card's name
        // and portrait.
        if (selectedFriend == null) {
            String tempName = selectedGroup.getName();
            String tempPortraitUrl = selectedGroup.getPortraitUri().toString();
            cardDialog = DialogCreator.createBusinessCardDialog(mContext, onCardClickListener, userName, mPortraitUrl, 1, tempName, tempPortraitUrl);
        } else {
            String tempName = selectedFriend.getDisplayName();
            String tempPortraitUrl = selectedFriend.getPortraitUri().toString();
            cardDialog = DialogCreator.createBusinessCardDialog(mContext, onCardClickListener, userName, mPortraitUrl, 2, tempName, tempPortraitUrl);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        cardDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.show();
    }

    /**
     * Passing the EditText's window token closes the keyboard attached to that window; flag 0
     * requests no special hide behaviour.
     */
    private void hideSoftKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Wraps one search result list. showResult builds a new adapter for every accepted result
     * instead of updating this one.
     */
    private class FriendFilterAdapter extends BaseAdapter {

        private List<Friend> friends;

        public FriendFilterAdapter(List<Friend> friends) {
            this.friends = friends;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows no rows.
            if (friends != null) {
                return friends.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null, which onItemClick filters out with instanceof.
            if (friends != null && position < friends.size()) {
                return friends.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since Friend objects are not given a separate
            // numeric id here.
            return position;
        }

        /**
         * Recycles rows with ViewHolder2 stored in the view tag, so findViewById runs only when a
         * row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder2;
            Friend friend = (Friend)getItem(position);
            if (convertView == null) {
                viewHolder2 = new SearchMoreFriendsActivity.ViewHolder2();
                convertView = View.inflate(SearchMoreFriendsActivity.this, R.layout.item_filter_friend_list1, null);
                viewHolder2.avatar = convertView.findViewById(R.id.item_aiv_friend_image);
                viewHolder2.nameText = convertView.findViewById(R.id.item_tv_friend_name_single);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (SearchMoreFriendsActivity.ViewHolder2)convertView.getTag();
            }
            if (friend != null) {
                viewHolder2.nameText.setVisibility(View.VISIBLE);
                String name = friend.getDisplayName();
                String forName = friend.getName();
                String forId = friend.getUserId();
                String forHHId = friend.getHhNo();
                // Shows the first field that matched, checked in the same order as searchFriends:
                // display name, name, user id, HhNo. For example, filter "123" matching only the
                // user id shows the user id. If none matches under the current filterString, the
                // name is blank.
                if (!TextSearcher.contains(false, name, filterString)) {
                    if (TextSearcher.contains(false, forName, filterString)) {
                        name = forName;
                    } else {
                        if (TextSearcher.contains(false, forId, filterString)) {
                            name = forId;
                        } else {
                            if (TextSearcher.contains(false, forHHId, filterString)) {
                                name = forHHId;
                            } else {
                                name = "";
                            }
                        }
                    }
                }
                // Loads the avatar from the friend's portrait URI on every bind, so a recycled row
                // gets the new friend's image.
                ShowImageUtils.showImageViewNormal(mContext, viewHolder2.avatar, friend.getPortraitUri().toString());
                // CharacterParser.getColoredName highlights the filter within the chosen field,
                // using the current filterString rather than the string the search ran with.
                viewHolder2.nameText.setText(CharacterParser.getInstance().getColoredName(filterString, name));
            }
            return convertView;
        }
    }

    /**
     * Caches the avatar and name views of one inflated row.
     */
    class ViewHolder2 {
        SelectableRoundedImageView avatar;
        TextView nameText;
    }
}
