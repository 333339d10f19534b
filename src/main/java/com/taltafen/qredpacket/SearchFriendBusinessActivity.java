/*
 * Lets the user filter their friend list by text and pick a friend, either to forward a message to
 * or to share as a contact card. initView reads the launch flags and extras, loads the friend list
 * and the conversation target into fields through asynchronous callbacks, and attaches a text
 * watcher. The watcher runs search on a thread pool and fills the list through FriendListAdapter2.
 * A tap on a row goes through onItemClick to the forward dialog or to one of two card dialogs,
 * which send a CardMessage and an optional TextMessage through RongIM and then close every
 * activity registered with ActivityController.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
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
import com.taltafen.qredpacket.util.StatusBarUtils;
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
 * 搜索好友名片 (添加到单聊、群聊)
 */
public class SearchFriendBusinessActivity extends KTBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Latest text typed. The background search reads it, onPostExecute uses it to drop stale
     * results, and the adapter uses it to choose and color each row's label.
     */
    private String searchText;
    private EditText searchEdit;
    private ListView resultList;
    private TextView noResultView;
    private LinearLayout backView;
    private LinearLayout resultLayout;
    /**
     * Only the most recently started task is kept here, so onDestroy can cancel that one.
     */
    private AsyncTask searchTask;
    private ThreadPoolExecutor searchExecutor;
    /**
     * Holds whichever card dialog is showing, so its button listener can dismiss it.
     */
    private Dialog cardDialog;

    //转发模式
    private boolean forwardMode = false;
    //分享名片模式
    private boolean cardMode = false;
    //当前会话是否为单聊（false 群聊）
    boolean isSingle, reverse;
    // 单聊 - id、好友信息(如果是陌生人发过来的名片，获取陌生人信息)
    String targetUserId;
    /**
     * Friend at the other end of a single chat. It is filled asynchronously in initView and is
     * read by both card dialogs.
     */
    Friend targetFriend;
    //群聊 - id、群信息
    String groupId;
    /**
     * Group of the current chat, filled asynchronously; showCardDialog reads its name and portrait
     * for the dialog header.
     */
    Groups group;

    String appKey;
    /**
     * Chooses how targetFriend is looked up: through UserInfoEngine3 when true, through
     * SealUserInfoManager.getFriendByID otherwise.
     */
    boolean isNotFriend;

    /**
     * Filled by the getFriends callback and scanned by search. Until it arrives, every search
     * returns no matches.
     */
    List<Friend> friendList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // The content view is set directly in onCreate instead.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_business);
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.white);
        setHeadVisibility(View.GONE);

        // Registering here lets ActivityController.finishAll, called after a card is sent, close
        // this screen too.
        ActivityController.addActivity(this);
        // The launch flags select the mode: 1 for forwarding and 2 for card sharing. Any other
        // value leaves both modes off, and row taps then do nothing.
        if (getIntent().getFlags() == 1)
            forwardMode = true;
        //跳转Flag用2表示为分享名片
        if (getIntent().getFlags() == 2) {
            cardMode = true;
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            // When reverse is true, the dialog sends targetFriend's card to the tapped friend,
            // instead of sending the tapped friend's card to the current chat.
            reverse = getIntent().getBooleanExtra("reverse", false);
            appKey = getIntent().getStringExtra("appKey");
            isNotFriend = getIntent().getBooleanExtra("isNotFriend", false);
            // A group chat needs the Groups record for the dialog header. A null record shows a
            // toast and closes the screen.
            if (!isSingle) {
                groupId = getIntent().getStringExtra("groupId");
                //打开会话-获取群名
                SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        setGroup((Groups) o);
                    }

                    // Only a non-null record is stored, so a later header falls back to empty
                    // values if the lookup fails silently through onError.
                    private void setGroup(Groups groups) {
                        if (groups != null) {
                            group = groups;
                        } else {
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
                // The sender of a card may not be a friend, so the profile comes from
                // UserInfoEngine3. It is wrapped in a Friend whose display name is set to the
                // returned name, because the dialogs read getDisplayName.
                if (isNotFriend) {
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo info) {
                            if (info != null) {
                                Friend friend = new Friend(info.getUserId(), info.getName(), info.getPortraitUri());
                                friend.setDisplayName(info.getName());
                                targetFriend = friend;
                            }
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(targetUserId);
                } else {
                    SealUserInfoManager.getInstance().getFriendByID(targetUserId, new SealUserInfoManager.ResultCallback(){

                        @Override
                        public void onSuccess(Object o) {
                            setFriend((Friend) o);
                        }

                        @Override
                        public void onError(String errString) {

                        }

                        // A null friend record shows a toast and closes the screen, since neither
                        // card dialog can be built without it.
                        private void setFriend(Friend friend) {
                            if(friend != null){
                                targetFriend = friend;
                            }else {
                                showToast("好友信息异常");
                                finish();
                            }
                        }
                    });
                }
            }
        }
        //获取好友信息
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                setFriendList((List<Friend>) o);
            }

            @Override
            public void onError(String errString) {

            }

            // A null list leaves friendList unchanged, so searches keep finding nothing.
            private void setFriendList(List<Friend> list) {
                if (list != null) {
                    friendList.addAll(list);
                }
            }
        });


        searchEdit = findViewById(R.id.ac_et_search);
        resultList = findViewById(R.id.ac_lv_friend_list_detail_info);
        noResultView = findViewById(R.id.ac_tv_search_no_results);
        backView = findViewById(R.id.ac_iv_press_back);
        resultLayout = findViewById(R.id.ac_ll_friend_list_result);
        // Core size 3 with an unbounded LinkedBlockingQueue: extra tasks wait in the queue instead
        // of starting new threads. At most three searches run at once, and the maximum of 5 is
        // never reached.
        searchExecutor = new ThreadPoolExecutor(3,//核心池的大小
                5,//线程池最大线程数
                0,//表示的是空闲线程的存活时间
                TimeUnit.MILLISECONDS,//单位是毫秒
                new LinkedBlockingQueue<Runnable>());

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new task. Earlier tasks are not cancelled; their results
                // are filtered out when they finish.
                searchText = s.toString();
                searchTask = new AsyncTask<String, Void, SearchResult>() {
                    @Override
                    protected SearchResult doInBackground(String... params) {
                        return search(searchText);
                    }

                    @Override
                    protected void onPostExecute(SearchResult searchResult) {
                        //只处理与当前输入一致的搜索结果
                        if (searchResult.getFilterStr().equals(searchText)) {
                            // Example: typing "a" then "b" queues searches for "a" and "ab". If
                            // the "a" result arrives after searchText has become "ab", the
                            // equality check ignores it.
                            List<Friend> friends = searchResult.getFriendList();
                            if (friends.size() > 0) {
                                resultLayout.setVisibility(View.VISIBLE);
                                resultList.setVisibility(View.VISIBLE);
                                // A fresh adapter is built for each result set. It reads
                                // searchText when binding rows, so labels match the current query.
                                FriendListAdapter2 adapter = new FriendListAdapter2(friends);
                                resultList.setAdapter(adapter);
                            } else {
                                resultLayout.setVisibility(View.GONE);
                                resultList.setVisibility(View.GONE);
                            }
                            if (searchText.equals("")) {
                                noResultView.setVisibility(View.GONE);
                            }
                            // An empty query hides the message. A non-empty query with no hits
                            // shows the prefix string, then the query colored #51BAF9, then the
                            // suffix; typing "abc" gives prefix + colored "abc" + suffix.
                            if (friends.size() == 0) {
                                if (searchText.equals("")) {
                                    noResultView.setVisibility(View.GONE);
                                } else {
                                    noResultView.setVisibility(View.VISIBLE);
                                    SpannableStringBuilder builder = new SpannableStringBuilder();
                                    builder.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder keyword = new SpannableStringBuilder(searchText);
                                    keyword.setSpan(new ForegroundColorSpan(Color.parseColor("#51BAF9")), 0,
                                            searchText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                    builder.append(keyword);
                                    builder.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    noResultView.setText(builder);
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
        //点击右侧清除图标时清空搜索内容
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables()[2] is the right-hand drawable. A release within twice its
                // width of the field's right edge counts as a tap on it; for example, with a right
                // edge of 1000 px and a 40 px icon, rawX from 920 onward clears the text.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() >= searchEdit.getRight()
                        - searchEdit.getCompoundDrawables()[2].getBounds().width() * 2) {
                    search("");
                    // Clearing the text fires the watcher, which runs an empty search that hides
                    // the result list and the message. Returning true consumes the release.
                    searchEdit.setText("");
                    return true;
                }
                return false;
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultList.setOnItemClickListener(this);
        searchEdit.setText(searchText);
    }

    @Override
    public void initData() {

    }

    /**
     * Pairs the filter string with the matching friends in a SearchResult, so the caller can tell
     * which query produced the result.
     */
    private SearchResult search(String filterString) {

        // Locks on the activity so searches on different pool threads scan friendList one at a
        // time.
        synchronized (this) {
            SearchResult searchResult = new SearchResult();
            List<Friend> friends = new ArrayList();
            // An empty filter returns an empty list rather than every friend.
            if (filterString.equals("")) {
                searchResult = new SearchResult();
                searchResult.setFilterStr("");
                searchResult.setFriendList(friends);
                return searchResult;
            }
            //含单引号时不做匹配
            if (filterString.contains("\'")) {
                // The result still carries the filter, so onPostExecute accepts it and shows the
                // no-results message for that text.
                searchResult = new SearchResult();
                searchResult.setFilterStr(filterString);
                searchResult.setFriendList(friends);
                return searchResult;
            }
            for (Friend friend : friendList) {
                String displayName = friend.getDisplayName();
                String name = friend.getName();
                String userId = friend.getUserId();

                String hhNo = friend.getHhNo();

                // A friend matches when any of four fields passes TextSearcher.contains with the
                // filter. The check is done once per friend, so each friend is added at most once,
                // in friendList order.
                if (TextSearcher.contains(false, displayName, filterString)
                        || TextSearcher.contains(false, name, filterString)
                        || TextSearcher.contains(false, userId, filterString)
                        || TextSearcher.contains(false, hhNo, filterString)) {
                    friends.add(friend);
                }
            }
            searchResult.setFriendList(friends);
            searchResult.setFilterStr(filterString);
            return searchResult;
        }
    }

    /**
     * Uses the given field's window token. It is called after sending, so the keyboard opened for
     * the dialog's input field does not stay up.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        // Only the last task is cancelled here. shutdownNow then interrupts running pool threads
        // and drops queued searches.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (searchExecutor != null) {
            searchExecutor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (forwardMode) {
            // Forward mode opens the forward dialog for the tapped friend, passing the screen
            // width for sizing.
            Object object = parent.getItemAtPosition(position);
            Friend friend = (Friend) object;
            //直接转发
            //发送转发消息
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            DialogCreator.createForwardMsg(mContext, dm.widthPixels, true, null, null, friend);

        } else if (cardMode) {

            Object object = parent.getItemAtPosition(position);
            // getItemAtPosition returns the adapter's item; the instanceof check skips a null
            // item.
            if (object instanceof Friend) {
                Friend friend = (Friend) object;
                if (reverse)
                    showReverseCardDialog(friend);
                else
                    showCardDialog(friend);
            }
        }
    }

    /**
     * Confirms sending the tapped friend's card to the current chat. The header shows the chat
     * target (the group or the single friend), and the body shows the tapped friend.
     */
    private void showCardDialog(final Friend friend) {
        String targetHead = null;
        String targetName = "";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;
                    // On confirm, sends a CardMessage whose extra is the JSON of CardMessageData,
                    // holding the marker "businessCard", type "0" and the friend's user id. A
                    // conversion failure is only printed, and the message then goes out without an
                    // extra.
                    case R.id.btn_sure:
                        cardDialog.dismiss();
                        //发送名片信息
                        CardMessage cardMessage= new CardMessage();
                        CardMessageData cardMsgData = new CardMessageData();
                        cardMsgData.setBusinessCard("businessCard");
                        if(friend != null){
                            cardMsgData.setType("0");
                            cardMsgData.setUserName(friend.getUserId());
                            cardMessage.setContent("推荐了一张个人名片");
                        }
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMsgData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message myMessage;
                        // The conversation follows isSingle: PRIVATE to targetUserId, or GROUP to
                        // groupId.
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
                        // Text typed in the dialog's input field, read through
                        // DialogCreator.input_edit_text, is sent as a second, separate TextMessage
                        // to the same conversation, but only when it is non-empty.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage myTextMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            if (isSingle) {
                                myMessage = Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, myTextMessage);
                            } else {
                                myMessage = Message.obtain(groupId, Conversation.ConversationType.GROUP, myTextMessage);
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
                        // Closes every registered activity, including this one, right after both
                        // sends are started. The send callbacks are not waited for.
                        ActivityController.finishAll();
                        break;
                }
            }
        };
        // The header keeps a null head and an empty name when the group or friend has not loaded
        // yet.
        if (!isSingle) {
            if (group != null) {
                targetHead = group.getPortraitUri().toString();
                targetName = group.getName();
            }
        } else {
            if (targetFriend != null) {
                targetHead = targetFriend.getPortraitUri().toString();
                targetName = targetFriend.getDisplayName();
            }
        }
        if (friend != null )
            cardDialog = DialogCreator.createBusinessCardDialog(this, listener, targetName, targetHead, 1, friend.getDisplayName(), friend.getPortraitUri().toString());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog is 80% of the screen width (1080 px gives 864 px), and its height wraps the
        // content.
        cardDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardDialog.show();
    }

    /**
     * Reverse direction: sends targetFriend's card privately to the tapped friend. The header
     * shows the tapped friend, and the card body shows targetFriend.
     */
    private void showReverseCardDialog(final Friend friend) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        cardDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        cardDialog.dismiss();
                        //发送名片信息
                        CardMessage cardMessage= new CardMessage();
                        CardMessageData cardMsgData = new CardMessageData();
                        cardMsgData.setBusinessCard("businessCard");
                        cardMsgData.setType("0");
                        // The card carries targetFriend's user id, so this runs only after
                        // targetFriend has loaded, which the check below ensures before the dialog
                        // is shown.
                        cardMsgData.setUserName(targetFriend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMsgData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        // The recipient is the tapped friend in a PRIVATE conversation, whatever
                        // isSingle says.
                        Message myMessage = Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, cardMessage);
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
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage myTextMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            // The optional text follows the card to the same private chat.
                            myMessage = Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, myTextMessage);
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
        String targetHead = "";
        String targetName = "";
        targetHead = friend.getPortraitUri().toString();
        targetName = friend.getDisplayName();
        // The dialog appears only once targetFriend has loaded; a tap before that shows nothing.
        if (targetFriend != null) {
            cardDialog = DialogCreator.createBusinessCardDialog(this, listener, targetName, targetHead, 1, targetFriend.getDisplayName(), targetFriend.getPortraitUri().toString());
            DisplayMetrics dm = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
            cardDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            cardDialog.show();
        }
    }

    /**
     * Caches a row's avatar and name views, so recycled rows skip findViewById.
     */
    class ViewHolder2 {
        SelectableRoundedImageView avatar;
        TextView nameText;
    }

    /**
     * Lists the search hits. A null list counts as empty, and an out-of-range position gives a
     * null item, which getView leaves unbound.
     */
    private class FriendListAdapter2 extends BaseAdapter {

        private List<Friend> friends;

        public FriendListAdapter2(List<Friend> friends) {
            super();
            this.friends = friends;
        }

        @Override
        public int getCount() {
            return friends != null ? friends.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return friends != null && position < friends.size() ? friends.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Friend user = (Friend) getItem(position);

            ViewHolder2 holder = null;
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = View.inflate(SearchFriendBusinessActivity.this, R.layout.item_filter_friend_list1, null);
                holder.avatar = convertView.findViewById(R.id.item_aiv_friend_image);
                holder.nameText = convertView.findViewById(R.id.item_tv_friend_name_single);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }


            if (user != null) {
                holder.nameText.setVisibility(View.VISIBLE);

                String displayName = user.getDisplayName();
                String name = user.getName();
                String userId = user.getUserId();
                //搜索hh
                String hhNo = user.getHhNo();

                // The label is the first field that contains the query, tried in the order display
                // name, name, user id, hhNo, and empty if none does. Example: display name "Tom",
                // name "Thomas", query "homa": "Tom" fails and "Thomas" matches, so the row shows
                // "Thomas".
                if (!TextSearcher.contains(false, displayName, searchText)) {
                    if (TextSearcher.contains(false, name, searchText)) {
                        displayName = name;
                    } else if (TextSearcher.contains(false, userId, searchText)) {
                        displayName = userId;
                    } else if (TextSearcher.contains(false, hhNo, searchText)){
                        displayName = hhNo;
                    }else {
                        displayName = "";
                    }
                }
                ShowImageUtils.showImageViewNormal(mContext,holder.avatar,user.getPortraitUri().toString());
                // getColoredName receives the query and the chosen label, so the text shown is
                // always the field that matched, or empty.
                holder.nameText.setText(CharacterParser.getInstance().getColoredName(searchText, displayName));

            }
            return convertView;

        }
    }
}
