/*
 * Drives a search screen that looks up either one user or a list of groups, picked by the "type"
 * intent extra read in initView. A user search stores the typed text in keyword and fires request
 * code 10. doInBackground turns that into a lookup by phone, and onSuccess fills the InfoModel
 * singleton and shows a single tappable result row. A group search goes through
 * AddContactsPresenter.loadGroups, which answers through showGroupList into groupResults and
 * GroupResultAdapter. The keyword, userId, groupResults and InfoModel.friendInfo fields carry
 * state between these callbacks. resultAdapter only exists once initView has run.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByPhoneResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.contract.GroupListContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.AddContactsPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.dialog.LoadDialog;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchAllActivity extends KTBaseActivity implements GroupListContract.GroupListView {
    /**
     * Read from the "type" extra in initView; any non-zero value shows the group list, but only 1
     * makes the search action query groups.
     */
    int searchType = 0;//0:默认朋友搜索框 1:群组搜索框
    @BindView(R.id.cancle_tv)
    TextView cancle_tv;
    @BindView(R.id.delete_tv)
    ImageView delete_tv;
    @BindView(R.id.search_edit)
    TextView search_edit;
    @BindView(R.id.filte_tv)
    TextView filte_tv;
    @BindView(R.id.result_list_view)
    ListView result_list_view;
    @BindView(R.id.filte_layout)
    LinearLayout filte_layout;
    @BindView(R.id.search_result)
    LinearLayout search_result;
    @BindView(R.id.search_header)
    SelectableRoundedImageView search_header;
    @BindView(R.id.search_name)
    TextView search_name;
    /**
     * Set only when a user search is submitted; read later by doInBackground and by loadFriend.
     */
    private String keyword;
    private Friend friend;
    /**
     * Id from the last lookup that returned code 200; null until then.
     */
    private String userId;

    /**
     * Returns true when the submitted keyword equals the "loginphone" stored in the "config"
     * preferences, building friend from the stored login id, nickname and portrait. It also
     * returns true when the local friend cache has an entry for userId. A null keyword or a cache
     * miss gives false. Example: stored phone "555" and keyword "555" gives true without touching
     * the cache.
     */
    private boolean loadFriend(String userId) {
        boolean isCache = true;
        String keyword = this.keyword;
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String phoneNo = sp.getString("loginphone", "");
        if (keyword != null) {
            if (keyword.equals(phoneNo)) {
                friend = new Friend(sp.getString("loginid", ""), sp.getString("loginnickname", ""), Uri.parse(sp.getString("loginPortrait", "")));
                return isCache;
            } else {
                friend = SealUserInfoManager.getInstance().getFriendByID(userId);
                if (friend != null)
                    return isCache;
                else
                    return false;
            }
        } else
            return false;
    }

    /**
     * The adapter is built on this same list instance, so it is cleared and refilled in place and
     * then handed back through setGroups to redraw.
     */
    ArrayList<LgroupAll> groupResults = new ArrayList<>();

    /**
     * Presenter callback: an empty list shows a not-found toast and empties the rows. A null list
     * keeps the previous rows but still refreshes, which needs resultAdapter from initView.
     */
    @Override
    public void showGroupList(ArrayList<LgroupAll> results) {
        if (results != null) {
            if (results.size() == 0)
                showToast("相关群未搜索到");
            groupResults.clear();
            groupResults.addAll(results);
        }
        resultAdapter.setGroups(groupResults);
    }

    /**
     * Shows group rows from the list it is given; it keeps the reference rather than a copy.
     */
    class GroupResultAdapter extends BaseAdapter {
        private List<LgroupAll> groups;
        private LayoutInflater inflater;

        public GroupResultAdapter(List<LgroupAll> groups, Context context) {
            this.groups = groups;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Passing the same, already mutated list is how callers force a redraw.
         */
        public void setGroups(List<LgroupAll> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list reports zero rows.
            if (groups != null)
                return groups.size();
            else return 0;
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a new row inflates group_item2 and caches its three
            // child views in the tag, and a recycled row reads them back from it.
            SearchResultHolder holder = null;
            if (convertView == null) {
                holder = new SearchResultHolder();
                convertView = inflater.inflate(R.layout.group_item2, parent, false);
                holder.photo = convertView.findViewById(R.id.photo_img);
                holder.name = convertView.findViewById(R.id.name_tv);
                holder.desc = convertView.findViewById(R.id.desc_tv);
                convertView.setTag(holder);
            } else {
                holder = (SearchResultHolder) convertView.getTag();
            }
            LgroupAll userGroup = groups.get(position);
            ShowImageUtils.showImageViewNormal(mContext, holder.photo, userGroup.getU_headimgurl());
            holder.name.setText(userGroup.getG_name());
            // The description is shown after a fixed label.
            holder.desc.setText("简介：" + userGroup.getG_desc());
            return convertView;
        }
    }

    class SearchResultHolder {
        SelectableRoundedImageView photo;
        TextView name;
        TextView desc;
    }

    /**
     * matches() requires the whole string to fit [0-9]*, so "12345" gives true, "12a" gives false
     * and "" gives true. Callers reject empty text first. The pattern is compiled again on each
     * call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Stays null until initView creates it.
     */
    GroupResultAdapter resultAdapter;

    /**
     * No base presenter is supplied. The group search uses searchPresenter instead.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Created with this activity as its view, so group results come back through showGroupList.
     */
    AddContactsPresenter searchPresenter = new AddContactsPresenter(this);


    /**
     * Request code 10 is the only user lookup. It reads the keyword captured just before
     * request(10, true). Other codes go to the base class.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 10:
                return action.getUserInfoFromPhone("", keyword);
            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate.
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        searchType = getIntent().getIntExtra("type", 0);
        if (searchType == 0) {
            result_list_view.setVisibility(View.GONE);
            search_edit.setHint("请输入好友手机号/嗨嗨号");
        } else {
            result_list_view.setVisibility(View.VISIBLE);
            search_edit.setHint("请输入群名称/群号");
        }
        // Applies a fixed light grey status bar colour.
        StatusBarUtils.setWindowStatusBarColor(mContext, "#EDEDED");
        setHeadVisibility(View.GONE);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which also hides or empties the
                // results.
                search_edit.setText("");
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Mirrors the typed text into filte_tv, the tappable row that also starts the search.
            // Empty text hides the user result row for type 0, or empties the group list for other
            // types.
            @Override
            public void afterTextChanged(Editable s) {
                if (searchType == 0) {
                    if (!StringUtils2.isEmpty(search_edit.getText().toString()))
                        filte_tv.setText(search_edit.getText().toString());
                    else {
                        filte_tv.setText("");
                        search_result.setVisibility(View.GONE);
                    }
                } else {
                    if (!StringUtils2.isEmpty(search_edit.getText().toString()))
                        filte_tv.setText(search_edit.getText().toString());
                    else {
                        filte_tv.setText("");
                        groupResults.clear();
                        resultAdapter.setGroups(groupResults);
                    }
                }
            }
        });
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action (id 3) is handled and consumed. Other actions return
                // false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchType == 0) {
                        // The keyboard is hidden only when some view has focus, because its window
                        // token is needed.
                        if (mContext.getCurrentFocus() != null)
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        String keyword = search_edit.getText().toString();
                        if (!TextUtils.isEmpty(keyword)) {
                            LoadDialog.show(mContext);
                            // Stored on the activity so doInBackground searches the submitted
                            // text, not text typed afterwards.
                            SearchAllActivity.this.keyword = keyword;
                            request(10, true);
                        }
                    } else if (searchType == 1) {
                        if (mContext.getCurrentFocus() != null)
                            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        String searchWord = search_edit.getText().toString();
                        if (!StringUtils2.isEmpty(searchWord)) {
                            // numeric input is searched as a group number, anything else as a group name
                            if (isNumeric(searchWord))
                                searchPresenter.loadGroups(searchWord, "");
                            else
                                searchPresenter.loadGroups("", searchWord);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Runs the same steps as the keyboard search action, so both start an identical search.
        filte_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchType == 0) {
                    if (mContext.getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String keyword = search_edit.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        LoadDialog.show(mContext);
                        SearchAllActivity.this.keyword = keyword;
                        request(10, true);
                    }
                } else if (searchType == 1) {
                    if (mContext.getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchWord = search_edit.getText().toString();
                    if (!StringUtils2.isEmpty(searchWord)) {
                        // numeric input is searched as a group number, anything else as a group name
                        if (isNumeric(searchWord))
                            searchPresenter.loadGroups(searchWord, "");
                        else
                            searchPresenter.loadGroups("", searchWord);
                    }

                }
            }
        });
        // Routing for the found user. If loadFriend succeeds, the current Rong user's own id opens
        // PersonalActivity and anyone else opens FriendInfoActivity with addFriend set; both get
        // the id from InfoModel.friendInfo. Otherwise GroupNotFriendActivity or
        // SearchFriendInfoActivity opens. The latter gets no extras and depends on InfoModel.
        search_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (loadFriend(userId)) {
                    if (RongIM.getInstance().getCurrentUserId().equals(userId)) {
                        intent.setClass(mContext, PersonalActivity.class);
                        intent.putExtra("targetId", InfoModel.getInstance().friendInfo.getUserId());
                    } else {
                        intent.setClass(mContext, FriendInfoActivity.class);
                        intent.putExtra("addFriend", true);
                    }
                    intent.putExtra("targetId", InfoModel.getInstance().friendInfo.getUserId());
                    startActivity(intent);
                } else {
                    // Compares the whole flags value of the launching intent with 2, not a single
                    // bit.
                    if (getIntent().getFlags() == 2) {
                        intent.setClass(SearchAllActivity.this, GroupNotFriendActivity.class);
                        intent.putExtra("targetId", InfoModel.getInstance().friendInfo.getUserId());
                        startActivity(intent);
                    } else {
                        intent.setClass(mContext, SearchFriendInfoActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // Given the same groupResults instance that showGroupList and afterTextChanged mutate.
        resultAdapter = new GroupResultAdapter(groupResults,mContext);
        result_list_view.setAdapter(resultAdapter);
        result_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The group is looked up locally by the tapped row's gid. onError does nothing, so
                // a failed lookup leaves the tap without effect.
                SealUserInfoManager.getInstance().getGroupsByID(groupResults.get(position).getGid(), new SealUserInfoManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleGroup((Groups) data, position);
                    }

                    @Override
                    public void onError(String errString) {

                    }
                });
            }

            // A group found locally opens its chat directly. A null result opens
            // SearchGroupInfoActivity with the tapped LgroupAll row as the "bean" extra. The final
            // position keeps this the same row that was tapped.
            public void handleGroup(Groups groupInfo, int position) {
                if (groupInfo != null) {
                    RongIM.getInstance().startGroupChat(mContext, groupInfo.getGroupsId(), groupInfo.getName());
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SearchGroupInfoActivity.class);
                    intent.putExtra("bean", groupResults.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set here after the base onCreate, not through getLayoutId.
        setContentView(R.layout.activity_search_all);
    }

    /**
     * For request 10, states -200 and -400 fall back to the base handler, and every other state is
     * treated as an unknown user and hides the result row. The loading dialog is dismissed on both
     * paths. Other request codes are ignored.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 10:
                if (state == -200 || state == -400) {
                    super.onFailure(requestCode, state, result);

                } else {
                    NToast.shortToast(mContext, mContext.getString(R.string.account_not_exist));
                    showToast("该用户不存在");
                    search_result.setVisibility(View.GONE);
                }
                LoadDialog.dismiss(mContext);
                break;
        }
    }

    /**
     * A null result is ignored. Code 200 records userId, builds a UserInfo, resolves its portrait
     * through SealUserInfoManager, fills InfoModel and shows the result row. Code 99 sends the
     * user to login, and any other code is reported as an unknown user.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            String portrait = null;
            UserInfo info = null;
            switch (requestCode) {
                case 10:
                    LoadDialog.dismiss(mContext);
                    GetUserInfoByPhoneResponse u = (GetUserInfoByPhoneResponse) result;
                    if (u.getCode() == 200) {
                        userId = u.getResult().getId();
                        if (((GetUserInfoByPhoneResponse) result).getResult() != null) {
                            info = new UserInfo(((GetUserInfoByPhoneResponse) result).getResult().getId(), ((GetUserInfoByPhoneResponse) result).getResult().getNickname(), Uri.parse(((GetUserInfoByPhoneResponse) result).getResult().getPortraitUri()));
                            // The displayed portrait comes from SealUserInfoManager, not straight
                            // from the response field.
                            portrait = SealUserInfoManager.getInstance().getPortraitUri(info);

                        }
                        // The InfoModel singleton carries this user, signature and number to
                        // whichever screen the result row opens. friendInfo stays null if the
                        // response had no result.
                        InfoModel.getInstance().friendInfo = info;
                        InfoModel.getInstance().signature = ((GetUserInfoByPhoneResponse) result).getResult().getSignature();
                        InfoModel.getInstance().hhNo=((GetUserInfoByPhoneResponse) result).getResult().getHhNo();
                        search_result.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(portrait, search_header, App.getOptions());
                        search_name.setText(u.getResult().getNickname());
                    } else if (u.getCode() == 99) {
                        GoLogin();
                    } else {
                        showToast("该用户不存在");
                        search_result.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
