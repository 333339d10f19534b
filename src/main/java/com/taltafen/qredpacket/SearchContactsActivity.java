/*
 * Runs an incremental contact search over the signed-in user's friends and groups, then sends the
 * chosen entry on to one of several follow-up actions. The friend and group lists are loaded once
 * into memory when the view is set up. Every text change starts a background search on a small
 * thread pool. Results are applied on the UI thread only if they still match the latest text, and
 * each list shows at most three matches plus a "more" entry. The launching intent's flags value
 * picks what a tapped row does: forward a message, share a business card, share content, or open a
 * chat.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Search screen whose row behaviour depends on the flags of the intent that started it; it
 * registers itself with ActivityController so that sending a card can close it along with the
 * other registered screens.
 */
public class SearchContactsActivity extends KTBaseActivity {
    private TextView noResultText;
    private EditText searchEditText;
    private CharacterParser characterParser;
    /**
     * Matches currently shown in the friend list; a new list is made on each keystroke and
     * refilled by applySearchResult.
     */
    private ArrayList<Friend> filteredFriends;
    private ArrayList<Groups> filteredGroups;

    private ListView filteredFriendList;
    private LinearLayout filteredFriendLayout;

    private ListView filteredGroupList;
    private LinearLayout filteredGroupLayout;

    /**
     * Most recently started search task; it is only kept so onDestroy can cancel it.
     */
    private AsyncTask searchTask;
    /**
     * Runs the background searches; it is built at the end of initView, before any typing can
     * reach the text watcher that uses it.
     */
    private ThreadPoolExecutor searchExecutor;

    /**
     * Latest text in the search box, set on every text change. It is used to drop late results, to
     * colour the matched part of names, and as the starting query passed to the "more" screens.
     */
    private String filterString;
    private LinearLayout moreFriendsLayout;
    private LinearLayout moreGroupsLayout;
    private LinearLayout backLayout;
    /**
     * Filled by the adapters with the label shown for each row, keyed by the row's id (user id for
     * friends, group user id for groups).
     */
    private Map<String, String> friendNameMap = new HashMap<>();
    private Map<String, String> groupNameMap = new HashMap<>();

    /**
     * Target of the card-sharing mode (flags 2): the friend or group loaded from the intent's
     * "userId" or "groupId". They stay null until their lookup callback has run.
     */
    Friend targetFriend;
    String targetUserId;
    Groups targetGroup;
    String targetGroupId;
    private ScrollView searchScrollView;
    private TextView noConnectText;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Card-sharing options read from the intent in setupItemClicks: isSingle picks a private or
     * group target, reverse sends the target's own card to the tapped row, and isNotFriend loads
     * the target through UserInfoEngine3 instead of the friend store.
     */
    boolean isSingle;
    boolean reverse;
    /**
     * One dialog field is shared by both card dialogs, so the click listeners can dismiss
     * whichever dialog is open.
     */
    private Dialog businessCardDialog;
    boolean isNotFriend;
    /**
     * Cleared in onPause; search builds its own local list of the same name and does not read this
     * field.
     */
    private List<Friend> friendsToSearch = new ArrayList<>();
    /**
     * In-memory copies of every friend and group, filled by the loaders in initView; each search
     * scans only what has been added by the time it runs.
     */
    private ArrayList<Friend> allFriends = new ArrayList<>();
    private ArrayList<Groups> allGroups = new ArrayList<>();
    /**
     * Share type from the intent's "type" extra in mode 4; it stays empty in the other modes.
     */
    String shareType = "";

    /**
     * Returns 0 because onCreate sets the content view directly.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Sets the layout itself rather than through getLayoutId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts1);
    }

    /**
     * Registers this screen with ActivityController, starts loading friends and groups, binds the
     * views, and wires the search box, the back button, the executor and the network receiver. The
     * executor has to exist before the first text change, because the watcher submits to it.
     */
    @Override
    public void initView() {

        setHeadVisibility(View.GONE);
        ActivityController.addActivity(this);

        // If a load fails, its list stays as it was and searches simply find fewer entries.
        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {

            @Override
            public void onSuccess(List<Groups> groups) {
                if (groups != null) {
                    allGroups.addAll(groups);
                }
            }

            @Override
            public void onError(String errString) {

            }
        });

        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onSuccess(List<Friend> friends) {
                if (friends != null) {
                    allFriends.addAll(friends);
                }
            }

