/*
 * Shows a group's members in a searchable list and, when opened with deleteMode, lets the user
 * pick members and remove them from the group through a server request. Startup runs two loads
 * side by side: request(30) fetches group info, and SealUserInfoManager returns the member list. A
 * background HandlerThread turns that list into pinyin and display rows, and the main-thread
 * UiHandler then creates AllMembersAdapter. Typing in the search box schedules a debounced SEARCH
 * on the same work thread, which rebuilds displayItems and posts a copy to the adapter. Deletion
 * goes from the right button through a confirm dialog to request(23), and the activity finishes
 * with result 102 when the server answers 200.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupMemberModel;
import com.taltafen.qredpacket.adapter.AllMembersAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.pinyin.HanyuPinyin;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MembersInChatActivity extends KTBaseActivity {
    /**
     * Copy of the members chosen for removal, filled when deletion is confirmed. doInBackground
     * reads their user ids, and on a 200 reply the list is handed to GroupMemberModel.
     */
    List<GroupMember> members;
    /**
     * Last member with role "0" found while scanning the loaded list.
     */
    GroupMember creator;
    /**
     * Latest group info from request 30. It is kept because it can arrive before the adapter
     * exists, in which case INIT_LIST_VIEW passes it on.
     */
    GetGroupInfoResponse groupInfoResponse;

    private ListView membersListView;
    private EditText searchEditText;
    private ImageButton returnButton;
    private TextView rightButton;
    private AllMembersAdapter membersAdapter;
    private HorizontalScrollView selectAreaScroll;
    private SelectedMembersAdapter selectedAdapter;
    private GridView selectedGridView;

    private Dialog loadingDialog;
    private Dialog deleteDialog;

    private String groupId;
    /**
     * isCreator and isManager stay false until the member list arrives, and are read once, when
     * AllMembersAdapter is constructed.
     */
    private boolean isCreator;
    private boolean deleteMode;
    private boolean isManager;

    /**
     * Source list for searches. pinyinList holds one entry per member at the same index, and
     * filterMembers pairs them by position, so both must be rebuilt together by buildMemberList.
     */
    private List<GroupMember> allMembers = new ArrayList<>();
    /**
     * Rows are built here on the work thread, and only copies of this list are sent to the main
     * thread.
     */
    private List<SearchResult2> displayItems = new ArrayList<>();
    private List<String> pinyinList = new ArrayList<>();

    // 搜索关键字
    private String searchKeyword;

    /**
     * Created during field initialization without a looper argument, so it binds to the thread
     * constructing the activity, the main thread; the work thread posts its results here.
     */
    private UiHandler uiHandler = new UiHandler(this);
    /**
     * Exists only after initView, which creates it before registering the text watcher and before
     * starting the member load that posts INIT_LIST to it.
     */
    private SearchHandler searchHandler;
    private HandlerThread workThread;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.return_btn:
                    Intent intent = new Intent();
                    // onBackPressed sets the same result code 22, so both ways out report the same
                    // result.
                    setResult(22, intent);
                    finish();
                    break;

                case R.id.right_btn:
                    // In add mode this button has no action here.
                    if (deleteMode) {
                        List<GroupMember> selectedMembers = membersAdapter.getSelectedList();
                        if (selectedMembers.size() > 0) {
                            showDeleteConfirmDialog(selectedMembers);
                        } else {
                            ToastUtil.showShort(MembersInChatActivity.this, "请至少选择一个成员");
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Trimming makes whitespace-only input an empty keyword, and filterMembers then shows
            // every member.
            String keyword = charSequence.toString().trim();
            searchKeyword = keyword;
            // Removing the pending SEARCH before posting a new one delayed by 200 ms debounces
            // typing. For example, typing 'z', 'h', 'a' 50 ms apart runs one search for "zha", 200
            // ms after the last key.
            searchHandler.removeMessages(MembersInChatActivity.SearchHandler.SEARCH);
            searchHandler.sendMessageDelayed(searchHandler.obtainMessage(MembersInChatActivity.SearchHandler.SEARCH), 200);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextView letterHintView;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly; getLayoutId returns 0.
        setContentView(R.layout.activity_members_in_chat);
    }

    @Override
    public void initView() {
        ActivityController.addActivity(this);
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        membersListView = findViewById(R.id.members_list_view);
        returnButton = findViewById(R.id.return_btn);
        rightButton = findViewById(R.id.right_btn);
        searchEditText = findViewById(R.id.search_et);
        selectAreaScroll = findViewById(R.id.contact_select_area);
        letterHintView = findViewById(R.id.letter_hint_tv);

        selectedGridView = findViewById(R.id.contact_select_area_grid);
        selectedAdapter = new SelectedMembersAdapter(this);
        selectedGridView.setAdapter(selectedAdapter);

        // Pinyin conversion and filtering run on this thread to keep the UI thread free; its
        // looper is quit in onDestroy.
        workThread = new HandlerThread("Work on MembersInChatActivity");
        workThread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler can be created right away.
        searchHandler = new SearchHandler(workThread.getLooper());

        groupId = getIntent().getStringExtra("groupId");
        deleteMode = getIntent().getBooleanExtra("deleteMode", false);
        // Starts the group-info request. Its result in onSuccess case 30 may come before or after
        // the member list.
        request(30);

        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> groupMemberList) {
                if (groupMemberList != null) {
                    // The callback's list is used directly as the search source.
                    allMembers = groupMemberList;

                    // Role "0" marks the creator and role "2" a manager. The flags are set when
                    // that member's getUserId() equals the current RongIM user id, and they control
                    // what AllMembersAdapter allows.
                    for (GroupMember member : allMembers) {
                        if (member.getRole().equals("0")){
                            creator = member;
                            if (creator.getUserId().equals(RongIM.getInstance().getCurrentUserId())){
                                isCreator = true;
                            }
                        }else if (member.getRole().equals("2")){
                            if (member.getUserId().equals(RongIM.getInstance().getCurrentUserId())){
                                isManager = true;
                            }
                        }
                    }

                    // Row building is handed to the work thread, not done in this callback.
                    searchHandler.sendEmptyMessage(SearchHandler.INIT_LIST);
                }
            }

            @Override
            public void onError(String errString) {

            }
        });
        if (deleteMode) {
            rightButton.setText(getString(R.string.jmui_delete));
        } else {
            rightButton.setText(getString(R.string.add));
        }

        returnButton.setOnClickListener(onClickListener);
        rightButton.setOnClickListener(onClickListener);
        searchEditText.addTextChangedListener(searchTextWatcher);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(22, intent);
        finish();
        // finish() and setResult run before super.onBackPressed(), so result 22 is what the caller
        // receives.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both queues drops debounced searches and pending list updates, and quitting the
        // looper lets workThread end.
        uiHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);
        workThread.getLooper().quit();
    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Maps each request code to its server call; any other code goes to the base class.
        switch (requestCode) {
            case 23:
                // Sends the user ids of members, which showDeleteConfirmDialog fills just before
                // request(23).
                List<String> usersArray = new ArrayList<>();
                for (GroupMember groupMember : members) {
                    usersArray.add(groupMember.getUserId());
                }
                return action.deleGroupMember(groupId, usersArray);
            case 30:
                return action.getGroupInfo(groupId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result skips both cases.
        if (result != null) {
            switch (requestCode) {
                case 23:
                    DeleteGroupMemberResponse deleteGroupMemberResponse = (DeleteGroupMemberResponse) result;
                    if (deleteGroupMemberResponse.getCode() == 200) {
                        Intent intent = new Intent();
                        // The removed members are stored in the GroupMemberModel singleton before
                        // the activity finishes with result 102.
                        GroupMemberModel.getInstance().groupMember = members;
                        setResult(102, intent);

                        LoadDialog.dismiss(mContext);
                        loadingDialog.dismiss();
                        NToast.shortToast(mContext, getString(R.string.remove_successful));
                        finish();
                    } else if (deleteGroupMemberResponse.getCode() == 400) {
                        LoadDialog.dismiss(mContext);
                        loadingDialog.dismiss();
                        NToast.shortToast(mContext, mContext.getString(R.string.creator_can_not_remove_self));
                    }
                    break;
                case 30:
                    groupInfoResponse = (GetGroupInfoResponse) result;
                    // If the adapter does not exist yet, INIT_LIST_VIEW applies groupInfoResponse
                    // when it builds the adapter.
                    if (membersAdapter != null) {
                        membersAdapter.setResponse(groupInfoResponse);
                    }
                    if (groupInfoResponse.getCode() != 200) {
                        // A 404 refreshes the group list through getNewGroups(null) and closes
                        // with result 501. A 500 only shows a toast, and other non-200 codes are
                        // silent.
                        if (groupInfoResponse.getCode() == 404) {
                            ToastUtil.showShort(mContext, "未知群组");
                            SealUserInfoManager.getInstance().getNewGroups(null);
                            MembersInChatActivity.this.setResult(501);
                            MembersInChatActivity.this.finish();
                        } else if (groupInfoResponse.getCode() == 500) {
                            ToastUtil.showShort(mContext, "应用服务器内部错误");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // A failed removal closes both dialogs and shows a toast. A failed group-info request is
        // ignored, and the member list still loads.
        switch (requestCode) {
            case 23:
                LoadDialog.dismiss(mContext);
                loadingDialog.dismiss();
                NToast.shortToast(mContext, mContext.getString(R.string.remove_group_member_request_failed));
                break;
            case 30:
                break;
        }
    }



    /**
     * Builds the confirm dialog. On commit it shows a loading dialog and copies selectedList into
     * members before request(23), so doInBackground reads that list.
     */
    private void showDeleteConfirmDialog(final List<GroupMember> selectedList) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.jmui_commit_btn:
                        deleteDialog.dismiss();
                        loadingDialog = DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.deleting_hint));
                        loadingDialog.show();
                        members = new ArrayList<>();
                        members.addAll(selectedList);
                        request(23);
                        break;
                    case R.id.jmui_cancel_btn:
                        deleteDialog.dismiss();
                        break;
                    default:
                        break;
                }

            }
        };
        deleteDialog = DialogCreator.createDeleteMemberDialog(mContext, listener, false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 80% of the screen, e.g. 864 px on a 1080 px screen; height wraps the content.
        deleteDialog.getWindow().setLayout((int) (0.8 * metrics.widthPixels), LinearLayout.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();
    }

    /**
     * One result row: the member, the text shown with red spans on the matched characters, and a
     * score used for sorting.
     */
    public class SearchResult2 {
        public GroupMember member;
        public SpannableString highlightedName;
        // rank 可以用来确定匹配程度
        public int rank;
    }

    /**
     * Avatar grid for the selection area, handed to AllMembersAdapter. Its list starts with one
     * null entry, which getView draws as an empty image.
     */
    public class SelectedMembersAdapter extends BaseAdapter{
        private Context context;
        private List<GroupMember> items;

        public SelectedMembersAdapter(Context context) {
            super();
            this.context = context;
            this.items = new ArrayList<GroupMember>();
            // 设置第一个成员为null
            items.add(null);
        }

        /**
         * Replaces the list reference with the one given; no notifyDataSetChanged is called here.
         */
        public void setMembers(ArrayList<GroupMember> memberList) {
            this.items = memberList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AvatarHolder holder;
            SelectableRoundedImageView imageView;

            // The view-holder tag lets recycled cells skip inflation and the image lookup.
            if (convertView == null) {
                holder = new AvatarHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.create_group_select, null);
                imageView = convertView.findViewById(R.id.contact_select_area_image);
                holder.avatarView = imageView;
                convertView.setTag(holder);
            } else {
                holder = (AvatarHolder) convertView.getTag();
                imageView = holder.avatarView;
            }

            GroupMember member = items.get(position);

            if (member == null) {
                imageView.setImageDrawable(null);
            } else {
                // A null entry clears the image, so a recycled cell never shows a previous avatar.
                ShowImageUtils.showImageViewNormal(mContext, imageView, member.getPortraitUri().toString());
            }
            return convertView;
        }

        private class AvatarHolder {
            SelectableRoundedImageView avatarView;
        }

    }

    // 使用HanyuPinyin来计算每个成员名字的拼音
    private void buildMemberList() {
        // Rebuilds pinyinList and displayItems from allMembers in the same order, so index i of
        // each refers to the same member. Every row starts with an unhighlighted display name and
        // rank 0.
        pinyinList.clear();
        displayItems.clear();
        for (GroupMember member : allMembers) {
            SearchResult2 result = new SearchResult2();
            result.member = member;

            String pinyin = HanyuPinyin.getInstance().getStringPinYin(member.getDisplayName());
            pinyinList.add(pinyin);

            result.highlightedName = new SpannableString(member.getDisplayName());
            displayItems.add(result);
        }

        // Posts a copy so the adapter never shares the list the work thread clears. UiHandler
        // drops this message while no adapter exists.
        uiHandler.obtainMessage(UiHandler.UPDATE_MEMBER_LIST, new ArrayList<>(displayItems)).sendToTarget();
    }

    // 按照匹配的分数从高到低排序
    Comparator<SearchResult2> rankComparator = new Comparator<SearchResult2>() {
        // Higher ranks sort first. Ranks are the keyword length or twice it, so the subtraction
        // stays small, and Collections.sort is stable, so equal ranks keep member order.
        private int compareByRank(SearchResult2 c1, SearchResult2 c2) {
            return c2.rank - c1.rank;
        }

        @Override
        public int compare(SearchResult2 o1, SearchResult2 o2) {
            return compareByRank(o1, o2);
        }
    };

    /**
     * An inner class, so it reaches the activity's lists directly. buildMemberList and
     * filterMembers run only from here, which keeps pinyinList and displayItems on this one
     * thread.
     */
    private class SearchHandler extends Handler {
        public static final int SEARCH = 4097;
        public static final int INIT_LIST = 4096;
        public static final int CLEAR_ALL_FILTERS = 4100;

        public SearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH:
                    // displayItems is cleared and refilled here on the work thread. The adapter
                    // gets a copy of it with UPDATE_MEMBER_LIST, so the list it reads on the main
                    // thread never changes under it.
                    if (displayItems != null) {
                        displayItems.clear();
                    }
                    filterMembers();
                    break;
                case INIT_LIST:
                    buildMemberList();
                    // INIT_LIST posts two messages. The UPDATE_MEMBER_LIST inside buildMemberList
                    // is dropped because no adapter exists yet, and this INIT_LIST_VIEW creates
                    // the adapter from a second copy of the rows.
                    uiHandler.obtainMessage(UiHandler.INIT_LIST_VIEW, new ArrayList<>(displayItems)).sendToTarget();
                    break;
                case CLEAR_ALL_FILTERS:
                    // Rebuilds the full, unfiltered list and sends only UPDATE_MEMBER_LIST.
                    buildMemberList();
                    break;
            }
        }
    }

    // 全部查询完毕后才刷新UI
    private void filterMembers() {
        // An empty keyword shows every member in original order, recomputing pinyin as well.
        if (TextUtils.isEmpty(searchKeyword)) {
            buildMemberList();
        } else {
            // The loop bound comes from pinyinList, and allMembers.get(i) relies on both lists
            // having the same order and length.
            for (int i = 0; i < pinyinList.size(); ++i) {
                GroupMember member = allMembers.get(i);
                String name = member.getName();
                String group_nick_name = member.getDisplayName();
                String hhNo=member.getHhNo();
                String userId = member.getUserId();
                // 获取每个联系人名字的拼音
                String pinyin = pinyinList.get(i);

                // 先匹配全拼
                int pinyinIdx = pinyin.toLowerCase().indexOf(searchKeyword.toLowerCase());
                // The pinyin match ignores case, while the later checks on nickname, name, userId
                // and hhNo are case-sensitive.
                if (pinyinIdx != -1) {
                    SpannableString highlightedName = new SpannableString(group_nick_name);
                    SearchResult2 result = new SearchResult2();

                    int rank = 0;
                    // Each matching field adds the keyword length, e.g. 2 for "li".
                    rank += searchKeyword.length();
                    // 拼音位置可能超出群昵称长度
                    if (pinyinIdx + searchKeyword.length() <= group_nick_name.length()) {
                        // The pinyin index is reused as a character index in the nickname, and
                        // only when it fits. For example, with a two-character nickname, pinyin
                        // "zhangsan" and keyword "san", the index 5 plus length 3 exceeds 2, so no
                        // span is set.
                        highlightedName.setSpan(new ForegroundColorSpan(Color.RED), pinyinIdx, pinyinIdx + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // 拼音匹配时，再看群昵称本身是否包含关键字
                    int nameIdx = group_nick_name.indexOf(searchKeyword);
                    // A nickname that also contains the keyword doubles the rank. Keyword "li" on
                    // a member whose pinyin and nickname both contain "li" scores 2+2=4, against 2
                    // for a pinyin-only match. Both branches add the row.
                    if (nameIdx != -1) {
                        rank += searchKeyword.length();
                        highlightedName.setSpan(new ForegroundColorSpan(Color.RED), nameIdx, nameIdx + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        result.member = member;
                        result.highlightedName = highlightedName;
                        result.rank = rank;
                        displayItems.add(result);
                    } else {
                        result.member = member;
                        result.highlightedName = highlightedName;
                        result.rank = rank;
                        displayItems.add(result);
                    }
                } else {
                    // 先匹配群昵称
                    int nameIdx = group_nick_name.indexOf(searchKeyword);
                    // Without a pinyin match, only the first matching field among nickname, name,
                    // userId and hhNo is used. That field's text becomes the shown row, and the
                    // rank is the keyword length.
                    if (nameIdx != -1) {
                        // 这里对返回的成员备注信息设置红色前景
                        SpannableString highlightedGroupName = new SpannableString(group_nick_name);
                        int nickIdx = group_nick_name.indexOf(searchKeyword);
                        int rank = 0;
                        rank += searchKeyword.length();
                        highlightedGroupName.setSpan(new ForegroundColorSpan(Color.RED), nickIdx, nickIdx + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SearchResult2 result = new SearchResult2();
                        result.member = member;
                        result.highlightedName = highlightedGroupName;
                        result.rank = rank;
                        displayItems.add(result);
                    } else if (name.indexOf(searchKeyword) != -1) {
                        SpannableString highlightedName = new SpannableString(name);
                        // 这里对返回的名字信息设置红色前景
                        nameIdx = name.indexOf(searchKeyword);
                        int rank = 0;
                        rank += searchKeyword.length();

                        highlightedName.setSpan(new ForegroundColorSpan(Color.RED), nameIdx, nameIdx + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SearchResult2 result = new SearchResult2();
                        result.member = member;
                        result.highlightedName = highlightedName;
                        result.rank = rank;
                        displayItems.add(result);
                    } else if (userId.indexOf(searchKeyword) != -1) {
                        SpannableString highlightedName = new SpannableString(userId);
                        // 这里对返回的ID设置红色前景
                        int userIDIdx = userId.indexOf(searchKeyword);
                        int rank = 0;
                        rank += searchKeyword.length();
                        highlightedName.setSpan(new ForegroundColorSpan(Color.RED), userIDIdx, userIDIdx + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SearchResult2 result = new SearchResult2();
                        result.member = member;
                        result.highlightedName = highlightedName;
                        result.rank = rank;
                        displayItems.add(result);
                    }else if (hhNo!=null&&hhNo.indexOf(searchKeyword) != -1) {
                        SpannableString highlightedName = new SpannableString(hhNo);
                        // 这里对返回的号码设置红色前景
                        int hhNoIdx = hhNo.indexOf(searchKeyword);
                        int rank = 0;
                        rank += searchKeyword.length();
                        highlightedName.setSpan(new ForegroundColorSpan(Color.RED), hhNoIdx, hhNoIdx + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SearchResult2 result = new SearchResult2();
                        result.member = member;
                        result.highlightedName = highlightedName;
                        result.rank = rank;
                        displayItems.add(result);
                    }
                }
            }
            // Sorting happens only for a non-empty keyword; buildMemberList keeps member order.
            Collections.sort(displayItems, rankComparator);
        }
        // On the empty-keyword path this is a second post of the same rows, after the one in
        // buildMemberList.
        uiHandler.obtainMessage(UiHandler.UPDATE_MEMBER_LIST, new ArrayList<>(displayItems)).sendToTarget();
    }


    /**
     * A static class with a weak reference, so queued messages do not keep a finished activity
     * alive.
     */
    static class UiHandler extends Handler {
        public static final int UPDATE_MEMBER_LIST = 4098;
        public static final int INIT_LIST_VIEW = 4099;

        private final WeakReference<MembersInChatActivity> activityRef;

        public UiHandler(MembersInChatActivity activity) {
            activityRef = new WeakReference<MembersInChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MembersInChatActivity activity = activityRef.get();
            // If the activity has been collected, the message is ignored.
            if (activity != null) {
                switch (msg.what) {
                    case UPDATE_MEMBER_LIST:
                        if (activity.membersAdapter != null) {
                            // msg.obj is always a fresh ArrayList copy made on the work thread.
                            activity.membersAdapter.updateListView((List<SearchResult2>) msg.obj);
                        }
                        break;
                    case INIT_LIST_VIEW:
                        // deleteMode, isCreator and isManager are read at this moment. The member
                        // callback set them before posting INIT_LIST, so they are already final
                        // here.
                        activity.membersAdapter = new AllMembersAdapter(activity, (List<SearchResult2>) msg.obj, activity.deleteMode, activity.isCreator,
                                activity.groupId, activity.selectAreaScroll, activity.selectedGridView, activity.selectedAdapter,activity.isManager);
                        if (activity.groupInfoResponse != null) {
                            // the group info arrived before the members
                            activity.membersAdapter.setResponse(activity.groupInfoResponse);
                        }
                        activity.membersListView.setAdapter(activity.membersAdapter);
                        activity.membersListView.requestFocus();
                        // The adapter also handles row clicks, so selection logic lives in
                        // AllMembersAdapter.
                        activity.membersListView.setOnItemClickListener(activity.membersAdapter);
                        break;
                }
            }
        }
    }
}
