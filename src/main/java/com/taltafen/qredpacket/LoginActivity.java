/*
 * Drives the login screen: it offers password or SMS-code login, hands the inputs to a
 * LoginPresenter, and opens the home, number-setup or profile-completion screen depending on which
 * callback the presenter invokes. Remembered accounts are read from shared preferences as a JSON
 * array into accounts. Typing in the phone field narrows them into filteredAccounts, which backs
 * AccountAdapter and the drop-down list. The delete icon in each row removes that account from
 * both lists and writes accounts back under the same key. A global-layout listener scrolls the
 * root layout so the login button stays above the soft keyboard, and it pauses after each phone
 * edit.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.AccountBean;
import com.taltafen.qredpacket.contract.LoginContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.presenter.LoginPresenter;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.MyListView;

import java.util.ArrayList;
import java.util.Iterator;

public class LoginActivity extends KTBaseActivity implements LoginContract.LoginView {


    @BindView(R.id.apply_tv)
    TextView apply_tv;

    @BindView(R.id.right_layout)
    LinearLayout right_layout;

    @BindView(R.id.phone_edit_text)
    EditText phone_edit_text;

    @BindView(R.id.pwd_layout)
    RelativeLayout pwd_layout;

    @BindView(R.id.pwd_edit_text)
    EditText pwd_edit_text;

    @BindView(R.id.code_layout)
    RelativeLayout code_layout;

    @BindView(R.id.send_code_tv)
    TextView send_code_tv;

    @BindView(R.id.code_edit_text)
    EditText code_edit_text;

    @BindView(R.id.forget_tv)
    TextView forget_tv;

    @BindView(R.id.login)
    TextView login;

    @BindView(R.id.login_type_tv)
    TextView login_type_tv;

    @BindView(R.id.account_list_view)
    MyListView account_list_view;

    @BindView(R.id.activity_login)
    LinearLayout activity_login;

    /**
     * Selects the path used by the login click: 0 sends phone and password, 1 sends phone and SMS
     * code; login_type_tv toggles it.
     */
    int loginMode = 0;

    /**
     * Every remembered account, loaded from preferences in onCreate and written back to them when
     * a row is deleted.
     */
    ArrayList<AccountBean> accounts = new ArrayList<>();

    /**
     * Account passed in the intent extra "bean"; when present, its name replaces the remembered
     * one in the phone field.
     */
    AccountBean intentAccount;
    AccountAdapter accountAdapter;

    @OnClick({R.id.apply_tv,R.id.right_layout,R.id.login_type_tv,R.id.forget_tv,R.id.login,R.id.send_code_tv,R.id.activity_login,R.id.delete_all_tv})
    public void click(View view){
        int id = view.getId();
        // All three inputs are read on every click, although only the login and send-code branches
        // use them.
        String phone = phone_edit_text.getText().toString();
        String pwd = pwd_edit_text.getText().toString();
        String code = code_edit_text.getText().toString();
        switch (id) {
            case R.id.apply_tv:
                ActivityUtil.switchTo(mContext, ApplyActivity.class);
                break;
            case R.id.login_type_tv:
                // Only the input that matches loginMode stays on screen; the hidden field keeps
                // whatever text it had.
                if(loginMode == 0){
                    pwd_layout.setVisibility(View.GONE);
                    code_layout.setVisibility(View.VISIBLE);
                    loginMode = 1;
                }else{
                    pwd_layout.setVisibility(View.VISIBLE);
                    code_layout.setVisibility(View.GONE);
                    loginMode = 0;
                }
                break;
            case R.id.forget_tv:
                ActivityUtil.switchTo(mContext, ForGetPwdActivity.class);
                break;
            case R.id.login:
                if(loginMode == 0){
                    presenter.login(phone,pwd,"");
                }else{
                    presenter.loginByCode(phone,code,"");
                }
                break;
            case R.id.send_code_tv:
                presenter.sendVerifyCode(phone);
                break;
            // A tap on the root background closes the keyboard and the account drop-down.
            case R.id.activity_login:
                hideInputKeyboard();
                account_list_view.setVisibility(View.GONE);
                break;
            // Clearing the phone text runs afterTextChanged, which filters with an empty string
            // and so hides the drop-down.
            case R.id.delete_all_tv:
                phone_edit_text.setText("");
                break;
            default:
                break;
        }
    }

    int countdownSeconds = 0;

    /**
     * Created with this activity as its view; bindPresenter hands the same instance to the base
     * class.
     */
    LoginPresenter presenter = new LoginPresenter(this);

    @Override
    public void showCodeResult(boolean result, String message) {
        send_code_tv.setClickable(result);
        if(!StringUtils.isEmpty(message)){
            send_code_tv.setText(message);
        }
    }

    @Override
    public void onLoginSuccess() {
        ActivityUtil.switchTo(this,HomeActivity.class);
        finish();
    }

    @Override
    public void onHhNoMissing() {
        ActivityUtil.switchTo(this, SetHHNumberActivity.class);
        finish();
    }

    @Override
    public void onProfileIncomplete() {
        ActivityUtil.switchTo(this,CompleteInfoActivity.class);
        finish();
    }

    @Override
    public void showCodeButton(boolean show) {
        if(show == true){
            right_layout.setVisibility(View.VISIBLE);
        }else{
            right_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login1;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Masks the password characters as they are typed.
        pwd_edit_text.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    // Set while the phone number is being edited so the layout is not scrolled meanwhile
    boolean suppressKeyboardScroll=false;
    /**
     * Runs on the creating thread; each phone edit posts resetScrollFlagTask 3000 ms ahead, which
     * re-enables the keyboard scrolling below.
     */
    Handler handler=new Handler();
    Runnable resetScrollFlagTask=new Runnable(){
        @Override
        public void run(){
            suppressKeyboardScroll=false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        activity_login.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {// 当键盘弹出隐藏的时候会 调用此方法。
                // While the flag is set no scroll happens, so edits to the phone field do not move
                // the layout.
                if(!suppressKeyboardScroll){
                    final Rect r = new Rect();
                    activity_login.getWindowVisibleDisplayFrame(r);

                    final int screenHeight = activity_login.getRootView().getHeight();
                    // Gap between the root view's bottom and the visible frame's bottom. Above 100
                    // px the keyboard counts as shown: a 2000 px root with a visible bottom of
                    // 1100 gives 900.
                    final int heightDifference = screenHeight - (r.bottom);
                    if(heightDifference > 100) {
                        final int loginLocation[]={0,0};
                        login.getLocationInWindow(loginLocation);
                        // Scrolls so the login button's bottom edge meets the visible bottom. A
                        // top of 1500, height 120 and bottom 1100 give a scroll of 520. The current
                        // scroll is added back, and the value stays at 0 when the button already fits.
                        final int scroll_y = Math.max(0, activity_login.getScrollY()+loginLocation[1]+login.getHeight()-r.bottom);
                        activity_login.scrollTo(0,scroll_y);
                    }else{
                        // Otherwise the keyboard counts as hidden and the layout returns to its
                        // top.
                        activity_login.scrollTo(0,0);
                    }
                }
            }
        });
        setHeadVisibility(View.GONE);
        intentAccount = (AccountBean) getIntent().getSerializableExtra("bean");
        final SharedPreferences sharedPreferences = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
        // The stored value is the JSON array written by the row delete handler. An empty string
        // means nothing was saved, and the code control is then hidden.
        String accountList = sharedPreferences.getString("AccountList","");
        if(StringUtils2.isEmpty(accountList)){
            showCodeButton(false);
            accountAdapter = new AccountAdapter();
            account_list_view.setAdapter(accountAdapter);
        }else{
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // A stored value that is not a JSON array makes getAsJsonArray throw here.
            JsonArray Jarray = parser.parse(accountList).getAsJsonArray();
            accounts = (ArrayList<AccountBean>) GsonUtil.JSONArrayToList(Jarray,AccountBean.class);
            accountAdapter = new AccountAdapter();
            account_list_view.setAdapter(accountAdapter);
            // The first stored account prefills the phone field; the intent account checked next
            // overrides it.
            if(accounts.size() > 0){
                phone_edit_text.setText(accounts.get(0).getU_name());
            }
        }
        if(intentAccount != null){
            phone_edit_text.setText(intentAccount.getU_name());
        }
        // Positions index filteredAccounts, the list the adapter shows. setText runs
        // afterTextChanged, which refilters and may show the list, so hiding it must come after.
        account_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                phone_edit_text.setText(filteredAccounts.get(i).getU_name());
                account_list_view.setVisibility(View.GONE);
            }
        });

        // Registered after the prefill calls above, so those setText calls do not open the
        // drop-down. Later ones in onResume, row clicks and deletes do.
        phone_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The flag is raised before filtering so the layout change from showing or hiding
                // the list does not trigger a scroll.
                suppressKeyboardScroll=true;
                if(phone_edit_text.getText().toString().length()<11){
                }
                filterAccounts(phone_edit_text.getText().toString());
                handler.postDelayed(resetScrollFlagTask,3000);
            }
        });
    }

    /**
     * Reads filteredAccounts on every call, so filterAccounts can replace that list object and
     * then call refresh.
     */
    class AccountAdapter extends BaseAdapter{

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredAccounts.size();
        }

        @Override
        public Object getItem(int i) {
            return filteredAccounts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is ignored.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.account_list,null);
            AccountViewHolder holder = new AccountViewHolder();
            holder.nameText = itemView.findViewById(R.id.name_tv);
            holder.photoImage = itemView.findViewById(R.id.photo_img);
            holder.clearImage= itemView.findViewById(R.id.clear_img);
            final AccountBean accountBean = filteredAccounts.get(i);
            holder.nameText.setText(accountBean.getU_name());
            SharedPreferences sharedPreferences = KTApplication.getInstance().getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            holder.clearImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes only the first row whose name matches, then the same object from
                    // accounts. The full accounts list, not the filtered one, is saved as JSON.
                    for(Iterator<AccountBean> it = filteredAccounts.iterator(); it.hasNext(); ) {
                        AccountBean item = it.next();
                        if (item.getU_name().equals(accountBean.getU_name())) {
                            it.remove();
                            accounts.remove(item);
                            break;
                        }
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(accounts);
                    editor.putString("AccountList",json);
                    editor.commit();
                    // Clearing the field refilters with an empty query, which empties and hides
                    // the drop-down after the delete.
                    phone_edit_text.setText("");
                    accountAdapter.refresh();
                }
            });
            return itemView;
        }

        class AccountViewHolder{
            TextView nameText;
            SelectableRoundedImageView photoImage;
            ImageView clearImage;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // u_zh is a one-shot value. It fills the phone field, which triggers filtering, and is
        // then nulled so later resumes keep the user's text.
        if(!StringUtils2.isEmpty(KTApplication.u_zh)){
            phone_edit_text.setText(KTApplication.u_zh);
            KTApplication.u_zh = null;
        }
    }

    ArrayList<AccountBean> filteredAccounts = new ArrayList<>();

    /**
     * Substring match on u_name: typing "138" keeps "13812345678" and "01380000000". An empty
     * query leaves the list empty and hidden. A new list object is built on each call.
     */
    private void filterAccounts(String account) {
        filteredAccounts = new ArrayList<>();
        if(!TextUtils.isEmpty(account)){
            filteredAccounts.clear();
            for(AccountBean a : accounts){
                if(a.getU_name().contains(account)){
                    filteredAccounts.add(a);
                }
            }
        }
        if(filteredAccounts.size() > 0){
            account_list_view.setVisibility(View.VISIBLE);
        }else{
            account_list_view.setVisibility(View.GONE);
        }
        accountAdapter.refresh();
    }
}
