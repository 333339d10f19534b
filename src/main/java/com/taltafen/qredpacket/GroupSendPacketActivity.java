/*
 * Lets a user compose a red packet for a group chat and pay for it after entering a password. The
 * left tab (pt_layout) takes an amount per packet, multiplied by a count in mode flag 0 or by the
 * number of chosen recipients in mode flag 1. The right tab (ping_layout) takes one total amount
 * and a count. initView reads the intent extras and wires text watchers that keep each "塞钱" button
 * label and total in step with the inputs. It also wires send buttons that check the input against
 * the balance from presenter.loadUserInfo and then open a PayPasswordDialog; on success a
 * show*Sent callback returns the packet id and blessing as the activity result. Recipients picked
 * in RedPacketSelectUserActivity come back through onActivityResult, are merged into
 * selectedRecipients, and are shown as avatars in a horizontally scrolling grid.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.SendRedPacketContract;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.presenter.SendPacketPresenter;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.PasswordPopup;
import com.taltafen.qredpacket.view.PayPasswordDialog;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupSendPacketActivity extends KTBaseActivity implements SendRedPacketContract.SendRedPacketView {
    /**
     * Taken from the "groupId" extra in initView and passed to the member lookup, the recipient
     * picker and every send call.
     */
    String groupId;
    /**
     * Built once with this view, so the presenter's results come back to showUserInfo and the
     * show*Sent methods of this same instance.
     */
    SendPacketPresenter presenter = new SendPacketPresenter(this);

    /**
     * Stays null until showUserInfo receives a non-null user; while it is null, every send button
     * click does nothing. Its getMoneyLeft string is parsed as a double for the balance checks.
     */
    User user;
    /**
     * Rebuilt each time a send button passes validation; the show*Sent methods dismiss whichever
     * dialog was built last.
     */
    PayPasswordDialog payDialog;

    @BindView(R.id.left_layout)
    RelativeLayout left_layout;
    @BindView(R.id.right_layout)
    RelativeLayout right_layout;

    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_tv)
    TextView right_tv;

    @BindView(R.id.who_tv1)
    TextView who_tv1;
    @BindView(R.id.who_tv2)
    TextView who_tv2;

    @BindView(R.id.group_all_tv1)
    TextView group_all_tv1;
    @BindView(R.id.group_all_tv2)
    TextView group_all_tv2;
    @BindView(R.id.group_all_tv11)
    TextView group_all_tv11;

    /**
     * 当前标签页：0 左侧，1 右侧
     */
    int type = 0;

    @BindView(R.id.ping_layout)
    LinearLayout ping_layout;
    @BindView(R.id.pt_layout)
    LinearLayout pt_layout;

    /**
     * 0：所有成员可抢，1：指定人领取
     */
    int flag;
    /**
     * Only one of pt_view and zs_view is visible on the left tab, chosen by flag: pt_view in mode
     * 0 and zs_view, which opens the recipient picker, in mode 1.
     */
    @BindView(R.id.pt_view)
    RelativeLayout pt_view;
    @BindView(R.id.zs_view)
    RelativeLayout zs_view;

    /**
     * Left-tab inputs: amount per packet (restricted by CashierInputFilter), packet count and
     * blessing text.
     */
    @BindView(R.id.pt_account_edit_tv)
    EditText pt_account_edit_tv;
    @BindView(R.id.pt_number_edit_tv)
    EditText pt_number_edit_tv;
    @BindView(R.id.pt_r_name_edit)
    EditText pt_r_name_edit;

    /**
     * Totals shown under each tab: all_account_tv1 for the left tab and all_account_tv2 for the
     * right tab; both are cleared whenever the inputs cannot give a total.
     */
    @BindView(R.id.all_account_tv1)
    TextView all_account_tv1;
    @BindView(R.id.all_account_tv2)
    TextView all_account_tv2;

    @BindView(R.id.rp_record_tv1)
    TextView rp_record_tv1;
    @BindView(R.id.rp_record_tv2)
    TextView rp_record_tv2;

    /**
     * Left-tab send button; its text also shows the computed total, e.g. "塞钱 6.0元".
     */
    @BindView(R.id.pt_cz_tv)
    TextView pt_cz_tv;

    /**
     * Right-tab inputs: total amount, packet count and blessing; cz_tv is that tab's send button.
     */
    @BindView(R.id.account_edit_tv)
    EditText account_edit_tv;
    @BindView(R.id.number_edit_tv)
    EditText number_edit_tv;
    @BindView(R.id.r_name_edit)
    EditText r_name_edit;
    @BindView(R.id.cz_tv)
    TextView cz_tv;

    /**
     * The scroll view wraps the avatar grid so a long row of chosen recipients can be scrolled
     * sideways.
     */
    @BindView(R.id.contact_select_area)
    HorizontalScrollView scrollViewSelected;
    @BindView(R.id.contact_select_area_grid)
    GridView imageSelectedGridView;
    SelectedImageAdapter imageAdapter;
    /**
     * User ids chosen for mode 1. onActivityResult keeps them free of duplicates, a tap on an
     * avatar removes one, and the list size multiplies the per-packet amount.
     */
    ArrayList<String> selectedRecipients = new ArrayList<>();

    PasswordPopup progressDialog;

    @BindView(R.id.rlCtrl)
    RelativeLayout rlCtrl;

    /**
     * Filled from the group member list and used only for the "本群共N人" labels.
     */
    int memberCount;
    /**
     * isCreator and isManage come from the intent and are forwarded unchanged to the recipient
     * picker.
     */
    boolean isCreator;
    boolean isManage;

    /**
     * Returns the field instance, so the base activity and the send buttons share one presenter.
     */
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /**
     * Returns 0 because onCreate sets the layout itself through setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_send_packet);
    }

    /**
     * Reads the intent, sets up the title bar, both tabs and the mode toggle, wires every watcher
     * and click handler, and then requests the user's balance.
     */
    @Override
    public void initView() {
        setTitle("发红包", R.mipmap.back_img1);
        setActionBarBg("#FC3D43");
        settitlecolor("#FFFFFF");
        setTextRight(R.string.red_packet_record);
        setTextRightColor("#FFFFFF");
        setViewLines(8);
        // The title bar's right text opens the red packet record screen, as rp_record_tv1 and
        // rp_record_tv2 do below.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.send_red_packet_bg);
        groupId = getIntent().getStringExtra("groupId");
        // The member list arrives asynchronously. On error nothing happens, so the three count
        // labels keep their layout text.
        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The unchecked cast relies on getGroupMembers delivering a List<GroupMember> for
                // this call.
                updateMemberCount((List<GroupMember>) obj);
            }

            @Override
            public void onError(String errString) {

            }

            // A null list leaves the labels unchanged; otherwise all three get the same text, e.g.
            // 12 members gives "本群共12人".
            public void updateMemberCount(List<GroupMember> members) {
                if (members != null) {
                    memberCount = members.size();
                    group_all_tv1.setText("本群共" + memberCount + "人");
                    group_all_tv2.setText("本群共" + memberCount + "人");
                    group_all_tv11.setText("本群共" + memberCount + "人");
                }
            }
        });

        type = getIntent().getIntExtra("type", 0);
        isCreator = getIntent().getBooleanExtra("mIsCreator", false);
        isManage = getIntent().getBooleanExtra("mIsManage", false);

        switchTab(type);

        // The "flag" extra defaults to 0. A value other than 0 or 1 leaves the views as switchTab
        // set them.
        flag = getIntent().getIntExtra("flag", 0);
        if (type == 0) {
            if (flag == 0) {
                pt_view.setVisibility(View.VISIBLE);
                zs_view.setVisibility(View.GONE);
                who_tv1.setText("当前所有成员可抢，");
                who_tv2.setText("改为指定人领取");
                group_all_tv1.setVisibility(View.VISIBLE);
                group_all_tv11.setVisibility(View.GONE);
            } else if (flag == 1) {
                pt_view.setVisibility(View.GONE);
                zs_view.setVisibility(View.VISIBLE);
                who_tv1.setText("当前指定人领取，");
                who_tv2.setText("改为所有成员可抢");
                group_all_tv11.setVisibility(View.VISIBLE);
                group_all_tv1.setVisibility(View.INVISIBLE);
            }
        }

        // Toggles the mode: 0 becomes 1 and any other value becomes 0. It swaps which row, hint
        // texts and count label are visible, in the same way as switchTab.
        who_tv2.setOnClickListener(v -> {
            if (flag == 0) {
                flag = 1;

                pt_view.setVisibility(View.GONE);
                zs_view.setVisibility(View.VISIBLE);
                who_tv1.setText("当前指定人领取，");
                who_tv2.setText("改为所有成员可抢");
                group_all_tv1.setVisibility(View.INVISIBLE);
                group_all_tv11.setVisibility(View.VISIBLE);
            } else {
                flag = 0;

                pt_view.setVisibility(View.VISIBLE);
                zs_view.setVisibility(View.GONE);
                who_tv1.setText("当前所有成员可抢，");
                who_tv2.setText("改为指定人领取");

                group_all_tv1.setVisibility(View.VISIBLE);
                group_all_tv11.setVisibility(View.GONE);
            }
        });

        // Opens the recipient picker with request code 1003; onActivityResult picks up the result
        // by its result code 1003.
        zs_view.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(mContext, RedPacketSelectUserActivity.class);
            intent.putExtra("mIsCreator", isCreator);
            intent.putExtra("mIsManage", isManage);
            intent.putExtra("groupId", groupId);
            startActivityForResult(intent, 1003);
        });

        // Each tab click calls switchTab, which restyles both tabs and stores the new index in
        // type.
        left_layout.setOnClickListener(v -> switchTab(0));
        right_layout.setOnClickListener(v -> switchTab(1));

        // The same filter array is later applied to account_edit_tv, so both amount fields use one
        // CashierInputFilter instance.
        InputFilter[] filters = {new CashierInputFilter()};
        pt_account_edit_tv.setFilters(filters);
        pt_account_edit_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Recomputes the left-tab total after each change. In mode 0 it is amount times count,
            // e.g. 1.5 and 4 give "塞钱 6.0元" and "￥6.0". In mode 1 it is amount times the number of
            // selected recipients. Missing input resets the label to plain "塞钱" and clears the
            // total.
            @Override
            public void afterTextChanged(Editable s) {
                if (flag == 0) {
                    if (!StringUtils.isEmpty(pt_account_edit_tv.getText().toString()) &&
                            !StringUtils.isEmpty(pt_number_edit_tv.getText().toString())) {
                        pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * Integer.parseInt(pt_number_edit_tv.getText().toString()) + "元");
                        all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * Integer.parseInt(pt_number_edit_tv.getText().toString()) + "");
                    } else {
                        pt_cz_tv.setText("塞钱");
                        all_account_tv1.setText("");
                    }
                } else if (flag == 1) {
                    if (selectedRecipients.size() > 0 && (!StringUtils.isEmpty(pt_account_edit_tv.getText().toString()))) {
                        pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedRecipients.size() + "元");
                        all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedRecipients.size() + "");
                    } else {
                        pt_cz_tv.setText("塞钱");
                        all_account_tv1.setText("");
                    }
                }
            }
        });

        // The count field only affects mode 0, so this watcher recomputes only when flag is 0; in
        // mode 1 the recipient count takes its place.
        pt_number_edit_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (flag == 0) {
                    if (!StringUtils.isEmpty(pt_account_edit_tv.getText().toString()) &&
                            !StringUtils.isEmpty(pt_number_edit_tv.getText().toString())) {
                        pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * Integer.parseInt(pt_number_edit_tv.getText().toString()) + "元");
                        all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * Integer.parseInt(pt_number_edit_tv.getText().toString()) + "");
                    } else {
                        pt_cz_tv.setText("塞钱");
                        all_account_tv1.setText("");
                    }
                }
            }
        });

        // Checks run in order: count, amount, balance, zero amount. For example, a balance of
        // "10.00" with amount 3 and count 4 needs 12 and fails as "余额不足". An amount of 0 passes
        // the balance check and is then caught by the zero check.
        pt_cz_tv.setOnClickListener(v -> {
            if (flag == 0) {
                if (user != null) {
                    String count = pt_number_edit_tv.getText().toString();
                    String amount = pt_account_edit_tv.getText().toString();
                    String rName = pt_r_name_edit.getText().toString();
                    if (StringUtils2.isEmpty(count)) {
                        showToast("请输入红包数量");
                    } else if (StringUtils2.isEmpty(amount)) {
                        showToast("请输入单个红包金额");
                    } else if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(amount) * Integer.parseInt(count)) {
                        showToast("余额不足");
                    } else if (Double.parseDouble(amount) == 0) {
                        showToast("单个红包金额必须大于0元");
                    } else {
                        // An empty blessing falls back to the default text.
                        // showPacketSentToMembers and showOrdinaryPacketSent repeat the same fallback
                        // for the result they return.
                        final String name = StringUtils2.isEmpty(rName) ? "恭喜发财，大吉大利!" : rName;
                        hideKeyboard();
                        // The dialog gets the total as a string and the current balance. Only a
                        // callback with type 3 sends the packet, together with the entered
                        // password; any other type leaves the dialog to close on its own.
                        payDialog = new PayPasswordDialog.Builder(mContext).build(new PayPasswordDialog.PayCallback() {
                            @Override
                            public void onResult(int type, String password) {
                                if (type == 3) {
                                    presenter.sendOrdinaryPacket(name, count, amount, groupId, password);
                                }
                            }
                        }, Double.parseDouble(amount) * Integer.parseInt(count) + "", user.getMoneyLeft(), "", 0);
                        payDialog.show();
                    }
                }
            } else if (flag == 1) {
                // In mode 1 the count field is not read; the total is the amount times the number
                // of selected recipients, and at least one recipient is required.
                if (user != null) {
                    String amount = pt_account_edit_tv.getText().toString();
                    String rName = pt_r_name_edit.getText().toString();
                    if (selectedRecipients.size() == 0) {
                        showToast("请至少选择一位领取人");
                    } else if (StringUtils2.isEmpty(amount)) {
                        showToast("请输入单个红包金额");
                    } else if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(amount) * selectedRecipients.size()) {
                        showToast("余额不足");
                    } else if (Double.parseDouble(amount) == 0) {
                        showToast("单个红包金额必须大于0元");
                    } else {
                        final String name = StringUtils2.isEmpty(rName) ? "恭喜发财，大吉大利!" : rName;
                        hideKeyboard();
                        payDialog = new PayPasswordDialog.Builder(mContext).build(new PayPasswordDialog.PayCallback() {
                            @Override
                            public void onResult(int type, String password) {
                                if (type == 3) {
                                    // Passes the live selectedRecipients list itself, not a copy.
                                    presenter.sendExclusivePacket(name, amount, groupId, password, selectedRecipients);
                                }
                            }
                        }, Double.parseDouble(amount) * selectedRecipients.size() + "", user.getMoneyLeft(), "", 0);
                        payDialog.show();
                    }
                }
            }
        });

        // The right-tab amount is already the total, so the label repeats the typed text with no
        // arithmetic, e.g. "8.8" gives "塞钱 8.8元".
        account_edit_tv.setFilters(filters);
        account_edit_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!account_edit_tv.getText().toString().equals("")) {
                    cz_tv.setText("塞钱 " + account_edit_tv.getText().toString() + "元");
                    all_account_tv2.setText("￥" + account_edit_tv.getText().toString() + "");
                } else {
                    cz_tv.setText("塞钱");
                    all_account_tv2.setText("");
                }
            }
        });

        // The right-tab checks compare the entered amount directly with the balance, because that
        // amount is the whole packet total; the count is only checked for being non-empty.
        cz_tv.setOnClickListener(v -> {
            if (user != null) {
                String count = number_edit_tv.getText().toString();
                String amount = account_edit_tv.getText().toString();
                String rName = r_name_edit.getText().toString();
                if (StringUtils2.isEmpty(count)) {
                    showToast("请输入红包数量");
                } else if (StringUtils2.isEmpty(amount)) {
                    showToast("请输入红包金额");
                } else if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(amount)) {
                    showToast("余额不足");
                } else if (Double.parseDouble(amount) == 0) {
                    showToast("金额必须大于0元");
                } else {
                    final String name = StringUtils2.isEmpty(rName) ? "恭喜发财，大吉大利!" : rName;
                    hideKeyboard();
                    payDialog = new PayPasswordDialog.Builder(mContext).build(new PayPasswordDialog.PayCallback() {
                        @Override
                        public void onResult(int type, String password) {
                            if (type == 3) {
                                presenter.sendGroupPacket(name, count, amount, groupId, password);
                            }
                        }
                    }, amount, user.getMoneyLeft(), "", 0);
                    payDialog.show();
                }
            }
        });

        // The balance arrives later through showUserInfo. Until then user is null and the send
        // buttons ignore clicks.
        presenter.loadUserInfo();

        // The adapter starts with one null item, shown as a blank avatar, until setItems hands it
        // the recipient list.
        imageAdapter = new SelectedImageAdapter(mContext);
        imageSelectedGridView.setAdapter(imageAdapter);
        // A tap removes the recipient at that grid position, recomputes the left-tab total for the
        // smaller list, and then resizes the grid to match.
        imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedRecipients.remove(position);

                if (selectedRecipients.size() > 0 && (!StringUtils.isEmpty(pt_account_edit_tv.getText().toString()))) {
                    pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedRecipients.size() + "元");
                    all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedRecipients.size() + "");
                } else {
                    pt_cz_tv.setText("塞钱");
                    all_account_tv1.setText("");
                }

                if (imageAdapter != null) {
                    imageAdapter.setItems(selectedRecipients);

                    // Each avatar cell is 46dp converted to pixels, and the grid is one row with
                    // one column per recipient. At a density of 2.0, three recipients give 92px
                    // cells and a 276px-wide grid.
                    final int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources()
                            .getDisplayMetrics()));
                    ViewGroup.LayoutParams p = imageSelectedGridView.getLayoutParams();
                    p.width = selectedRecipients.size() * width;
                    p.height = width;
                    imageSelectedGridView.setLayoutParams(p);
                    imageSelectedGridView.setNumColumns(selectedRecipients.size());
                    try {
                        final int x = p.width;
                        final int y = p.height;
                        // The scroll is posted to the main thread's queue, so it runs after this
                        // callback returns rather than before the new layout params are applied;
                        // scrolling to the grid width brings the newest avatars into view.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                scrollViewSelected.scrollTo(x, y);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty selection hides the grid entirely, so no blank cell remains.
                    if (selectedRecipients.size() > 0) {
                        imageSelectedGridView.setVisibility(View.VISIBLE);
                    } else {
                        imageSelectedGridView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Looks the view up again by the same id used by its binding, then points it at the record
        // screen; rp_record_tv2 gets the same handler.
        rp_record_tv1 = findViewById(R.id.rp_record_tv1);
        rp_record_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });

        rp_record_tv2 = findViewById(R.id.rp_record_tv2);
        rp_record_tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, RedPacketRecordActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Puts both tabs back to the unselected background and red text; switchTab then highlights
     * only the chosen one.
     */
    private void resetTabStyle() {
        left_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg));
        right_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg));

        left_tv.setTextColor(Color.parseColor("#FC3D43"));
        right_tv.setTextColor(Color.parseColor("#FC3D43"));
    }

    /**
     * peekDecorView returns null when the window has no decor view yet; in that case the keyboard
     * is left alone.
     */
    protected void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only 0 and 1 are handled; any other index changes nothing, not even type.
     */
    public void switchTab(int index) {
        switch (index) {
            case 0:
                resetTabStyle();
                type = 0;
                left_tv.setTextColor(Color.parseColor("#FFFFFF"));
                pt_layout.setVisibility(View.VISIBLE);
                ping_layout.setVisibility(View.GONE);
                if (flag == 0) {
                    pt_view.setVisibility(View.VISIBLE);
                    zs_view.setVisibility(View.GONE);
                    who_tv1.setText("当前所有成员可抢，");
                    who_tv2.setText("改为指定人领取");
                    group_all_tv1.setVisibility(View.VISIBLE);
                    group_all_tv11.setVisibility(View.GONE);
                } else if (flag == 1) {
                    pt_view.setVisibility(View.GONE);
                    zs_view.setVisibility(View.VISIBLE);
                    who_tv1.setText("当前指定人领取，");
                    who_tv2.setText("改为所有成员可抢");
                    group_all_tv11.setVisibility(View.VISIBLE);
                    group_all_tv1.setVisibility(View.INVISIBLE);
                }

                // The selected background is set after resetTabStyle, so only the left tab keeps
                // it.
                left_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg1));
                break;
            case 1:
                resetTabStyle();
                type = 1;
                right_tv.setTextColor(Color.parseColor("#FFFFFF"));
                pt_layout.setVisibility(View.GONE);
                ping_layout.setVisibility(View.VISIBLE);
                right_layout.setBackground(getResources().getDrawable(R.drawable.send_packet_top_bg1));
                break;
        }
    }

    /**
     * A null user is ignored, so an earlier balance stays in use.
     */
    @Override
    public void showUserInfo(User user) {
        if (user != null) {
            this.user = user;
        }
    }

    @Override
    public void showPacketSent(String id) {
        if (!StringUtils2.isEmpty(id)) {
            payDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", id);
            String name = r_name_edit.getText().toString();
            intent.putExtra("r_name", StringUtils2.isEmpty(name) ? "恭喜发财，大吉大利!" : name);
            this.setResult(9999, intent);
            finish();
        }
    }

    @Override
    public void showPacketSentToMembers(String id, ArrayList<String> recipients) {
        if (!StringUtils2.isEmpty(id)) {
            payDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", id);
            String name = pt_r_name_edit.getText().toString();
            intent.putExtra("r_name", StringUtils2.isEmpty(name) ? "恭喜发财，大吉大利!" : name);
            intent.putExtra("Recipients", recipients.get(0));
            this.setResult(9998, intent);
            finish();
        }
    }

    @Override
    public void showOrdinaryPacketSent(String id) {
        if (!StringUtils2.isEmpty(id)) {
            payDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("result", id);
            String name = pt_r_name_edit.getText().toString();
            intent.putExtra("r_name", StringUtils2.isEmpty(name) ? "恭喜发财，大吉大利!" : name);
            this.setResult(9999, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == 1003) {
            // New ids are added to the current selection. An id that is already chosen is not
            // added again, so each recipient is counted once in the total.
            for (String recipient : intent.getStringArrayListExtra("data")) {
                if (!selectedRecipients.contains(recipient)) {
                    selectedRecipients.add(recipient);
                }
            }
            // Same total as the mode 1 watcher, now using the merged selection size, e.g. amount 2
            // with 3 recipients gives "塞钱 6.0元".
            if (selectedRecipients.size() > 0 && (!StringUtils.isEmpty(pt_account_edit_tv.getText().toString()))) {
                pt_cz_tv.setText("塞钱 " + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedRecipients.size() + "元");
                all_account_tv1.setText("￥" + Double.parseDouble(pt_account_edit_tv.getText().toString()) * selectedRecipients.size() + "");
            } else {
                pt_cz_tv.setText("塞钱");
                all_account_tv1.setText("");
            }
            // The adapter receives the activity's own list, so the grid and selectedRecipients
            // stay the same object after this call.
            imageAdapter.setItems(selectedRecipients);

            // Same sizing as the tap handler: one 46dp column per recipient, followed by a posted
            // scroll to the far end.
            final int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, mContext.getResources()
                    .getDisplayMetrics()));
            ViewGroup.LayoutParams p = imageSelectedGridView.getLayoutParams();
            p.width = selectedRecipients.size() * width;
            p.height = width;
            imageSelectedGridView.setLayoutParams(p);
            imageSelectedGridView.setNumColumns(selectedRecipients.size());
            try {
                final int x = p.width;
                final int y = p.height;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scrollViewSelected.scrollTo(x, y);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (selectedRecipients.size() > 0) {
                imageSelectedGridView.setVisibility(View.VISIBLE);
            } else {
                imageSelectedGridView.setVisibility(View.GONE);
            }
        }

        if (resultCode == 7878) {
            presenter.loadUserInfo();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows one avatar per user id. The starting list holds a single null entry, so getCount is 1
     * and a blank image is shown before any selection.
     */
    public class SelectedImageAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;

        public SelectedImageAdapter(Context context) {
            this.context = context;
            items = new ArrayList<String>();
            items.add(null);
        }

        /**
         * Keeps the reference it is given rather than copying it, so later removals in the
         * activity show up on the next notifyDataSetChanged.
         */
        public void setItems(ArrayList<String> items) {
            this.items = items;
            notifyDataSetChanged();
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
            // The position doubles as the item id; ids carry no meaning beyond their position.
            return position;
        }

        /**
         * Reuses the holder stored in the view's tag. A null id clears the image; otherwise the
         * portrait URI is taken from RongUserInfoManager's cached UserInfo and loaded with
         * ShowImageUtils.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.create_group_select, null);
                holder.avatar = convertView.findViewById(R.id.contact_select_area_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            String userId = items.get(position);
            if (userId == null) {
                holder.avatar.setImageDrawable(null);
            } else {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                ShowImageUtils.showImageViewNormal(context, holder.avatar, userInfo.getPortraitUri().toString());
            }
            return convertView;
        }

        /**
         * Holds the avatar view so recycled rows skip findViewById.
         */
        private class ViewHolder2 {
            SelectableRoundedImageView avatar;
        }
    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    public void initData() {

    }
}
