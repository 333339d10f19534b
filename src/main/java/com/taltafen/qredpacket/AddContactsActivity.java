/*
 * Runs a screen with two tabs for finding people and groups. Typing a phone number and pressing
 * search stores it in phone, shows a load dialog and fires request 10. That request is answered by
 * doInBackground and then onSuccess or onFailure, which fill the search_result row and the shared
 * InfoModel. Tapping that row calls resolveFriend to choose the next screen. Group searches go
 * through AddContactsPresenter, which calls back into showGroupList. That fills the groups list
 * the activity shares with GroupAdapter, and a tap on a group row asks SealUserInfoManager whether
 * the group is already joined before opening chat or a group info screen.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.App;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByPhoneResponse;
import cn.rongcloud.im.server.utils.NToast;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.GroupListContract;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.AddContactsPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.util.dialog.LoadDialog;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the GroupListView that AddContactsPresenter reports to, and as the request callback for
 * its base activity through doInBackground, onSuccess and onFailure.
 */
public class AddContactsActivity extends KTBaseActivity implements GroupListContract.GroupListView {
    @BindView(R.id.back_layout)
    LinearLayout back_layout;
    @BindView(io.rong.imkit.R.id.title)
    TextView title;
    /**
     * Holds 0 while the friend tab is shown and 1 for the group tab; only the two tab branches of
     * click write it.
     */
    int tabIndex=0;
    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.left_view)
    View left_view;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;
    @BindView(R.id.right_view)
    View right_view;
    @BindView(R.id.find_friend_layout)
    LinearLayout find_friend_layout;
    @BindView(R.id.search_friend_edit)
    TextView search_friend_edit;
    @BindView(R.id.find_group_layout)
    LinearLayout find_group_layout;
    @BindView(R.id.find_group_edit)
    TextView find_group_edit;
    @BindView(R.id.left_bottom_layout)
    LinearLayout left_bottom_layout;
    @BindView(R.id.search_result)
    LinearLayout search_result;
    @BindView(R.id.search_header)
    CircularImageView search_header;
    @BindView(R.id.search_name)
    TextView    search_name;
    /**
     * The last phone number submitted from the friend search box. doInBackground reads it for
     * request 10, and resolveFriend compares it with the logged-in phone.
     */
    private String phone;
    private UserInfo currentUser;
    /**
     * The user id from the last successful phone lookup, passed to resolveFriend when the result
     * row is tapped.
     */
    private String targetId;
    /**
     * Built with this activity as its view, so its group results come back through showGroupList.
     */
    AddContactsPresenter presenter = new AddContactsPresenter(this);
    /**
     * This list object is the one GroupAdapter holds, because initView and showGroupList hand the
     * same reference to the adapter. Clearing or filling it here changes what the list shows once
     * notifyDataSetChanged runs.
     */
    ArrayList<LgroupAll> groups = new ArrayList<>();
    GroupAdapter groupAdapter;
    @BindView(R.id.group_list_view)
    ListView group_list_view;
    @BindView(R.id.add_phone_layout)
    RelativeLayout add_phone_layout;
    /**
     * Set as a side effect of resolveFriend: a Friend built from saved login data when the
     * searched phone is the user's own, otherwise the cached friend for the id, or null.
     */
    private Friend friend;

    @BindView(R.id.ll_saoYiSao)
    RelativeLayout ll_saoYiSao;
    @BindView(R.id.ll_saoYiSao1)
    RelativeLayout ll_saoYiSao1;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }



    /**
     * One handler for all nine bound views, dispatched on the view id; add_phone_layout is bound
     * here but has no case, so its clicks do nothing in this method.
     */
    @OnClick(value = {R.id.back_layout,R.id.left_layout,R.id.right_layout,R.id.add_phone_layout
            ,R.id.find_friend_layout,R.id.ll_saoYiSao,R.id.search_result,R.id.find_group_layout,R.id.ll_saoYiSao1})
    public void click(View view){
        Intent intent = new Intent();

        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.left_layout:
                find_friend_layout.setVisibility(View.VISIBLE);
                find_group_layout.setVisibility(View.GONE);
                left_view.setVisibility(View.VISIBLE);
                right_view.setVisibility(View.GONE);
                tabIndex = 0;
                break;
            case R.id.right_layout:
                find_friend_layout.setVisibility(View.GONE);
                find_group_layout.setVisibility(View.VISIBLE);
                left_view.setVisibility(View.GONE);
                right_view.setVisibility(View.VISIBLE);
                tabIndex = 1;
                break;
            case R.id.find_friend_layout:
                // Extra "type" 0 opens the search screen for people, and 1 in the next case opens
                // it for groups.
                intent.setClass( mContext,SearchAllActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                break;
            case R.id.find_group_layout:
                intent.setClass( mContext,SearchAllActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            // With no camera permission this only asks for camera and storage with request code 1
            // and does not open the scanner; the user has to tap again once permission is granted.
            case R.id.ll_saoYiSao:
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else{
                    Intent intent2 = new Intent(mContext,CommonScanActivity.class);
                    // The scanner receives ScanMode 512 from both scan entries.
                    intent2.putExtra("ScanMode",512);
                    startActivity(intent2);
                }

                break;
            // Unlike ll_saoYiSao, this entry never asks for permission; it only shows a toast when
            // the camera is not allowed.
            case R.id.ll_saoYiSao1:
                if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //没有相机权限时提示用户
                   ToastUtil.showShort(mContext, "请打开相机权限");
                } else{
                    Intent intent2 = new Intent(mContext,CommonScanActivity.class);
                    intent2.putExtra("ScanMode",512);
                    startActivity(intent2);
                }

                break;
            // The result row is only made visible by a successful request 10, so targetId and
            // InfoModel.friendInfo have been set before this branch can run.
            case R.id.search_result:
                //判断是否为好友
                if (resolveFriend(targetId)){
                    intent.setClass( mContext,FriendInfoActivity.class);
                    intent.putExtra("addFriend",true);
                    // The id comes from InfoModel's friendInfo rather than targetId, but both were
                    // taken from the same lookup result in onSuccess.
                    intent.putExtra("targetId",InfoModel.getInstance().friendInfo.getUserId());
                    startActivity(intent);

                }else{
                    //判断是否由群中跳转过来的
                    if (getIntent().getFlags() == 2){
                        intent.setClass(this,GroupNotFriendActivity.class);
                        intent.putExtra("targetId",InfoModel.getInstance().friendInfo.getUserId());
                        startActivity(intent);
                    }else {
                        intent.setClass( mContext,SearchFriendInfoActivity.class);
                        startActivity(intent);
                    }


                }
                break;
        }
    }

    /**
     * Runs the blocking call for request code 10, a lookup by the stored phone with an empty first
     * argument. Any other code falls through to the base class.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 10:
                return action.getUserInfoFromPhone("",phone);
        }
        return super.doInBackground(requestCode, id);
    }

    /**
     * 判断当前用户是否为好友
     */
    private boolean resolveFriend(String friendId){
        boolean isFriend = false;
        String pn = phone;
        SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
        String loginphone = config.getString("loginphone", "");
        // A null phone, meaning no search has been submitted, returns false without touching
        // friend.
        if (pn != null) {
            if (pn.equals(loginphone)) {
                //加自己为好友 TA就是自己
                friend = new Friend(config.getString("loginid",""),config.getString("loginnickname",""),
                        Uri.parse(config.getString("loginPortrait","")));
                return true;
            }
            // Reached only for a phone different from the logged-in one; a null result both clears
            // friend and makes the method return false.
            friend = SealUserInfoManager.getInstance().getFriendByID(friendId);
            isFriend = friend != null;
        }

        return isFriend;
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        //改变状态栏颜色
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);
        currentUser = RongContext.getInstance().getCurrentUserInfo();
        // Reacts only to the search action of the soft keyboard. Returning false lets the default
        // handling still run.
        search_friend_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        /**  隐藏软键盘 */
                        if (mContext.getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        String phone = search_friend_edit.getText().toString();
                        // An empty box does nothing, so no dialog is shown and no request is sent.
                        if (!TextUtils.isEmpty(phone)) {
                            LoadDialog.show(mContext);
                            // The local variable shadows the field, so the value has to be written
                            // to the field explicitly before request(10, true) makes
                            // doInBackground read it.
                            AddContactsActivity.this.phone = phone;
                            request(10,true);
                        }

                        break;
                }

                return false;
            }
        });

        search_friend_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box hides the old result row and brings back the default bottom
                // section; non-empty text leaves the last result showing until the next search.
                if (StringUtils2.isEmpty(search_friend_edit.getText().toString())){//空的
                    search_result.setVisibility(View.GONE);
                    left_bottom_layout.setVisibility(View.VISIBLE);
                }
            }
        });

        find_group_edit .setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        /**  隐藏软键盘 */
                        if (mContext.getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        String edit = find_group_edit.getText().toString();
                        // An entry of digits only is sent as the first argument to loadGroups and
                        // any other text as the second. For example "10086" becomes
                        // loadGroups("10086", "") and "fun10" becomes loadGroups("", "fun10").
                        if (!StringUtils2.isEmpty(edit)) {
                            if (isNumeric(edit)){
                                presenter.loadGroups(edit,"");
                            }else {
                                presenter.loadGroups("",edit);
                            }

                        }

                        break;
                }

                return false;
            }
        });
        find_group_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the group box clears the shared list and tells the adapter, so stale
                // results disappear.
                if (StringUtils2.isEmpty(find_group_edit.getText().toString())){//空的
                    groups.clear();
                    groupAdapter.setGroups(groups);
                }
            }
        });

        // Gives the adapter the activity's own groups list, which later clear and addAll calls
        // rely on.
        groupAdapter = new GroupAdapter(groups,mContext);
        group_list_view.setAdapter(groupAdapter);
        group_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //判断是否为用户已经加入的群组，如果是，返回群组实体类，跳转聊天界面。
                SealUserInfoManager.getInstance().getGroupsByID(groups.get(position).getGid(),
                        new SealUserInfoManager.ResultCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                openGroup((Groups) o);
                            }

                            @Override
                            public void onError(String errString) {
                            }

                            // A non-null Groups means the user already belongs to the group, so
                            // chat opens directly; a null result opens the info screen with the
                            // clicked LgroupAll as the "bean" extra. Errors from the lookup are
                            // ignored, so nothing opens in that case.
                            private void openGroup(Groups group) {
                                if (group != null) {
                                    RongIM.getInstance().startGroupChat(mContext, group.getGroupsId(), group.getName());
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, SearchGroupInfoActivity.class);
                                    intent.putExtra("bean", groups.get(position));
                                    startActivity(intent);
                                }
                            }
                        });
            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly after the base onCreate.
        setContentView(R.layout.activity_add_contacts);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 10:
                    LoadDialog.dismiss(mContext);
                    GetUserInfoByPhoneResponse response = (GetUserInfoByPhoneResponse) result;
                    // Code 200 fills the result row, code 99 calls GoLogin, and any other code
                    // shows a not-found toast and restores the default bottom section.
                    if (response.getCode() == 200) {
                        targetId = response.getResult().getId();
                        UserInfo userInfo = null;
                        String portraitUri = null;
                        if (response.getResult() != null) {
                            GetUserInfoByPhoneResponse.ResultEntity entity = response.getResult();
                            // The portrait string from the response goes through
                            // SealUserInfoManager.getPortraitUri before display rather than being
                            // shown directly.
                            userInfo = new UserInfo(entity.getId(), entity.getNickname(), Uri.parse(entity.getPortraitUri()));
                            portraitUri = SealUserInfoManager.getInstance().getPortraitUri(userInfo);
                        }
                        // Stores the looked-up user and signature in the InfoModel singleton,
                        // where the next screens opened from click read them.
                        InfoModel.getInstance().friendInfo = userInfo;
                        InfoModel.getInstance().signature = ((GetUserInfoByPhoneResponse) result).getResult().getSignature();
                        search_result.setVisibility(View.VISIBLE);
                        left_bottom_layout.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(portraitUri,search_header,App.getOptions());
                        search_name.setText(response.getResult().getNickname());

                    }else if (response.getCode() == 99){
                        GoLogin();
                    } else {
                        showToast("该用户不存在");
                        search_result.setVisibility(View.GONE);
                        left_bottom_layout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }




    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 10:
                // States -200 and -400 are left to the base class handler; every other failure
                // shows the not-found messages and resets the layout. The load dialog is dismissed
                // in both paths.
                if (state == -200 || state == -400) {
                    super.onFailure(requestCode, state, result);
                } else {
                    NToast.shortToast(mContext, mContext.getString(R.string.account_not_exist));
                    showToast("该用户不存在");
                    search_result.setVisibility(View.GONE);
                    left_bottom_layout.setVisibility(View.VISIBLE);
                }
                LoadDialog.dismiss(mContext);
                break;

        }
    }

    @Override
    public void showGroupList(ArrayList<LgroupAll> list) {
        if (list!=null){
            groups.clear();
            groups.addAll(list);
        }
        groupAdapter.setGroups(groups);
    }

    /**
     * Shows LgroupAll rows using the group_item2 layout and reads whatever list it was last given.
     */
    class GroupAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private List<LgroupAll> groups;

        public GroupAdapter(List<LgroupAll> groups, Context context) {
            super();
            this.groups = groups;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list reference and redraws; passing the activity's own groups list keeps
         * both sides pointing at one list.
         */
        public void setGroups(List<LgroupAll> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }



        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws no rows instead of failing.
            return groups!=null?groups.size():0;
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since LgroupAll offers no id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            // Inflates a row only when no recycled view is offered, and keeps the three child
            // views in a ViewHolder2 tag so recycled rows skip findViewById.
            if (convertView == null){
                viewHolder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.group_item2,parent,false);
                viewHolder.photo = convertView.findViewById(R.id.photo_img);
                viewHolder.name = convertView.findViewById(R.id.name_tv);
                viewHolder.desc = convertView.findViewById(R.id.desc_tv);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder2)convertView.getTag();
            }

            LgroupAll lgroupall = groups.get(position);
            ShowImageUtils.showImageViewNormal(mContext,viewHolder.photo,lgroupall.getU_headimgurl());
            viewHolder.name.setText(lgroupall.getG_name());
            // The description is shown after a fixed label prefix, so an empty g_desc still shows
            // the label.
            viewHolder.desc.setText("简介："+lgroupall.getG_desc());

            return convertView;
        }
    }

    class ViewHolder2{
        CircularImageView photo;
        TextView name,desc;
    }


    /**
     * The pattern is checked against the whole string, so "123" matches and "12a" does not.
     * Because "*" allows zero digits, an empty string also matches, but the caller never passes
     * one.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
