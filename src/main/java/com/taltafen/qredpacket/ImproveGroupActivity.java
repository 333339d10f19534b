/*
 * Shows a group's current tier, its expiry time and a list of tiers, and runs renew, upgrade and
 * downgrade payments for the group through ImproveGroupPresenter. initView reads groupId from the
 * launching intent and asks the presenter for the group's tier data and the user's info. The
 * presenter answers through showInitGroupUpgrade and showUserInfo, and after a payment through
 * showGroupUpgrade, showGroupDowngrade or showGroupRenewal. The shared prodId field is reset from
 * each tier response and decides both how many dt_dict rows are listed and which button each row
 * shows. A row's button checks the cached user's pay flag and balance against the row price, then
 * opens a PayPasswordDialog whose result calls the presenter.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.DTdict;
import com.taltafen.qredpacket.Mode.InitGroupUpgradeBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.GroupUpgradeContract;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.presenter.ImproveGroupPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.ConfirmDialog;
import com.taltafen.qredpacket.view.PayPasswordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级群组
 */
public class ImproveGroupActivity extends KTBaseActivity implements GroupUpgradeContract.GroupUpgradeView {

    @BindView(R.id.group_grade_img)
    ImageView group_grade_img;
    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.tc_recycler_view)
    ListView tc_recycler_view;
    InitGroupUpgradeBean upgradeBean;
    /**
     * Built together with the activity and handed back by bindPresenter, so the presenter exists
     * before initView uses it.
     */
    ImproveGroupPresenter presenter = new ImproveGroupPresenter(this);
    GroupUpgradeAdapter adapter;
    String groupId;
    /**
     * Holds "1" until the first tier response replaces it; it is parsed with Integer.parseInt in
     * the row-building loops and in getView, so a non-numeric ProdID throws NumberFormatException
     * there.
     */
    String prodId = "1";
    /**
     * The most recently opened payment dialog, kept so that a later response or activity result
     * can dismiss it.
     */
    PayPasswordDialog dialog;
    /**
     * Stays null until showUserInfo receives a user, and every confirm handler below does nothing
     * while it is null.
     */
    User user;


    /**
     * Returns 0; the layout is instead set in onCreate with setContentView.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * peekDecorView returns null when the window's decor view has not been created yet, and then
     * nothing is hidden; it is called just before a payment dialog opens.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("升级群", R.mipmap.back_img1);
        settitlecolor("#FFFFFF");
        setTextRight(R.string.sj_record);
        setTextRightColor("#FFFFFF");
        setActionBarBg("#4CCDA1");
        StatusBarUtils.setWindowStatusBarColor(mContext, "#4CCDA1");
        // The listener reads groupId when it is clicked, not when it is created, so it sees the
        // value assigned a few lines below.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupImproveRecordActivity.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });
        // If the intent has no "groupId" extra this is null, and it is passed on unchanged to the
        // presenter calls and the record screen.
        groupId = getIntent().getStringExtra("groupId");
        // 查询群
        presenter.initGroupUpgrade(groupId);
        // The user record supplies the pay flag and balance that every row action checks.
        presenter.loadUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_group);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result codes reload the user, refreshing the pay flag and balance held in user;
        // only 7878 also closes the payment dialog.
        if (resultCode == 7878) {
            presenter.loadUserInfo();
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        if (resultCode == 3333) {
            presenter.loadUserInfo();
        }
    }

    /**
     * Handles the first tier response and creates the adapter; the three post-payment callbacks
     * call adapter.updateItems and so depend on this having run first.
     */
    @Override
    public void showInitGroupUpgrade(InitGroupUpgradeBean bean) {
        if (bean != null) {
            upgradeBean = bean;
            prodId = upgradeBean.getProdID();
            // Shows the pic1 image of the first dt_dict entry whose param1 equals ProdID; when no
            // entry matches, the image is left as it was.
            for (int i = 0; i < upgradeBean.getDt_dict().size(); i++) {
                if (upgradeBean.getProdID().equals(upgradeBean.getDt_dict().get(i).getParam1())) {
                    ShowImageUtils.showImageViewNormal(mContext, group_grade_img, Url.imageUrl + upgradeBean.getDt_dict().get(i).getPic1());
                    break;
                }
            }
            time_tv.setText("到期时间:" + upgradeBean.getRechargeTime());
            ArrayList<DTdict> dictArrayList = new ArrayList<>();
            // Rows are dt_dict entries 0 through prodId inclusive, as far as dt_dict reaches. For
            // example, prodId "3" gives four rows, indices 0 to 3, when dt_dict has four or more entries.
            for (int i = 0; i <= Integer.parseInt(prodId) && i < upgradeBean.getDt_dict().size(); i++) {
                dictArrayList.add(upgradeBean.getDt_dict().get(i));
            }
            adapter = new GroupUpgradeAdapter(mContext, dictArrayList);
            tc_recycler_view.setAdapter(adapter);
        }
    }


    // 显示用户个人信息
    @Override
    public void showUserInfo(User user) {
        if (user != null) {
            this.user = user;
        }
    }

    // 显示升级群信息
    @Override
    public void showGroupUpgrade(InitGroupUpgradeBean bean) {
        if (bean != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            upgradeBean = bean;
            prodId = upgradeBean.getProdID();
            for (int i = 0; i < upgradeBean.getDt_dict().size(); i++) {
                if (upgradeBean.getProdID().equals(upgradeBean.getDt_dict().get(i).getParam1())) {
                    ShowImageUtils.showImageViewNormal(mContext, group_grade_img, Url.imageUrl + upgradeBean.getDt_dict().get(i).getPic1());
                    break;
                }
            }
            time_tv.setText("到期时间:" + upgradeBean.getRechargeTime());
            ArrayList<DTdict> dictArrayList = new ArrayList<>();
            for (int i = 0; i <= Integer.parseInt(prodId) && i < upgradeBean.getDt_dict().size(); i++) {
                dictArrayList.add(upgradeBean.getDt_dict().get(i));
            }
            adapter.updateItems(dictArrayList);
            dialog.dismiss();
        }
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /**
     * Same refresh as after an upgrade, applied to the downgrade response.
     */
    @Override
    public void showGroupDowngrade(InitGroupUpgradeBean bean) {
        // 降级群
        if (bean != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            upgradeBean = bean;
            prodId = upgradeBean.getProdID();
            for (int i = 0; i < upgradeBean.getDt_dict().size(); i++) {
                if (upgradeBean.getProdID().equals(upgradeBean.getDt_dict().get(i).getParam1())) {
                    ShowImageUtils.showImageViewNormal(mContext, group_grade_img, Url.imageUrl + upgradeBean.getDt_dict().get(i).getPic1());
                    break;
                }
            }
            time_tv.setText("到期时间:" + upgradeBean.getRechargeTime());
            ArrayList<DTdict> dictArrayList = new ArrayList<>();
            for (int i = 0; i <= Integer.parseInt(prodId) && i < upgradeBean.getDt_dict().size(); i++) {
                dictArrayList.add(upgradeBean.getDt_dict().get(i));
            }
            adapter.updateItems(dictArrayList);
            dialog.dismiss();
        }
    }

    /**
     * Same refresh as after an upgrade, applied to the renewal response; prodId may stay the same,
     * so the rows can come out unchanged.
     */
    @Override
    public void showGroupRenewal(InitGroupUpgradeBean bean) {
        //续费群
        if (bean != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            upgradeBean = bean;
            prodId = upgradeBean.getProdID();
            for (int i = 0; i < upgradeBean.getDt_dict().size(); i++) {
                if (upgradeBean.getProdID().equals(upgradeBean.getDt_dict().get(i).getParam1())) {
                    ShowImageUtils.showImageViewNormal(mContext, group_grade_img, Url.imageUrl + upgradeBean.getDt_dict().get(i).getPic1());
                    break;
                }
            }
            time_tv.setText("到期时间:" + upgradeBean.getRechargeTime());
            ArrayList<DTdict> dictArrayList = new ArrayList<>();
            for (int i = 0; i <= Integer.parseInt(prodId) && i < upgradeBean.getDt_dict().size(); i++) {
                dictArrayList.add(upgradeBean.getDt_dict().get(i));
            }
            adapter.updateItems(dictArrayList);
            dialog.dismiss();
        }
    }


    /**
     * Reads the outer activity's prodId, user, groupId, dialog and presenter at bind and click
     * time, so each tier response changes both the rows and what their buttons do.
     */
    public class GroupUpgradeAdapter extends BaseAdapter {
        private Context context;
        private List<DTdict> items;

        public GroupUpgradeAdapter(Context context, List<DTdict> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Replaces the list reference rather than copying it, then asks the ListView to redraw
         * every row.
         */
        public void updateItems(ArrayList<DTdict> items) {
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
            // The row position doubles as its id, so ids follow list order, not entry content.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its holder in its tag, so the child views are looked
            // up only when a row is first inflated.
            GroupUpgradeViewHolder mHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_tc, null);
                mHolder = new GroupUpgradeViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (GroupUpgradeViewHolder) convertView.getTag();
            }
            final DTdict item = items.get(position);
            // u_pic is shown as the member limit and param2 as the monthly price; the balance
            // check in the click handlers parses the same param2.
            mHolder.numberTv.setText("群成员人数上限" + item.getU_pic() + "人");
            mHolder.priceTv.setText(item.getParam2() + "元/月");
            mHolder.nameTv.setText(item.getCodeName());
            ShowImageUtils.showImageViewNormal(context, mHolder.gradeImg, Url.imageUrl + item.getPic1());

            // With p = prodId, row p-1 shows renew, row p shows upgrade, rows up to and including
            // p-2 show downgrade, and any row above p shows the disabled button. For example,
            // prodId "3" gives row 2 renew, row 3 upgrade and rows 0 and 1 downgrade; the lists
            // built above stop at row p.
            if (position == Integer.parseInt(prodId) - 1) {
                // 续费显示
                mHolder.improveTv.setVisibility(View.GONE);
                mHolder.downTv.setVisibility(View.GONE);
                mHolder.xfTv.setVisibility(View.VISIBLE);
                mHolder.noImproveTv.setVisibility(View.GONE);
            } else if (position != Integer.parseInt(prodId) - 2 && position >= Integer.parseInt(prodId) - 2) {
                if (position == Integer.parseInt(prodId)) {
                    // 升级显示
                    mHolder.improveTv.setVisibility(View.VISIBLE);
                    mHolder.downTv.setVisibility(View.GONE);
                    mHolder.xfTv.setVisibility(View.GONE);
                    mHolder.noImproveTv.setVisibility(View.GONE);
                } else {
                    mHolder.improveTv.setVisibility(View.GONE);
                    mHolder.downTv.setVisibility(View.GONE);
                    mHolder.xfTv.setVisibility(View.GONE);
                    mHolder.noImproveTv.setVisibility(View.VISIBLE);
                }
            } else {
                // 降级显示
                mHolder.improveTv.setVisibility(View.GONE);
                mHolder.downTv.setVisibility(View.VISIBLE);
                mHolder.xfTv.setVisibility(View.GONE);
                mHolder.noImproveTv.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind because rows are recycled, so each click
            // handler uses the position and item of the row's current bind.
            mHolder.noImproveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("暂不能点击");
                }
            });
            // Renew asks for confirmation, refuses when prodId is "1", sends a user whose pay flag
            // is "0" to set a pay password first, then compares balance with price before opening
            // the payment dialog.
            mHolder.xfTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
                    builder.setOkListener(new ConfirmDialog.OkListener() {
                        @Override
                        public void ok() {
                            if (user != null) {
                                // 续费
                                if (prodId.equals("1")) {
                                    showToast("青铜群为免费群");
                                    return;
                                }
                                if (user.getPay_flag().equals("0")) {
                                    ToastUtil.showShort(context, "请先设置支付密码");
                                    Intent intent = new Intent();
                                    intent.setClass(context, SetPayPwdActivity.class);
                                    // Launched with request code 3333; onActivityResult tests the
                                    // result code, not the request code.
                                    startActivityForResult(intent, 3333);
                                } else {
                                    // Both values are parsed as doubles, so a balance of "20.5"
                                    // against a price of "30" shows the balance message and no
                                    // dialog opens; a non-numeric string throws
                                    // NumberFormatException.
                                    if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(items.get(position).getParam2())) {
                                        showToast("余额不足");
                                    } else {
                                        hideKeyboard();
                                        PayPasswordDialog.Builder builder = new PayPasswordDialog.Builder(context);
                                        // Stored in the shared dialog field so that a later
                                        // response or activity result can dismiss it.
                                        dialog = builder.create(new PayPasswordDialog.PayCallback() {
                                            @Override
                                            public void onResult(int type, String pwd) {
                                                // Only a callback type of 3 starts a request; any
                                                // other type does nothing here.
                                                if (type == 3) {
                                                    // 去续费
                                                    presenter.renewGroup(groupId, pwd);
                                                }
                                            }
                                        }, item.getParam2(), user.getMoneyLeft(), "群升级", 3);
                                        dialog.show();
                                    }
                                }
                            }
                        }
                    });
                    builder.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void cancel() {

                        }
                    });
                    builder.create("确定续费吗？").show();
                }
            });

            // Downgrade follows the same checks as renew but has no prodId "1" check, and it sends
            // this row's param1 as the target tier together with the password.
            mHolder.downTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
                    builder.setOkListener(new ConfirmDialog.OkListener() {
                        @Override
                        public void ok() {
                            if (user != null) {
                                // 降级群
                                if (user.getPay_flag().equals("0")) {
                                    ToastUtil.showShort(context, "请先设置支付密码");
                                    Intent intent = new Intent();
                                    intent.setClass(context, SetPayPwdActivity.class);
                                    startActivityForResult(intent, 3333);
                                } else {
                                    if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(items.get(position).getParam2())) {
                                        showToast("余额不足");
                                    } else {
                                        hideKeyboard();
                                        PayPasswordDialog.Builder builder = new PayPasswordDialog.Builder(context);
                                        dialog = builder.create(new PayPasswordDialog.PayCallback() {
                                            @Override
                                            public void onResult(int type, String pwd) {
                                                if (type == 3) {
                                                    // 去降级群
                                                    presenter.downgradeGroup(groupId, item.getParam1(), pwd);
                                                }
                                            }
                                        }, item.getParam2(), user.getMoneyLeft(), "群升级", 3);
                                        dialog.show();
                                    }
                                }
                            }
                        }
                    });
                    builder.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void cancel() {

                        }
                    });
                    builder.create("确定将群降级到" + item.getCodeName()).show();
                }
            });

            // Upgrade follows the same checks as downgrade and sends this row's param1 as the new
            // tier together with the password.
            mHolder.improveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
                    builder.setOkListener(new ConfirmDialog.OkListener() {
                        @Override
                        public void ok() {
                            if (user != null) {
                                // 升级群
                                if (user.getPay_flag().equals("0")) {
                                    ToastUtil.showShort(context, "请先设置支付密码");
                                    Intent intent = new Intent();
                                    intent.setClass(context, SetPayPwdActivity.class);
                                    startActivityForResult(intent, 3333);
                                } else {
                                    if (Double.parseDouble(user.getMoneyLeft()) < Double.parseDouble(items.get(position).getParam2())) {
                                        showToast("余额不足");
                                    } else {
                                        hideKeyboard();
                                        PayPasswordDialog.Builder builder = new PayPasswordDialog.Builder(context);
                                        dialog = builder.create(new PayPasswordDialog.PayCallback() {
                                            @Override
                                            public void onResult(int type, String pwd) {
                                                if (type == 3) {
                                                    // 去升级群
                                                    presenter.upgradeGroup(groupId, item.getParam1(), pwd);
                                                }
                                            }
                                        }, item.getParam2(), user.getMoneyLeft(), "群升级", 3);
                                        dialog.show();
                                    }
                                }
                            }
                        }
                    });
                    builder.setCancelListener(new ConfirmDialog.CancelListener() {
                        @Override
                        public void cancel() {

                        }
                    });
                    builder.create("确定将群升级到" + item.getCodeName()).show();
                }
            });
            return convertView;
        }

        /**
         * Holds a row's child views, found once when the row is inflated and then kept in the
         * row's tag for reuse.
         */
        class GroupUpgradeViewHolder extends RecyclerView.ViewHolder {
            ImageView gradeImg;
            TextView nameTv;
            TextView numberTv;
            TextView priceTv;
            TextView downTv;
            TextView improveTv;
            TextView xfTv;
            TextView noImproveTv;

            public GroupUpgradeViewHolder(View itemView) {
                super(itemView);
                gradeImg = itemView.findViewById(R.id.grade_img);
                nameTv = itemView.findViewById(R.id.name_tv);
                numberTv = itemView.findViewById(R.id.number_tv);
                priceTv = itemView.findViewById(R.id.price_tv);
                downTv = itemView.findViewById(R.id.down_tv);
                improveTv = itemView.findViewById(R.id.improve_tv);
                xfTv = itemView.findViewById(R.id.xf_tv);
                noImproveTv = itemView.findViewById(R.id.no_improve_tv);
            }
        }
    }
}
