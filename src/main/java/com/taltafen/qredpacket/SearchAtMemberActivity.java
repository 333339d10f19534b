/*
 * Lets the user search the members in KTApplication.mSearchAtMember and pick one, returning the
 * choice to the calling screen. Each change to the search box starts an AsyncTask on a small
 * thread pool that filters members by name, user id, display name or hhNo. When a task finishes,
 * its result is shown only if its filter string still equals the latest typed keyword, so results
 * for older keystrokes are dropped. Tapping a row stores the member in the GroupMemberInfoModel
 * singleton, sets result code 33 and finishes.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupMemberInfoModel;
import com.taltafen.qredpacket.Mode.SearchResult;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.pinyin.CharacterParser;
import com.taltafen.qredpacket.util.query.TextSearcher;
import com.qiniu.android.dns.NetworkReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchAtMemberActivity extends KTBaseActivity implements View.OnClickListener{

    private EditText searchEditText;
    private LinearLayout backLayout;
    private ImageView clearImage;;
    private ListView resultListView;
    private ThreadPoolExecutor executor;
    private AsyncTask searchTask;
    /**
     * Caches the name and avatar views of one list row so recycled rows skip findViewById.
     */
    class ViewHolder2{
        TextView nameText;
        SelectableRoundedImageView avatar;
    }
    private CharacterParser characterParser;
    private TextView noResultView;
    /**
     * Latest text of the search box, written on every text change; showResult and getView both
     * read it, so it always reflects the newest input, not the one a task started with.
     */
    private String keyword;
    private NetworkReceiver networkReceiver;
    /**
     * Replaced with a new list on every keystroke and then handed to the adapter, so each shown
     * result set owns its own list.
     */
    private ArrayList<GroupMember> members;
    private TextView noConnectView;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate instead of through this method.
        return 0;
    }

    /**
     * Runs on a pool thread. An empty keyword returns an empty list with filter string "", so
     * showResult accepts it and hides both the list and the no-result text. A lone "'" returns an
     * empty list without setting a filter string.
     */
    private SearchResult searchMembers(String keyword) {
        List<GroupMember> mList = new ArrayList<>();
        SearchResult result = new SearchResult();
        if (keyword.equals("")) {
            result = new SearchResult();
            result.setFilterStr("");
            result.setmMemberInfos(mList);
            return result;
        } else if (keyword.equals("'")) {
            result = new SearchResult();
            result.setmMemberInfos(mList);
            return result;
        }
        // A member matches when any of its four fields contains the keyword. For example, keyword
        // "12" matches a member whose userId is "a123" even if its name does not contain it.
        for(GroupMember friendInfo : KTApplication.mSearchAtMember) {
            String name = friendInfo.getName();
            String uId = friendInfo.getUserId();
            String displayName = friendInfo.getDisplayName();
            String hhNo = friendInfo.getHhNo();
            if (TextSearcher.contains(false, name, keyword) || TextSearcher.contains(false, uId, keyword) ||
                    TextSearcher.contains(false, displayName, keyword) || TextSearcher.contains(false, hhNo, keyword)) {
                mList.add(friendInfo);
            }
        }
        // The filter string records which keyword produced this list, so showResult can tell
        // whether it is stale.
        result.setFilterStr(keyword);
        result.setmMemberInfos(mList);
        return result;
    }

    private void registerNetworkReceiver() {
        // Listens for connectivity broadcasts; it is unregistered in onDestroy, so registration
        // here must happen once per created activity.
        networkReceiver = new NetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void setItemClickListener(){
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object friendInfo = parent.getItemAtPosition(position);
                // Only rows backed by a GroupMember react; getItem returns null for positions past
                // the end of the list.
                if(friendInfo instanceof GroupMember){
                    GroupMember friend = (GroupMember) friendInfo;
                    Intent intent = new Intent();
                    // The chosen member is passed back through the shared model singleton, not
                    // through the intent, which stays empty; the caller reads it after seeing
                    // result code 33.
                    GroupMemberInfoModel.getInstance().friendInfo = friend;

                    setResult(33, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_at_member);

    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.white);

        // Registered before any view lookup; onDestroy always unregisters it, so initView must
        // have run before the activity is destroyed.
        registerNetworkReceiver();

        noConnectView = findViewById(R.id.no_connect);

        searchEditText = findViewById(R.id.ac_et_search);


        backLayout = findViewById(R.id.ac_iv_press_back);
        clearImage = findViewById(R.id.iv_clear);
        noResultView = findViewById(R.id.ac_tv_search_no_results);
        backLayout.setOnClickListener(this);
        clearImage.setOnClickListener(this);

        resultListView = findViewById(R.id.lv_searchGroup);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                members = new ArrayList<>();
                keyword = s.toString();
                // Only the newest task is kept in searchTask; earlier tasks still run to
                // completion on the pool and are filtered out in showResult.
                searchTask = new AsyncTask<String, Void, SearchResult>() {

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected SearchResult doInBackground(String... params) {
                        // params[0] is the text captured at the moment of this keystroke, not the
                        // keyword field, which may have changed by the time this runs.
                        return doSearch(params[0]);
                    }

                    @Override
                    protected void onPostExecute(SearchResult searchResult) {
                        showResult(searchResult);
                    }

                    protected SearchResult doSearch(String keyword) {
                        // Searches the keyword passed in when the task was started.
                        return searchMembers(keyword);
                    }

                    protected void showResult(SearchResult result) {
                        // Discards results whose keyword no longer matches the box. Typing "ab"
                        // quickly starts tasks for "a" and "ab"; if the "a" task finishes last,
                        // its filter string "a" differs from keyword "ab" and nothing is redrawn.
                        if (result.getFilterStr().equals(keyword)) {
                            members.clear();
                            for(GroupMember friendInfo : result.getmMemberInfos()) {
                                members.add(friendInfo);
                            }
                            if (members.size() == 0) {
                                if (keyword.equals("")) {
                                    noResultView.setVisibility(View.GONE);
                                } else {
                                    noResultView.setVisibility(View.VISIBLE);
                                    // Builds the message as prefix text, the keyword in colour,
                                    // then suffix text; the span covers the whole keyword from 0
                                    // to its length.
                                    SpannableStringBuilder str = new SpannableStringBuilder();
                                    str.append(getResources().getString(R.string.ac_search_no_result_pre));
                                    SpannableStringBuilder coloredKeyword = new SpannableStringBuilder(keyword);
                                    coloredKeyword.setSpan(new ForegroundColorSpan(Color.parseColor("#51BAF9")), 0, keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    str.append(coloredKeyword);
                                    str.append(getResources().getString(R.string.ac_search_no_result_suffix));
                                    noResultView.setText(str);
                                }
                            } else {
                                noResultView.setVisibility(View.GONE);
                            }
                            if (members.size() > 0) {
                                resultListView.setVisibility(View.VISIBLE);
                                // A new adapter is created for each accepted result instead of
                                // updating the old one.
                                SearchResultAdapter adapter = new SearchResultAdapter(members);
                                resultListView.setAdapter(adapter);
                            } else {
                                resultListView.setVisibility(View.GONE);
                            }
                        }
                    }
                }.executeOnExecutor(executor, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Three core threads, up to five, with an unbounded queue. The text watcher above reads
        // this field only when the text changes, which comes after initView has created it.
        executor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        characterParser = CharacterParser.getInstance();

        setItemClickListener();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_iv_press_back:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the text fires onTextChanged with "", which runs the empty-keyword path
                // and hides the list and the no-result message.
                searchEditText.setText("");
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (searchTask != null) {
            // Cancels only the most recent search; shutting down the pool lets already queued
            // tasks finish but accepts no new ones.
            searchTask.cancel(true);
            searchTask = null;
        }
        if (executor != null) {
            executor.shutdown();
        }
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity loses focus, so it does not stay open over the
        // next screen.
        hideKeyboard();
        super.onPause();
    }

    private class SearchResultAdapter extends BaseAdapter {
        private List<GroupMember> members;

        public SearchResultAdapter(List<GroupMember> members) {
            this.members = members;
        }

        @Override
        public int getCount() {
            // members is always the non-null list passed from showResult, so no null check is made
            // here.
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            if (members != null && position < members.size()) {
                return members.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupMember friendInfo = (GroupMember) getItem(position);
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = View.inflate(SearchAtMemberActivity.this, R.layout.item_filter_friend_list1, null);
                holder.avatar = convertView.findViewById(R.id.item_aiv_friend_image);
                holder.nameText = convertView.findViewById(R.id.item_tv_friend_name_single);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Skipped when getItem returned null for an out-of-range position; the recycled row
            // then keeps its previous contents.
            if(friendInfo!=null) {

                holder.nameText.setVisibility(View.VISIBLE);
                String name = friendInfo.getName();
                String uId = friendInfo.getUserId();
                String displayName = friendInfo.getDisplayName();
                String hhNo = friendInfo.getHhNo();
                String toShow = "";
                // Chooses which field to show, in order: display name, name, user id, hhNo. With
                // keyword "li", display name "Anna" and name "Li Wei", the name is shown. If none
                // matches the current keyword, toShow stays "".
                if (TextSearcher.contains(false, friendInfo.getDisplayName(), keyword)) {
                    toShow = displayName;
                } else {
                    if (TextSearcher.contains(false, friendInfo.getName(), keyword)) {
                        toShow = name;
                    } else if (TextSearcher.contains(false, friendInfo.getUserId(), keyword)) {
                        toShow = uId;
                    } else if (TextSearcher.contains(false, friendInfo.getHhNo(), keyword)) {
                        toShow = hhNo;
                    }
                }

                ShowImageUtils.showImageViewNormal(SearchAtMemberActivity.this.mContext, holder.avatar, friendInfo.getPortraitUri().toString());
                // The keyword is passed along so the matching part of the shown text can be
                // highlighted.
                holder.nameText.setText(characterParser.getColoredName(keyword, toShow));
            }
            return convertView;
        }
    }

    private void hideKeyboard(){
        final InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen = manager.isActive();

        // Acts only when an input method is active and a view holds focus, since hiding needs that
        // view's window token.
        if(isOpen && getCurrentFocus() !=null){
            if(getCurrentFocus().getWindowToken()!=null){
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