            @Override
            public void onError(String errString) {

            }
        });

        searchEditText = findViewById(R.id.ac_et_search);
        filteredFriendLayout = findViewById(R.id.ac_ll_filtered_friend_list);
        filteredFriendList = findViewById(R.id.ac_lv_filtered_friends_list);
        moreFriendsLayout = findViewById(R.id.ac_ll_more_friends);
        filteredGroupLayout = findViewById(R.id.ac_ll_filtered_group_list);
        filteredGroupList = findViewById(R.id.ac_lv_filtered_groups_list);
        moreGroupsLayout = findViewById(R.id.ac_ll_more_groups);
        noResultText = findViewById(R.id.ac_tv_search_no_results);

        backLayout = findViewById(R.id.ac_iv_press_back);

        searchScrollView = findViewById(R.id.search_view);

        noConnectText = findViewById(R.id.no_connect);

        // This must run after the views above are bound, because it attaches listeners to the
        // lists and the "more" layouts.
        setupItemClicks();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // On every change it resets the shown lists and records the new text as filterString,
            // then searches off the UI thread. onPostExecute runs on the UI thread, which is where
            // applySearchResult has to touch the views.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //开始搜索
                filteredFriends = new ArrayList<>();
                filteredGroups = new ArrayList<>();
                filterString = s.toString();
                // Each keystroke submits a new task without cancelling the previous one. Stale
                // results are dropped later by the filter check in applySearchResult.
                searchTask = new AsyncTask<String, Void, SearchResult>() {

                    @Override
                    protected SearchResult doInBackground(String... strings) {
                        return search(strings[0]);
                    }

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected void onPostExecute(SearchResult searchResult) {
                        applySearchResult(searchResult);
                    }
                }.executeOnExecutor(searchExecutor, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Handles the keyboard's search key only: it hides the soft keyboard and returns true so
        // the action counts as consumed. Any other action returns false and is left to the default
        // handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean ret = false;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            searchEditText.getWindowToken(),
                            0);
                    search(String.valueOf(searchEditText.getText()));
                    ret = true;
                }
                return ret;
            }
        });
        // Treats a finger-up near the right end of the box as a tap on the clear icon (compound
        // drawable index 2, the right one).
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean ret = false;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The hit area is twice the icon's width, measured from the view's right edge.
                    // For example, with getRight() = 1000 and a 48-pixel icon, any raw x of 904 or
                    // more counts.
                    if (motionEvent.getRawX() >= (searchEditText.getRight() - searchEditText.getCompoundDrawables()[2].getBounds().width() * 2)) {
                        search("");
                        // Clearing the text fires the watcher, which runs an empty search and
                        // hides every result panel.
                        searchEditText.setText("");
                        searchEditText.clearFocus();
                        ret = true;
                    }

                }
                return ret;
            }


        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Three core threads with an unbounded queue. Because the queue never fills, the pool
        // never grows past three threads, and extra searches wait their turn.
        searchExecutor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        characterParser = CharacterParser.getInstance();

        // Unregistered in onDestroy; the two calls must stay paired.
        registerNetworkReceiver();

    }

    /**
     * Pure matching with no view access, so it can run on the executor thread. It returns the
     * matching groups and friends, tagged with the keyword they were found for.
     */
    private SearchResult search(String keyword) {
        List<Friend> friendsToSearch = new ArrayList<>();
        SearchResult result = new SearchResult();
        List<Groups> searchGroupList = new ArrayList<>();
        List<Friend> searchFriendList = new ArrayList<>();
        // An empty keyword gives empty lists with filterStr "", which applySearchResult turns into
        // hidden panels and no message.
        if (keyword.equals("")) {
            result = new SearchResult();
            result.setFilterStr("");
            result.setFriendList(searchFriendList);
            result.setGroupList(searchGroupList);
            return result;
        } else if (keyword.equals("'")) {
            result = new SearchResult();
            result.setFriendList(searchFriendList);
            result.setGroupList(searchGroupList);
            return result;
        } else {

            // Groups match on their name only; the false argument is passed the same way to every
            // TextSearcher call in this file.
            for (Groups groups : allGroups) {
                if (TextSearcher.contains(false, groups.getName(), keyword)) {
                    searchGroupList.add(groups);
                }
            }
            // Scans a snapshot of allFriends so the loop does not walk the shared list directly.
            friendsToSearch.addAll(allFriends);
            for (Friend friend : friendsToSearch) {
                String id = friend.getUserId();
                String displayName = friend.getDisplayName();
                String nickname = friend.getName();
                String hhNo = friend.getHhNo();
                // A friend matches if any one of display name, nickname, user id or hhNo contains
                // the keyword. FriendAdapter checks the same fields in the same order to decide
                // which one to show.
                if (TextSearcher.contains(false, displayName, keyword) || TextSearcher.contains(false, nickname, keyword) || TextSearcher.contains(false, id, keyword) || TextSearcher.contains(false, hhNo, keyword)) {
                    searchFriendList.add(friend);
                }
            }
            result.setFilterStr(keyword);
            result.setGroupList(searchGroupList);
            result.setFriendList(searchFriendList);
            return result;
        }
    }

    /**
     * Runs on the UI thread. It copies the result into the shown lists, sets up the no-result
     * message, and shows or hides each panel and its "more" entry.
     */
    private void applySearchResult(SearchResult result) {
        // Drops results that finished after the user kept typing. If "ab" finishes after "abc" was
        // typed, filterString is "abc" and the "ab" result is ignored.
        if (result.getFilterStr().equals(filterString)) {
            filteredFriends.clear();
            filteredGroups.clear();
            for (Friend friend : result.getFriendList()) {
                filteredFriends.add(friend);
            }
            for (Groups groups : result.getGroupList()) {
                filteredGroups.add(groups);
            }
            // No matches for a non-empty keyword shows prefix + keyword + suffix, with the keyword
            // coloured. No matches for empty text hides the message instead.
            if (filteredFriends.size() == 0 && filteredGroups.size() == 0) {
                if (filterString.equals("")) {
                    noResultText.setVisibility(View.GONE);
                } else {
                    noResultText.setVisibility(View.VISIBLE);
                    SpannableStringBuilder spannable = new SpannableStringBuilder();
                    spannable.append(getResources().getString(R.string.ac_search_no_result_pre));
                    SpannableStringBuilder builder = new SpannableStringBuilder(filterString);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#51BAF9"));
                    // The span covers exactly the keyword's characters, 0 to its length, so only
                    // the echoed search text is coloured.
                    builder.setSpan(colorSpan, 0, filterString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.append(builder);
                    spannable.append(getResources().getString(R.string.ac_search_no_result_suffix));
                    noResultText.setText(spannable);
                }
            } else {
                noResultText.setVisibility(View.GONE);
            }
            // Each adapter lists at most three rows. When there are more than three matches, the
            // "more" entry is shown; for example, 5 matches shows 3 rows plus "more", and 3
            // matches shows 3 rows with no "more".
            if (filteredFriends.size() > 0) {
                filteredFriendLayout.setVisibility(View.VISIBLE);
                // A new adapter is built on every applied result, carrying the keyword used for
                // highlighting.
                FriendAdapter friendAdapter = new FriendAdapter(filteredFriends, filterString);
                filteredFriendList.setAdapter(friendAdapter);
                if (filteredFriends.size() > 3) {
                    moreFriendsLayout.setVisibility(View.VISIBLE);
                } else {
                    moreFriendsLayout.setVisibility(View.GONE);
                }
            } else {
                filteredFriendLayout.setVisibility(View.GONE);
            }
            if (filteredGroups.size() > 0) {
                filteredGroupLayout.setVisibility(View.VISIBLE);
                GroupAdapter groupAdapter = new GroupAdapter(filteredGroups);
                filteredGroupList.setAdapter(groupAdapter);
                if (filteredGroups.size() > 3) {
                    moreGroupsLayout.setVisibility(View.VISIBLE);
                } else {
                    moreGroupsLayout.setVisibility(View.GONE);
                }
            } else {
                filteredGroupLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Listens for connectivity changes; the receiver swaps the results area for a no-connection
     * notice.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Cancels the last submitted task, which interrupts it if it is running, then stops the
     * executor from taking new work and unregisters the receiver. Earlier tasks that are already
     * queued are not cancelled individually.
     */
    @Override
    public void onDestroy() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        searchExecutor.shutdown();
        unregisterReceiver(networkReceiver);
        super.onDestroy();

    }

    /**
     * Hides the soft keyboard whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        friendsToSearch.clear();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0); //强制隐藏键
        super.onPause();
    }

    /**
     * Focuses the search box and asks for the soft keyboard each time the screen returns.
     */
    @Override
    protected void onResume() {
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
        super.onResume();
    }


    /**
     * Hides the soft keyboard for the given field's window; the card dialogs call it with the
     * dialog's input field before closing screens.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键
    }

    /**
     * Touches that no child view handled close the keyboard while some view has focus. In that
     * case the hide result is returned and the default handling is skipped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(
                    searchEditText.getWindowToken(),
                    0);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Shows the first three matched groups with portrait and highlighted name; rows past the third
     * are reached only through the "more" screen.
     */
    public class GroupAdapter extends BaseAdapter {
        private List<Groups> groups;

        public GroupAdapter(ArrayList<Groups> groups) {
            this.groups = groups;
        }

        @Override
        public int getCount() {
            if (groups != null) {
                // Caps the row count at three: a list of 7 reports 3, and a list of 2 reports 2.
                return groups.size() <= 3 ? groups.size() : 3;
            }
            return 0;
        }

        /**
         * Returns null for an index outside the list; getView and the click listeners handle that
         * null.
         */
        @Override
        public Object getItem(int i) {
            if (groups != null && i < groups.size()) {
                return groups.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through its holder tag, inflating and tagging a new row only when
         * none is supplied.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Groups group = (Groups) getItem(i);
            GroupViewHolder holder;
            if (view == null) {
                holder = new GroupViewHolder();
                view = View.inflate(SearchContactsActivity.this, R.layout.item_filter_group_list1, null);
                holder.avatar = view.findViewById(R.id.item_iv_group_image);
                holder.nameText = view.findViewById(R.id.item_tv_group_name_single);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            // Rows with no group behind them keep their view but hide the name.
            if (group != null) {
                ShowImageUtils.showImageViewNormal(mContext, holder.avatar, group.getPortraitUri().toString());
                holder.nameText.setVisibility(View.VISIBLE);
                groupNameMap.put(group.getUserId(), group.getName());
                // The name is coloured by CharacterParser against filterString, the activity's
                // latest text rather than a value stored in the adapter.
                holder.nameText.setText(characterParser.getColoredGroupName(filterString, group.getName()));
            } else {
                holder.nameText.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class GroupViewHolder {
        SelectableRoundedImageView avatar;
        TextView nameText;
    }


    /**
     * Shows up to three matched friends. Unlike GroupAdapter, it keeps the keyword it was built
     * with and shows whichever field matched it.
     */
    private class FriendAdapter extends BaseAdapter {
        private List<Friend> friends;
        private String keyword;

        public FriendAdapter(List<Friend> friends, String keyword) {
            this.friends = friends;
            this.keyword = keyword;
        }

        @Override
        public int getCount() {
            if (friends != null) {
                return friends.size() <= 3 ? friends.size() : 3;
            }
            return 0;
        }


        @Override
        public Object getItem(int i) {
            if (friends != null && i < friends.size()) {
                return friends.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Builds or reuses a row, then labels it with the first field that contains the keyword.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Friend friend = (Friend) getItem(i);
            FriendViewHolder holder;
            if (view == null) {
                holder = new FriendViewHolder();
                view = View.inflate(SearchContactsActivity.this, R.layout.item_filter_friend_list1, null);
                holder.avatar = view.findViewById(R.id.item_aiv_friend_image);
                holder.nameText = view.findViewById(R.id.item_tv_friend_name_single);
                view.setTag(holder);
            } else {
                holder = (FriendViewHolder) view.getTag();
            }
            if (friend != null) {
                holder.nameText.setVisibility(View.VISIBLE);
                // If none of the four fields matches the stored keyword, the label stays empty.
                String name = "";
                String displayName = friend.getDisplayName();
                String nickname = friend.getName();
                String id = friend.getUserId();
                String hhNo = friend.getHhNo();
                // The checks run in the same order as search: display name, then nickname, then
                // user id, then hhNo. A friend matched by hhNo alone is labelled with the hhNo.
                if (TextSearcher.contains(false, displayName, keyword)) {
                    name = displayName;
                } else if (TextSearcher.contains(false, nickname, keyword)) {
                    name = nickname;
                } else if (TextSearcher.contains(false, id, keyword)) {
                    name = id;
                } else if (TextSearcher.contains(false, hhNo, keyword)) {
                    name = hhNo;
                }
                ShowImageUtils.showImageViewNormal(mContext, holder.avatar, friend.getPortraitUri().toString());
                // Records the label shown for this user id; a friend whose row is drawn again
                // simply overwrites its entry.
                friendNameMap.put(id, name);
                holder.nameText.setText(characterParser.getColoredName(keyword, name));
            }
            return view;
        }
    }

    /**
     * Caches the friend row's views so recycled rows skip findViewById.
     */
    class FriendViewHolder {
        SelectableRoundedImageView avatar;
        TextView nameText;
    }

    /**
     * Has nothing to load: the friend and group data come from the loaders started in initView.
     */
    @Override
    public void initData() {

    }

    /**
     * With no active network it shows the no-connection text and hides the results scroll view.
     * Any active network reverses that.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity-change intents are acted on; other actions are ignored.
            if (intent != null) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//网络改变
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();//获取现在网络信息
                    if (info == null) {//没有网络信息
                        noConnectText.setVisibility(View.VISIBLE);
                        searchScrollView.setVisibility(View.GONE);
                    } else {
                        noConnectText.setVisibility(View.GONE);
                        searchScrollView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Picks the click behaviour for both result lists from the launching intent's flags: 1
     * forwards a message, 2 shares a business card, 4 shares content through DialogCreator, and
     * any other value opens a chat. It also wires the "more" entries for the current mode.
     */
    private void setupItemClicks() {
        if (getIntent().getFlags() == 1) {//转发消息
            filteredFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition returns what the adapter's getItem returns; the instanceof
                    // check skips a null row.
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof Friend) {//点击的是好友
                        Friend friend = (Friend) object;
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // The true flag and the friend argument mark a private target; the group
                        // listener passes false and the group instead.
                        DialogCreator.createForwardMsg(SearchContactsActivity.this, metrics.widthPixels, true, null, null, friend);
                    }

                }
            });
            filteredGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof Groups) {//点击的是群组
                        Groups group = (Groups) object;
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        DialogCreator.createForwardMsg(SearchContactsActivity.this, metrics.widthPixels, false, null, group, null);
                    }

                }
            });
        } else if (getIntent().getFlags() == 2) {//分享名片
            // In card mode the target conversation comes from the intent extras and is loaded in
            // the background. A row tapped before the load finishes sees targetFriend or
            // targetGroup still null.
            isSingle = getIntent().getBooleanExtra("isSingle", false);
            reverse = getIntent().getBooleanExtra("reverse", false);
            isNotFriend = getIntent().getBooleanExtra("isNotFriend", false);
            if (!isSingle) {//群聊
                targetGroupId = getIntent().getStringExtra("groupId");
                // A missing group closes the screen with a toast. A lookup error is ignored, and
                // targetGroup stays null.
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

            } else {//单聊
                targetUserId = getIntent().getStringExtra("userId");
                // For non-friends, the target is built from the UserInfo that UserInfoEngine3
                // returns, with its display name set to the user's name so the dialogs can show
                // it.
                if (isNotFriend) {
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo info) {
                            if (info != null) {
                                // If the engine returns null, targetFriend stays null and the
                                // reversed card dialog will not open.
                                Friend friend = new Friend(info.getUserId(), info.getName(), info.getPortraitUri());
                                friend.setDisplayName(info.getName());
                                targetFriend = friend;
                            }
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(targetUserId);
                } else {
                    // For friends, both a null result and an error show a toast and close the
                    // screen.
                    SealUserInfoManager.getInstance().getFriendByID(targetUserId, new SealUserInfoManager.ResultCallback<Friend>() {
                        @Override
                        public void onSuccess(Friend friend) {
                            if (friend != null) {
                                targetFriend = friend;
                            } else {
                                showToast("好友信息异常");
                                finish();
                            }
                        }

                        @Override
                        public void onError(String s) {
                            showToast("好友信息异常");
                            finish();
                        }
                    });
                }
            }
            // Without reverse, tapping a row sends that row's card to the target conversation.
            // With reverse, it sends the target user's card to the tapped row.
            filteredFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof Friend) {//点击的是好友
                        Friend friend = (Friend) object;
                        Intent intent = getIntent();
                        if (reverse) {//反名片分享
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            showReversedBusinessCardDialog(SearchContactsActivity.this, metrics.widthPixels, intent, null, friend);
                        } else {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            showBusinessCardDialog(SearchContactsActivity.this, metrics.widthPixels, intent, null, friend);
                        }

                    }

                }
            });
            filteredGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof Groups) {//点击的是群组
                        Groups group = (Groups) object;
                        Intent intent = getIntent();
                        if (reverse) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            showReversedBusinessCardDialog(SearchContactsActivity.this, metrics.widthPixels, intent, group, null);
                        } else {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            showBusinessCardDialog(SearchContactsActivity.this, metrics.widthPixels, intent, group, null);
                        }

                    }

                }
            });
        } else if (getIntent().getFlags() == 4) {
            // The share type is read once here and reused by both list listeners and both "more"
            // screens.
            shareType = getIntent().getStringExtra("type");
            filteredFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof Friend) {//点击的是好友
                        Friend friend = (Friend) object;
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        DialogCreator.createShareMsg(SearchContactsActivity.this, metrics.widthPixels, true, null, null, friend, shareType);
                    }
                }
            });
            filteredGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof Groups) {//点击的是群组
                        Groups group = (Groups) object;
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        DialogCreator.createShareMsg(SearchContactsActivity.this, metrics.widthPixels, false, null, group, null, shareType);
                    }
                }
            });
        } else {//打开会话
            filteredFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof Friend) {//点击的是好友
                        Friend friend = (Friend) object;
                        // Opens a private chat titled with the friend's display name.
                        RongIM.getInstance().startPrivateChat(mContext, friend.getUserId(), friend.getDisplayName());
                    }

                }
            });
            filteredGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object object = parent.getItemAtPosition(position);
                    if (object instanceof Groups) {//点击的是群组
                        Groups group = (Groups) object;
                        // The group chat is opened with the group's getUserId value as its id; the
                        // card dialogs use getGroupsId instead.
                        RongIM.getInstance().startGroupChat(mContext, group.getUserId(), group.getName());
                    }

                }
            });
        }
        // Opens the full friend search with the current text, adding the same mode markers and
        // card extras this screen was started with so the mode carries over.
        moreFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchContactsActivity.this, SearchMoreFriendsActivity.class);
                intent.putExtra("filterString", filterString);
                if (getIntent().getFlags() == 1) {//转发消息
                    intent.putExtra("forwardMsg", true);
                } else if (getIntent().getFlags() == 2) {//分享名片
                    intent.putExtra("businessCard", true);
                    intent.putExtra("isSingle", getIntent().getBooleanExtra("isSingle", false));
                    intent.putExtra("userId", getIntent().getStringExtra("userId"));
                    intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                    intent.putExtra("appKey", getIntent().getStringExtra("appKey"));
                    intent.putExtra("reverse", getIntent().getBooleanExtra("reverse", false));
                    intent.putExtra("isNotFriend", getIntent().getBooleanExtra("isNotFriend", false));
                } else if (getIntent().getFlags() == 4) {
                    intent.putExtra("shareMsg", true);
                    intent.putExtra("type", shareType);
                }
                startActivity(intent);
            }
        });
        // Same hand-off as the friend "more" entry, but to the group search screen.
        moreGroupsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchContactsActivity.this, SearchMoreGroupActivity.class);
                intent.putExtra("filterString", filterString);
                if (getIntent().getFlags() == 1) {//转发消息
                    intent.putExtra("forwardMsg", true);
                } else if (getIntent().getFlags() == 2) {//分享名片
                    intent.putExtra("businessCard", true);
                    intent.putExtra("isSingle", getIntent().getBooleanExtra("isSingle", false));
                    intent.putExtra("userId", getIntent().getStringExtra("userId"));
                    intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                    intent.putExtra("appKey", getIntent().getStringExtra("appKey"));
                    intent.putExtra("reverse", getIntent().getBooleanExtra("reverse", false));
                    intent.putExtra("isNotFriend", getIntent().getBooleanExtra("isNotFriend", false));
                } else if (getIntent().getFlags() == 4) {
                    intent.putExtra("shareMsg", true);
                    intent.putExtra("type", shareType);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Confirm builds a card for the tapped friend (type "0", user id) or the tapped group (type
     * "1", group id and bulletin). It sends the card to the loaded target conversation, then sends
     * any note typed in the dialog as a separate text message. A null friend means the group
     * argument must be set.
     */
    public void showBusinessCardDialog(SearchContactsActivity searchContactsActivity, int w, final Intent intent, final Groups group, final Friend friend) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_sure:
                        // Dismissed before sending; the send callbacks are left empty, so the
                        // outcome of a send is not reported.
                        businessCardDialog.dismiss();
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        // The card fields are serialised to JSON and stored as the message's
                        // extra; if conversion throws, the card is sent without an extra.
                        cardMessageData.setBusinessCard("businessCard");
                        if (friend != null) {
                            cardMessageData.setType("0");
                            cardMessageData.setUserName(friend.getUserId());
                            cardMessage.setContent("推荐了一张个人名片");
                        } else {
                            cardMessageData.setType("1");
                            cardMessageData.setGid(group.getGroupsId());
                            cardMessageData.setDesc(group.getBulletin());
                            cardMessage.setContent("推荐了一张群名片");
                        }
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMessageData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message message;
                        // isSingle picks the destination: the private chat with targetUserId, or
                        // the group chat with targetGroupId.
                        if (isSingle) {
                            message = Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, cardMessage);

                        } else {
                            message = Message.obtain(targetGroupId, Conversation.ConversationType.GROUP, cardMessage);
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
                        // The note is read from the input field DialogCreator exposes statically,
                        // so it refers to whichever dialog DialogCreator built last. An empty note
                        // sends nothing.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message message2;
                            if (isSingle) {
                                message2 = Message.obtain(targetUserId, Conversation.ConversationType.PRIVATE, textMessage);
                            } else {
                                message2 = Message.obtain(targetGroupId, Conversation.ConversationType.GROUP, textMessage);
                            }
                            RongIM.getInstance().sendMessage(message2, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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
                        // Closes every activity registered with ActivityController, this one
                        // included.
                        ActivityController.finishAll();
                        break;
                    case R.id.btn_cancel:
                        businessCardDialog.dismiss();
                        break;
                }
            }
        };
        // The dialog header shows the target conversation. If the target has not loaded yet, the
        // avatar URL stays null and the name stays empty.
        String avaterUrl = null;
        String name = "";
        if (!isSingle) {
            if (targetGroup != null) {
                avaterUrl = targetGroup.getPortraitUri().toString();
                name = targetGroup.getName();
            }
        } else {
            if (targetFriend != null) {
                avaterUrl = targetFriend.getPortraitUri().toString();
                name = targetFriend.getDisplayName();
            }
        }
        // The mode argument is 1 for a group card preview and 2 for a personal card preview, each
        // with that entry's name and portrait.
        if (friend == null) {
            businessCardDialog = DialogCreator.createBusinessCardDialog(searchContactsActivity, click, name, avaterUrl, 1, group.getName(), group.getPortraitUri().toString());
        } else {
            businessCardDialog = DialogCreator.createBusinessCardDialog(searchContactsActivity, click, name, avaterUrl, 2, friend.getDisplayName(), friend.getPortraitUri().toString());
        }
        // The dialog is sized to 80 percent of the screen width passed in, so w = 1080 gives 864
        // pixels, with height wrapping its content.
        businessCardDialog.getWindow().setLayout((int)(0.8*w),ViewGroup.LayoutParams.WRAP_CONTENT);
        businessCardDialog.show();
    }

    /**
     * The card is always the target user's personal card, and it is sent to the tapped friend
     * privately or to the tapped group. This is the reverse of showBusinessCardDialog's direction.
     */
    public void showReversedBusinessCardDialog(SearchContactsActivity searchContactsActivity, int w, final Intent intent, final Groups group, final Friend friend) {
        // Returns with no dialog while targetFriend is null, for example before its lookup has
        // finished.
        if (targetFriend == null) {
            return;
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_sure:
                        businessCardDialog.dismiss();
                        CardMessage cardMessage = new CardMessage();
                        CardMessageData cardMessageData = new CardMessageData();
                        cardMessageData.setBusinessCard("businessCard");
                        cardMessageData.setType("0");
                        // The card carries targetFriend's user id with type "0", whichever row was
                        // tapped.
                        cardMessageData.setUserName(targetFriend.getUserId());
                        cardMessage.setContent("推荐了一张个人名片");
                        try {
                            cardMessage.setExtra(JsonMananger.beanToJson(cardMessageData));
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                        Message message;
                        // The destination is the tapped row: the friend's private chat by user id,
                        // or the group chat by getGroupsId.
                        if (friend != null) {
                            message = Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, cardMessage);

                        } else {
                            message = Message.obtain(group.getGroupsId(), Conversation.ConversationType.GROUP, cardMessage);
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
                        // Any typed note follows the card as a text message to the same tapped
                        // destination.
                        if (!StringUtils2.isEmpty(DialogCreator.input_edit_text.getText().toString())) {
                            TextMessage textMessage = TextMessage.obtain(DialogCreator.input_edit_text.getText().toString());
                            Message message2;
                            if (friend != null) {
                                message2 = Message.obtain(friend.getUserId(), Conversation.ConversationType.PRIVATE, textMessage);
                            } else {
                                message2 = Message.obtain(group.getGroupsId(), Conversation.ConversationType.GROUP, textMessage);
                            }
                            RongIM.getInstance().sendMessage(message2, "收到一条文本消息", null, new IRongCallback.ISendMessageCallback() {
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
        String avaterUrl;
        String name;
        // Here the header shows the tapped recipient, while the preview below always shows
        // targetFriend as a personal card (mode 2).
        if (friend == null) {
            avaterUrl = group.getPortraitUri().toString();
            name = group.getName();
        } else {
            avaterUrl = friend.getPortraitUri().toString();
            name = friend.getDisplayName();
        }

        businessCardDialog = DialogCreator.createBusinessCardDialog(searchContactsActivity, click, name, avaterUrl, 2, targetFriend.getDisplayName(), targetFriend.getPortraitUri().toString());
        businessCardDialog.getWindow().setLayout((int)(0.8*w),ViewGroup.LayoutParams.WRAP_CONTENT);
        businessCardDialog.show();
    }

}
