/*
 * Shows the device's phone contacts that match registered users, grouped under sticky letter
 * headers and indexed by a side letter bar. Once the view exists and the fragment is visible,
 * setupContacts builds the adapter once. If reading contacts is allowed, loadContacts then fetches
 * the friend list and does one of two things: when the last refresh is absent or at least a day
 * old, it re-reads the contacts provider and uploads the numbers in batches of 200; otherwise it
 * reloads the entries stored in the local database. Each server reply adds matched users to the
 * shared entries list, which the handler re-sorts by pinyin and passes to PhoneBookAdapter.
 * friendIds and friendMap, filled from the friend list plus the current user's id, decide each
 * row's friend badge and what a tap opens.
 */
package com.taltafen.qredpacket.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.SearchFriendInfoActivity;
import com.taltafen.qredpacket.adapter.StickyListHeadersAdapter;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseFragment;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.database.PhoneBookBean;
import com.taltafen.qredpacket.database.PhoneBookEntry;
import com.taltafen.qredpacket.database.PhoneBookEntry1;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.dialog.LoadDialog;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;
import com.taltafen.qredpacket.util.pinyin.PinyinComparator3;
import com.taltafen.qredpacket.util.sidebar.SideBar;
import com.taltafen.qredpacket.view.listview.StickyListHeadersListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhoneBookFragment extends KTBaseFragment {


    /**
     * View references are looked up by id in onCreateView. Every method that touches them must run
     * after that.
     */
    TextView letterHintTv;
    SideBar sideBar;
    RelativeLayout goPipeiLayout;
    StickyListHeadersListView contactsListView;
    FrameLayout contactsLayout;

    /**
     * Contacts read from the provider during a refresh. These are the numbers sent to the server
     * for matching.
     */
    ArrayList<PhoneBookBean> phoneBeans=new ArrayList<>();
    /**
     * Filled from the database in loadContacts but not read anywhere in this class.
     */
    ArrayList<PhoneBookBean> savedPhoneBeans=new ArrayList<>();
    /**
     * Matched users shown in the list. The adapter, the handler and the item click listener all
     * read this one list by position, so it must be re-sorted before any adapter update.
     */
    ArrayList<PhoneBookEntry> entries=new ArrayList<>();
    PhoneBookAdapter adapter;
    boolean destroyed = false;

    List<Friend> friends = new ArrayList<>();//存储好友列表
    /**
     * Used as a set of friend user ids keyed by id. loadContacts and refreshFriends also add the
     * current user's id, so the user's own row counts as a friend.
     */
    Map<String, String> friendIds = new HashMap<>();
    /**
     * Friend objects keyed by user id. The click listener uses it to prefer a friend's display
     * name when opening a chat.
     */
    Map<String, Friend> friendMap = new HashMap<>();

    /**
     * Builds a pinyin string from the name's tokens, using the pinyin target for Chinese
     * characters and the raw source otherwise, then keeps its first character upper-cased. For
     * example, "张三" gives tokens ZHANG and SAN, so the result is "Z"; "123abc" starts with "1", so
     * it falls to "#".
     */
    private String getSortLetter(String name) {
        ArrayList<HanziToPinyin.Token> Tokens = HanziToPinyin.getInstance().get(name);
        StringBuilder sb = new StringBuilder();
        if (Tokens != null && Tokens.size() > 0) {
            for (HanziToPinyin.Token token : Tokens) {
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        // An empty token list, for instance from an empty name, gives "#" directly.
        String sortString = sb.length() > 0 ? sb.toString().substring(0, 1).toUpperCase() : "#";
        String letter = "#";


        // Only a single Latin capital counts as a section letter. Digits, symbols and other
        // scripts all share the "#" section.
        if (sortString.matches("[A-Z]")) {
            letter = sortString.toUpperCase();
        }

        return letter;
    }

    /**
     * Splits a list into consecutive pages of pageSize items, with a shorter last page. For
     * example, 450 items with pageSize 200 give pageNum = 450/200 + 1 = 3, so the pages hold 200,
     * 200 and 50 items. It returns null for a null or empty list or a non-positive pageSize.
     */
    public static <T> List<List<T>> partition(List<T> list, int pageSize) {
        if (list == null || list.size() == 0 || pageSize <= 0) {
            return null;
        }
        List<List<T>> result = new ArrayList<>();
        int len = list.size();
        // The inner loop's j < len check stops the last page from reading past the end of the
        // list.
        int pageNum = list.size() / pageSize + 1;
        for (int i = 0; i < pageNum; ++i) {
            List<T> inner = new ArrayList<>();
            for (int j = i * pageSize; j < (i + 1) * pageSize; ++j) {
                if (j < len) {
                    inner.add(list.get(j));
                }
            }
            result.add(inner);
        }
        return result;

    }

    /**
     * These flags keep onCreateView and setUserVisibleHint from both starting the first load.
     * onCreateView loads only when no visibility hint has arrived since the view was created.
     */
    private boolean visibleHintSet = false;//是否调用过setUserVisibleHint
    private boolean loadedOnVisible = false;//可见时是否已调用过setupContacts(true)

    /**
     * 加载用户通讯录里面的联系人列表
     */
    private void loadContacts() {
        // The dialog is dismissed on the cached path below, through the handler after matches
        // arrive, or after the provider has been read.
        LoadDialog.show(mContext);
        SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onError(String errString) {

            }

            @Override
            public void onSuccess(List<Friend> data) {
                // Friend ids are collected before any entry is shown, so the adapter's friend
                // badges can read them.
                if (data != null) {
                    friends.addAll(data);

                    for (int i = 0; i < friends.size(); i++) {
                        friendIds.put(friends.get(i).getUserId(), friends.get(i).getUserId());
                        friendMap.put(friends.get(i).getUserId(), friends.get(i));
                    }
                    friendIds.put(UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getU_id());
                    //从数据库读取电话本信息
                    savedPhoneBeans= (ArrayList<PhoneBookBean>) queryPhoneBeans();
                    // The time of the last contacts refresh is kept in preferences under
                    // phonebookrefushtime. A value of 0 means there has never been a refresh, or
                    // the upload failed and the key was removed.
                    SharedPreferences preferences = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // 24*3600*1000L is 86,400,000 ms, so the provider is re-read and re-uploaded
                    // at most once a day. Otherwise the stored entries are reused.
                    if(preferences.getLong("phonebookrefushtime",0)==0||
                            System.currentTimeMillis()-preferences.getLong("phonebookrefushtime",0)>=24*3600*1000L) {
                        // Both tables are emptied first, so the fresh read and the server matches
                        // replace the old rows instead of adding to them.
                        clearPhoneBeans();
                        clearEntries();
                        Cursor cursor = null;
                        try {
                            // Reads every phone number row. A contact with several numbers
                            // produces one PhoneBookBean per number.
                            cursor = mContext.getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    //获取联系人的Name
                                    String contactName = cursor
                                            .getString(cursor
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                    // 获取联系人的电话号码
                                    String phoneNumber = cursor
                                            .getString(cursor
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("+86","");

                                    // Each contact is saved to the database and also kept in
                                    // memory. uploadPhoneBook sends the in-memory list.
                                    PhoneBookBean bean = new PhoneBookBean();
                                    bean.setDisplayName(contactName);
                                    bean.setPhoneNumber(phoneNumber);
                                    bean.save();
                                    phoneBeans.add(bean);
                                }
                                // The upload is asynchronous, so the refresh time below is written
                                // before any reply comes back. matchUsersByPhone's onError removes
                                // it again so the next load retries.
                                uploadPhoneBook();
                                editor.putLong("phonebookrefushtime",System.currentTimeMillis());
                                editor.commit();
                                LoadDialog.dismiss(mContext);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }else {
                        // Cached path: shows the matches saved by an earlier refresh, sorted the
                        // same way as live results.
                        entries= (ArrayList<PhoneBookEntry>) queryEntries();
                        Collections.sort(entries, new PinyinComparator3());
                        adapter.setEntries(entries);
                        LoadDialog.dismiss(mContext);
                    }
                }
            }
        });

    }

    /**
     * Sends the collected numbers in groups of 200. Each group becomes its own request, and the
     * replies can arrive in any order.
     */
    private void uploadPhoneBook() {
        LoadDialog.show(mContext);
        if(phoneBeans.size()>0) {
            List<List<PhoneBookBean>> groups = partition(phoneBeans, 200);
            for (int i = 0; i < groups.size(); i++) {
                ArrayList<String> list=new ArrayList<>();
                for(int j=0;j<groups.get(i).size();j++){
                    list.add(groups.get(i).get(j).getPhoneNumber());
                }
                // The bean group is passed along so that matches in the reply can get their
                // contact display names back.
                matchUsersByPhone(list,groups.get(i));
            }
        }
    }

    //分组上传
    private void matchUsersByPhone(ArrayList<String> list,final List<PhoneBookBean> groups) {
        String path=Url.host;

        RequestParams params;
        params=new RequestParams(path+"WebApiByCloud.ashx");
        // The request carries four body fields: the RSA-encrypted method name, the encrypted JSON
        // parameters, the request time in milliseconds, and an MD5 sign. All of them are built
        // here.
        String method= RSAUtil.httprsa("MatchUserByPhone",Url.RSA_KRY);
        params.addBodyParameter("method",method);
        Map<String, Object> map = new HashMap<>();
        map.put("device","2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("phones", list);

        // The phone list is serialized inside the map, encrypted, and sent as the param field.
        String data= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param",data);
        String reqtime=System.currentTimeMillis()+"";
        params.addBodyParameter("reqtime",reqtime);
        String sign= null;
        try {
            // The sign is computed over the exact method, data and reqtime strings sent above,
            // plus the API key. Changing any of those fields after this line would break the sign.
            sign = Md5.getMD532(method+data+reqtime+ Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign",sign);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                ServiceModel sm=GsonUtil.fromJsonToObject(result,ServiceModel.class);
                // Status "1" carries encrypted data holding a JSON array of matched users. Status
                // "99" leads to a re-login prompt. Anything else shows a network or server
                // message.
                if(sm!=null&&sm.getStatus().equals("1")) {

                    String response = (String) sm.getData();
                    response = EncryptUtil.httpdecrypt(response);
                    JsonArray contactArray = GsonUtil.fromJsonToObject(response, JsonArray.class);

                    List<PhoneBookEntry1> newUsers = new ArrayList<>();
                    newUsers = GsonUtil.JSONArrayToList(contactArray, PhoneBookEntry1.class);

                    for (int i = 0; i < newUsers.size(); i++) {
                        // The entry's pname starts empty and is filled only when a contact in this
                        // group has exactly the same number string.
                        PhoneBookEntry entry = new PhoneBookEntry(newUsers.get(i).getU_zh(),
                                newUsers.get(i).getU_sj(), newUsers.get(i).getU_headimgurl(),
                                newUsers.get(i).getU_name(), newUsers.get(i).getAvatar(), "",
                                newUsers.get(i).getFriend());
                        //按手机号匹配联系人姓名
                        for (PhoneBookBean groupBean : groups) {
                            if (entry.getU_sj().equals(groupBean.getPhoneNumber())) {
                                entry.setPname(groupBean.getDisplayName());
                            }
                        }
                        // Each match is saved, so the cached path in loadContacts can show it
                        // later without a new upload.
                        entry.save();
                        entries.add(entry);

                        // Message 1 dismisses the dialog and message 0 re-sorts and redisplays the
                        // entries. Both are sent once per matched user.
                        if (null != mContext) {
                            handler.sendEmptyMessage(1);
                            handler.sendEmptyMessage(0);
                        }
                    }
                }  else if(sm!=null&&sm.getStatus().equals("99")){
                    // GoLogin comes from the base fragment.
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }else {
                    // A toast appears only when there is no network or the server sent a non-empty
                    // message.
                    if(!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    }else {
                        if(sm!=null&&sm.getMsg()!=null&&!sm.getMsg().equals("")) {
                            Toast.makeText(mContext, sm.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Removing the stored time makes the next loadContacts see 0 and redo the full
                // read and upload.
                KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit().remove("phonebookrefushtime").commit();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 重置显示/加载状态标记
     */
    private void resetFlags() {
        // Called on each onCreateView, so a recreated view can load again on its first visible
        // pass.
        visibleHintSet = false;
        loadedOnVisible = false;
    }
    /**
     * Triggered by the "update_friend" broadcast. It adds the newly returned friends, rebuilds
     * both lookup maps from the full list, and redraws the adapter if one exists, so the friend
     * badges update without a new upload.
     */
    public void refreshFriends() {
        SealUserInfoManager.getInstance().getNewFriends(new SealUserInfoManager.ResultCallback<List<Friend>>() {
            @Override
            public void onError(String errString) {

            }

            @Override
            public void onSuccess(List<Friend> data) {
                if (data != null) {
                    friends.addAll(data);
                    friendIds.clear();
                    friendMap.clear();

                    for (int i = 0; i < friends.size(); i++) {
                        friendIds.put(friends.get(i).getUserId(), friends.get(i).getUserId());
                        friendMap.put(friends.get(i).getUserId(), friends.get(i));
                    }
                    // The current user's id is added again because the map was just cleared.
                    friendIds.put(UserCahe.getInstance().getUser().getU_id(), UserCahe.getInstance().getUser().getU_id());
                    if(adapter!=null) {
                        Collections.sort(entries, new PinyinComparator3());
                        adapter.setEntries(entries);
                    }
                }
            }
        });
    }
    /**
     * Only a call with true and no adapter yet does anything, so the list is set up once per
     * fragment instance. Without contacts permission, the go_pipei_layout prompt replaces the list
     * and nothing is loaded.
     */
    protected void setupContacts(boolean add) {
        if(add&&adapter==null){
            Collections.sort(entries, new PinyinComparator3());
            adapter = new PhoneBookAdapter(entries, mContext);
            contactsListView.setAdapter(adapter);
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                goPipeiLayout.setVisibility(View.VISIBLE);
                contactsLayout.setVisibility(View.GONE);
            }else {
                loadContacts();
                goPipeiLayout.setVisibility(View.GONE);
                contactsLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * ActiveAndroid query that reads every saved contact row.
     */
    public List<PhoneBookBean> queryPhoneBeans(){
        return new com.activeandroid.query.Select().from(PhoneBookBean.class).execute();
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * Reads every matched-user row saved by matchUsersByPhone.
     */
    public List<PhoneBookEntry> queryEntries(){
        return new com.activeandroid.query.Select().from(PhoneBookEntry.class).execute();
    }
    /**
     * The prompt layout only shows a toast asking the user to turn on the contacts permission by
     * hand. It does not request the permission.
     */
    @OnClick(R.id.go_pipei_layout)
    public void click(View v){
        switch (v.getId()){
            case R.id.go_pipei_layout:
                showToast("请手动打开读取通讯录权限");
                break;
        }
    }
    /**
     * Deletes all rows of the table. loadContacts calls this before a full refresh.
     */
    public void clearPhoneBeans() {
        new com.activeandroid.query.Delete().from(PhoneBookBean.class).execute();
    }
    public void clearEntries() {
        new com.activeandroid.query.Delete().from(PhoneBookEntry.class).execute();
    }
    @Override
    public void initData() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_book, container, false);
    }

    @Override
    public void initView(View mContentView) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the view through initLayout, so the views can be looked up right
        // after this call.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Clears the load flags so that the check at the end of this method starts from a clean
        // state for the new view.
        resetFlags();

        letterHintTv= rootView.findViewById(R.id.letter_hint_tv);
        sideBar= rootView.findViewById(R.id.sidebar);
        goPipeiLayout= rootView.findViewById(R.id.go_pipei_layout);
        contactsListView= rootView.findViewById(R.id.contacts_listview);
        contactsLayout= rootView.findViewById(R.id.contacts_layout);

        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // getFriend equal to "1" opens a private chat with that user. Any other value
                // fetches the user's info and opens SearchFriendInfoActivity with it.
                if(entries.get(position).getFriend().equals("1")){
                    // friendMap may have no entry for this id, for instance before the friend list
                    // has loaded. The server's u_name is then used as the chat title.
                    Friend friend = friendMap.get(entries.get(position).getU_zh());
                    RongIM.getInstance().startPrivateChat(mContext, entries.get(position).getU_zh(), friend != null ? friend.getDisplayName() : entries.get(position).getU_name());
                }else {
                    // The listener is set on the engine instance before startEngine, so the result
                    // of this lookup reaches it. The result is handed to the next screen through
                    // the InfoModel singleton, not through the intent.
                    UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                        @Override
                        public void onResult(UserInfo info) {
                            Intent intent = new Intent();
                            InfoModel.getInstance().friendInfo = info;
                            intent.setClass(mContext, SearchFriendInfoActivity.class);
                            startActivity(intent);
                        }
                    });
                    UserInfoEngine3.getInstance(mContext).startEngine(entries.get(position).getU_zh());
                }

            }
        });
        sideBar.setTextView(letterHintTv);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForLetter returns the section start plus one, and -1 for a letter
                // with no section. For example, with section starts [0, 3, 7] labelled A, B, D,
                // touching B gives 4, and the selection below moves to row 3.
                int position = adapter.getPositionForLetter(s);
                if (position != -1) {
                    if (position >= adapter.getCount())
                        return;
                    // Subtracting one undoes the +1 from getPositionForLetter.
                    contactsListView.setSelection(position - 1);
                }

            }
        });
        // Another part of the app can send "update_friend" to refresh the friend badges in this
        // list.
        BroadcastManager.getInstance(getActivity()).addAction("update_friend", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshFriends();
            }
        });
        // Covers the case where no visibility hint has arrived yet but the fragment reports itself
        // visible. Any setUserVisibleHint call made before the view existed returned early, so
        // without this check the list would never load.
        if (!visibleHintSet && getUserVisibleHint()) {
            setupContacts(true);
            loadedOnVisible = true;
        }
        return rootView;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * When the fragment becomes visible, it runs the one-time setup. When it becomes hidden, it
     * only clears loadedOnVisible, because setupContacts(false) does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before onCreateView are ignored here and handled by the check at the
        // end of onCreateView.
        if (rootView == null)
            return;
        visibleHintSet = true;
        if (isVisibleToUser) {
            setupContacts(true);
            loadedOnVisible = true;
        } else {
            if (loadedOnVisible) {
                setupContacts(false);
                loadedOnVisible = false;
            }
        }
    }
    /**
     * Holds the row views found once per inflated row, so recycled rows skip findViewById.
     */
    class ContactViewHolder {
        SelectableRoundedImageView avatarImg;//头像
        TextView nameTv;
        TextView zhTv;
        TextView isFriendTv;
        TextView noFriendTv;

    }
    /**
     * Adapter for the sticky-header list. The section arrays are rebuilt from the entries on
     * construction and on every setEntries, so they always match the current sorted order.
     */
    class PhoneBookAdapter extends BaseAdapter implements SectionIndexer,StickyListHeadersAdapter {

        private LayoutInflater inflater;
        /**
         * Every caller shown passes the fragment's own entries list. The section helpers read that
         * field directly, so the two must stay the same list.
         */
        private List<PhoneBookEntry> entries;
        //索引位置集合
        private int[] sectionIndices;
        //首字母集合
        private String[] sectionLabels;

        public PhoneBookAdapter(List<PhoneBookEntry> entries, Context context) {
            this.entries=entries;
            inflater= LayoutInflater.from(context);
            sectionIndices=getSectionIndices();
            sectionLabels=getSectionLabels();
        }

        /**
         * Finds the index where each run of equal sort letters begins in the sorted list. For
         * example, sort letters A, A, A, B, B, B, B, D give [0, 3, 7]. An empty list gives null,
         * and the other section methods treat null as having no sections.
         */
        private int[] getSectionIndices() {
            int[] indices;
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            if(PhoneBookFragment.this.entries.size()>0) {
                // Runs are found by comparing neighbours, so this only gives one section per
                // letter if the list is already sorted by PinyinComparator3.
                char lastFirstChar = getSortLetter(PhoneBookFragment.this.entries.get(0).getU_name()).charAt(0);
                sectionIndices.add(0);
                for (int i = 1; i < PhoneBookFragment.this.entries.size(); i++) {
                    if (getSortLetter(PhoneBookFragment.this.entries.get(i).getU_name()).charAt(0) != lastFirstChar) {
                        lastFirstChar = getSortLetter(PhoneBookFragment.this.entries.get(i).getU_name()).charAt(0);
                        sectionIndices.add(i);
                    }
                }
                indices = new int[sectionIndices.size()];
                for (int i = 0; i < sectionIndices.size(); i++) {
                    indices[i] = sectionIndices.get(i);
                }
                return indices;
            }
            return  null;

        }

        /**
         * Gives the letter for each section start, in the same order as sectionIndices. This is
         * what getPositionForLetter compares the side bar letter against.
         */
        private String[] getSectionLabels() {
            String[] sections;

            if (sectionIndices != null) {
                sections = new String[sectionIndices.length];
                for (int i = 0; i < sectionIndices.length; i++) {
                    sections[i] = getSortLetter(PhoneBookFragment.this.entries.get(sectionIndices[i]).getU_name());
                }
                return sections;
            }
            return null;
        }
        /**
         * Returns the matching section start plus one, or -1 when no section has the letter or
         * there are no entries.
         */
        public int getPositionForLetter(String s){
            if(sectionIndices!=null) {
                for (int i = 0; i < sectionIndices.length; i++) {
                    if (sectionLabels[i].equals(s))
                        return sectionIndices[i] + 1;
                }
            }
            return -1;
        }
        /**
         * Always use this to change the data rather than editing the list alone, because it also
         * recomputes the section arrays before notifying the list.
         */
        public void setEntries(List<PhoneBookEntry> entries){
            this.entries=entries;
            sectionIndices=getSectionIndices();
            sectionLabels=getSectionLabels();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries != null ? entries.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Uses the sort letter's char code as the header id, so every row with the same letter
         * shares one header. For example, "Z" gives 90 and "#" gives 35.
         */
        @Override
        public long getHeaderId(int i) {
            return getSortLetter(PhoneBookFragment.this.entries.get(i).getU_name()).charAt(0);
        }
        /**
         * Headers are recycled through HeaderViewHolder the same way rows are. The text shown is
         * the sort letter of the row's name.
         */
        @Override
        public View getHeaderView(int i, View view, ViewGroup viewGroup) {
            HeaderViewHolder holder;
            PhoneBookEntry card=PhoneBookFragment.this.entries.get(i);
            if(view==null){
                holder = new HeaderViewHolder();
                view = inflater.inflate(R.layout.header, viewGroup, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setAlpha(0.85f);
                }
                holder.sectionTv = view.findViewById(R.id.section_tv);
                view.setTag(holder);
            }else {
                holder = (HeaderViewHolder) view.getTag();
            }
            String info = PhoneBookFragment.this.entries.get(i).getU_name();
            int section = getSectionForPosition(i);
            holder.sectionTv.setText(getSortLetter(info));
            if(i == getPositionForSection(section)){
                holder.sectionTv.setText(getSortLetter(info));
            }
            return view;
        }

        /**
         * Binds one matched user: the avatar falls back to a bundled image when the url is empty,
         * and the badge shows friend or not-friend.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder holder;
            if(convertView==null){
                holder = new ContactViewHolder();
                convertView = inflater.inflate(R.layout.contacts_item, parent, false);
                holder.avatarImg = convertView.findViewById(R.id.photo_img);
                holder.nameTv = convertView.findViewById(R.id.name_tv);
                holder.zhTv = convertView.findViewById(R.id.zh_tv);
                holder.isFriendTv = convertView.findViewById(R.id.isfriend_tv);
                holder.noFriendTv = convertView.findViewById(R.id.nofriend_tv);
                convertView.setTag(holder);
            }else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            final PhoneBookEntry card = entries.get(position);
            if(StringUtils2.isEmpty(card.u_headimgurl)){
                holder.avatarImg.setImageDrawable(getResources().getDrawable(R.mipmap.touxiang_img));
            }else {
                ShowImageUtils.showImageViewNormal(mContext, holder.avatarImg, card.u_headimgurl);
            }

            // pname is the name from the phone's contacts. The next line shows the server-side
            // u_zh and u_name.
            holder.nameTv.setText(card.getPname());
            holder.zhTv.setText("("+card.u_zh+")"+card.u_name);

            // Rows whose id is in friendIds, including the current user's own row, show the friend
            // badge. Any other row gets a tappable not-friend badge.
            if(friendIds.get(card.getU_zh())!=null){
                holder.isFriendTv.setVisibility(View.VISIBLE);
                holder.noFriendTv.setVisibility(View.GONE);
            }else {
                holder.noFriendTv.setVisibility(View.VISIBLE);
                holder.isFriendTv.setVisibility(View.GONE);
                // The listener is set again on every bind because recycled rows would otherwise
                // keep the previous row's card.
                holder.noFriendTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfoEngine3.getInstance(mContext).setListener(new UserInfoEngine3.UserInfoListener() {
                            @Override
                            public void onResult(UserInfo info) {
                                Intent intent = new Intent();
                                InfoModel.getInstance().friendInfo = info;
                                intent.setClass(mContext, SearchFriendInfoActivity.class);
                                startActivity(intent);
                            }
                        });
                        UserInfoEngine3.getInstance(mContext).startEngine(card.getU_zh());
                    }
                });
            }
            return convertView;
        }

        /**
         * Clamps an out-of-range section to the first or last one. Empty data maps every section
         * to row 0.
         */
        @Override
        public int getPositionForSection(int section) {
            if (sectionIndices == null || sectionIndices.length == 0) {
                return 0;
            }
            if (section >= sectionIndices.length) {
                section = sectionIndices.length - 1;
            } else if (section < 0) {
                section = 0;
            }
            return sectionIndices[section];
        }

        /**
         * Returns the last section whose start is at or before the position. With starts [0, 3,
         * 7], position 5 stops at i = 2 and returns 1, and position 8 passes every start and
         * returns 2. Null sections give -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            if (sectionIndices != null) {
                for (int i = 0; i < sectionIndices.length; i++) {
                    if (position < sectionIndices[i]) {
                        return i - 1;
                    }
                }
                return sectionIndices.length - 1;
            }
            return -1;

        }

        /**
         * Returns the section letters computed in getSectionLabels.
         */
        @Override
        public Object[] getSections() {
            return this.sectionLabels;
        }
    }
    private static class HeaderViewHolder {
        TextView sectionTv;
    }
    /**
     * Network callbacks post here, so sorting and adapter updates run on the thread that created
     * this handler, one message at a time.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Re-sorts the shared entries and passes them to the adapter. This assumes
                // setupContacts has already created the adapter.
                case 0:
                    Collections.sort(entries, new PinyinComparator3());
                    adapter.setEntries(entries);
                    break;
                // Closes the loading dialog opened by loadContacts or uploadPhoneBook.
                case 1:
                    LoadDialog.dismiss(mContext);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
