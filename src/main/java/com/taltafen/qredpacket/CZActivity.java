/*
 * Runs the top-up screen for the mode passed in the "bean" extra. initView reads that mode and
 * fills the amount grid, then setupModeView shows either a plain amount picker or, for mode "04",
 * a server-loaded bank card list plus payer fields. The submit button routes on the mode's param1
 * to one request method per route; most post an encrypted, MD5-signed body and hand the reply to
 * the Alipay SDK, the WeChat SDK, a web activity or a success screen. selectedAmountIndex and
 * selectedGroup hold the user's choices for the adapters, listeners and submit handler. Payment
 * results come back through payHandler, the "WEIXINPAY" receiver or onActivityResult, and success
 * ends the screen with result 7878.
 */
package com.taltafen.qredpacket;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetRechargeBankCardBean;
import com.taltafen.qredpacket.Mode.GetRechargeModeBean;
import com.taltafen.qredpacket.Mode.Lamount;
import com.taltafen.qredpacket.Mode.PayResult;
import com.taltafen.qredpacket.Mode.ServiceModel1;
import com.taltafen.qredpacket.Mode.ServiceModel2;
import com.taltafen.qredpacket.Mode.WeiXinBean;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.b.ToastCallback;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShareDataLocal;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.ConfirmDialog;
import com.taltafen.qredpacket.view.CustomExpandableListView;
import com.taltafen.qredpacket.view.HelpDialog;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.MyGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CZActivity extends KTBaseActivity {

    @BindView(R.id.je_grid_view)
    MyGridView je_grid_view;

    @BindView(R.id.cz_tv)
    TextView cz_tv;

    @BindView(R.id.hint_tv)
    TextView hint_tv;

    @BindView(R.id.ysf_layout)
    LinearLayout ysf_layout;

    @BindView(R.id.bank_layout1)
    LinearLayout bank_layout1;

    @BindView(R.id.bank_layout2)
    LinearLayout bank_layout2;

    @BindView(R.id.name_tv)
    EditText name_tv;

    @BindView(R.id.account_tv)
    EditText account_tv;

    @BindView(R.id.bank_tv)
    EditText bank_tv;

    @BindView(R.id.type_layout)
    LinearLayout type_layout;

    @BindView(R.id.android_img1)
    ImageView android_img1;

    @BindView(R.id.android_img2)
    ImageView android_img2;

    @BindView(R.id.exListView)
    CustomExpandableListView exListView;

    AmountAdapter amountAdapter;

    ArrayList<View> views = new ArrayList<>();

    /**
     * Starts empty so the adapter has a list to count; initView replaces it with the mode's own
     * list. The submit handler indexes mode.getL_amount() directly, not this field.
     */
    List<Lamount> amounts = new ArrayList<>();

    int initialIndex = 0;

    /**
     * Holds -1 while no amount is chosen. Every submit route checks for -1 before indexing the
     * amount list, so the index is only used once a grid cell has been tapped.
     */
    int selectedAmountIndex = -1;

    /**
     * One list object shared with BankCardAdapter. loadBankCards refills it in place (clear then
     * addAll) instead of replacing it, so the adapter and the submit handler always read the same
     * cards.
     */
    ArrayList<GetRechargeBankCardBean> bankCards = new ArrayList<>();

    BankCardAdapter bankAdapter;

    /**
     * Required. initView dereferences it at once, so starting this screen without a serializable
     * "bean" extra throws a NullPointerException.
     */
    GetRechargeModeBean mode;

    /**
     * One PayReq is kept and its fields are overwritten for each WeChat order in startWeixinPay.
     */
    IWXAPI wxApi;
    PayReq payReq;

    /**
     * Sets the layout here. getLayoutId returns 0 and bindPresenter returns null, so this screen
     * supplies neither a layout id nor a presenter through those base-class hooks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cz);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // The adapter is attached to the still-empty list first, then given the mode's amounts
        // once the mode has been read.
        amountAdapter = new AmountAdapter(amounts);
        je_grid_view.setAdapter(amountAdapter);

        // Reads the mode before anything that depends on it: the title, the amount list,
        // setupModeView and the submit routing all use this object.
        mode = (GetRechargeModeBean) getIntent().getSerializableExtra("bean");
        setTitle(mode.getCodeName(), R.mipmap.back_img);
        setNewActionBar();
        amounts = mode.getL_amount();
        amountAdapter.setAmounts(amounts, selectedAmountIndex);

        setupModeView();

        // A tap stores the position and redraws the whole grid. AmountAdapter.getView compares
        // each cell's position with the index passed here to choose the selected or default style.
        je_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedAmountIndex = position;
                amountAdapter.setAmounts(amounts, selectedAmountIndex);
            }
        });

        cz_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // param1 picks the route. "01" goes to Alipay, "02" to WeChat, and "03" to cloud
                // pay after a HelpDialog confirms. "04" is the bank-transfer form, and "05", "06"
                // and any other value go to startPublicPayRecharge with the code sent as upvalue.
                // All routes except "04" send the Lamount's param1; the transfer sends param2, the
                // value the grid shows before "元".
                if (mode.getParam1().equals("01")) {
                    if (selectedAmountIndex == -1) {
                        showToast("请选择金额");
                    } else {
                        startAlipayPay(mode.getL_amount().get(selectedAmountIndex).getParam1());
                    }
                } else if (mode.getParam1().equals("02")) {
                    if (selectedAmountIndex == -1) {
                        showToast("请选择金额");
                    } else {
                        startWeixinPay(mode.getL_amount().get(selectedAmountIndex).getParam1());
                    }
                } else if (mode.getParam1().equals("03")) {
                    if (selectedAmountIndex == -1) {
                        showToast("请选择金额");
                    } else {
                        HelpDialog.Builder builder = new HelpDialog.Builder(mContext);
                        builder.create(new HelpDialog.OnOkListener() {
                            @Override
                            public void ok() {
                                startCloudPay(mode.getL_amount().get(selectedAmountIndex).getParam1());
                            }
                        }).show();
                    }
                } else if (mode.getParam1().equals("04")) {

                    // Reads the card id before validation but guards the -1 case, so nothing is
                    // indexed while no bank is selected.
                    final String cardId = selectedGroup == -1 ? null : bankCards.get(selectedGroup).getCardId();
                    // The form values are captured in final locals because the confirm dialog's
                    // callback uses them later.
                    final String name = name_tv.getText().toString();
                    final String cardNo = account_tv.getText().toString();
                    final String remark = bank_tv.getText().toString();

                    // Checks run in a fixed order: bank, amount, payer name, card number, remark.
                    // Only the first failing check shows its toast, and nothing is sent until all
                    // five pass.
                    if (selectedGroup == -1) {
                        showToast("请选择转账银行");
                    } else if (selectedAmountIndex == -1) {
                        showToast("请选择金额");
                    } else if (StringUtils.isEmpty(name)) {
                        showToast("请输入打款人姓名");
                    } else if (StringUtils.isEmpty(cardNo)) {
                        showToast("请输入打款卡号");
                    } else if (StringUtils.isEmpty(remark)) {
                        showToast("请输入备注");
                    } else {
                        // The dialog tells the user to submit only after the transfer has gone
                        // through. Only its OK path calls startCardTransfer; cancelling does
                        // nothing and leaves the form as filled.
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
                        builder.setOkListener(new ConfirmDialog.OkListener() {
                            @Override
                            public void ok() {
                                startCardTransfer(cardId, mode.getL_amount().get(selectedAmountIndex).getParam2(), name, cardNo, remark);
                            }
                        });

                        builder.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void cancel() {

                            }
                        });

                        builder.create("请务必转账成功后再提交转账信息").show();
                    }
                } else {
                    // "05", "06" and every unknown code make the same call. The mode code itself
                    // is forwarded so the server can tell the routes apart.
                    if (mode.getParam1().equals("05")) {
                        if (selectedAmountIndex == -1) {
                            showToast("请选择金额");
                        } else {
                            startPublicPayRecharge(mode.getL_amount().get(selectedAmountIndex).getParam1(), mode.getParam1());
                        }
                    } else if (mode.getParam1().equals("06")) {
                        if (selectedAmountIndex == -1) {
                            showToast("请选择金额");
                        } else {
                            startPublicPayRecharge(mode.getL_amount().get(selectedAmountIndex).getParam1(), mode.getParam1());
                        }
                    } else {
                        if (selectedAmountIndex == -1) {
                            showToast("请选择金额");
                        } else {
                            startPublicPayRecharge(mode.getL_amount().get(selectedAmountIndex).getParam1(), mode.getParam1());
                        }
                    }
                }
            }
        });

        // The WeChat API object is created and registered once here and reused by every
        // startWeixinPay call.
        wxApi = WXAPIFactory.createWXAPI(mContext, null);
        payReq = new PayReq();
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // The "WEIXINPAY" receiver is registered here and unregistered in onDestroy; the two calls
        // are paired for the life of the activity.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("WEIXINPAY");
        registerReceiver(weixinPayReceiver, iFilter);

        // Both images open fixed external pages through an ACTION_VIEW intent, which the system
        // resolves to a browser or another app that can handle it.
        android_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://youhui.95516.com/hybrid_v3/html/help/download.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                CZActivity.this.startActivity(intent);

            }
        });

        android_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://cn.unionpay.com/zt/2017/139595361/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                CZActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Every mode except "04" hides ysf_layout and both bank layouts and shows the amount prompt.
     * "04" shows the bank layouts, builds BankCardAdapter over the shared bankCards list, hooks
     * the group listeners, starts loadBankCards and adds a header button that opens
     * CZRecordActivity.
     */
    private void setupModeView() {
        amounts = mode.getL_amount();
        amountAdapter.setAmounts(amounts, selectedAmountIndex);
        if (mode.getParam1().equals("01")) {

            ysf_layout.setVisibility(View.GONE);
            bank_layout1.setVisibility(View.GONE);
            hint_tv.setText("请选择要充值的金额");
            cz_tv.setText("立即充值");
            bank_layout2.setVisibility(View.GONE);

        } else if (mode.getParam1().equals("02")) {

            ysf_layout.setVisibility(View.GONE);
            bank_layout1.setVisibility(View.GONE);
            hint_tv.setText("请选择要充值的金额");
            cz_tv.setText("立即充值");
            bank_layout2.setVisibility(View.GONE);

        } else if (mode.getParam1().equals("03")) {

            ysf_layout.setVisibility(View.GONE);
            bank_layout1.setVisibility(View.GONE);
            hint_tv.setText("请选择要充值的金额");
            cz_tv.setText("立即充值");
            bank_layout2.setVisibility(View.GONE);

        } else if (mode.getParam1().equals("04")) {

            ysf_layout.setVisibility(View.GONE);
            bank_layout1.setVisibility(View.VISIBLE);
            hint_tv.setText("请选择转账银行");
            cz_tv.setText("提交转账凭证单");
            bank_layout2.setVisibility(View.VISIBLE);
            bankAdapter = new BankCardAdapter(bankCards, mContext);
            exListView.setAdapter(bankAdapter);

            // A group tap flips the card's isClose flag, which getGroupView reads to choose the
            // arrow icon, and then refreshes the list. Returning false keeps ExpandableListView's
            // own expand/collapse handling.
            exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {

                    if (bankCards.get(groupPosition).isClose()) {
                        bankCards.get(groupPosition).setClose(false);
                    } else {
                        bankCards.get(groupPosition).setClose(true);
                    }
                    bankAdapter.setBankCards(bankCards);

                    return false;
                }
            });

            // Collapses every other group, so at most one bank is open at a time. The expanded
            // group becomes selectedGroup, which the submit handler uses as the chosen bank.
            // Collapsing does not reset it, so the last expanded bank stays selected.
            exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    int count = exListView.getExpandableListAdapter().getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (i != groupPosition) {
                            exListView.collapseGroup(i);
                        }

                        selectedGroup = groupPosition;
                    }
                }
            });
            // Runs after the adapter and listeners are set because its callback calls
            // bankAdapter.setBankCards and exListView.expandGroup.
            loadBankCards();

            // Only the bank-transfer mode adds this header button; the other modes leave the
            // action bar as initView set it.
            setTextRight(R.string.cz_record);
            setNewActionBar();
            setTextRightColor("#FFFFFF");

            setmMXGActionBarListener(new HeadRightClickListener() {
                @Override
                public void doResult() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CZRecordActivity.class);
                    startActivity(intent);
                }
            });

        } else if (mode.getParam1().equals("05")) {

            ysf_layout.setVisibility(View.GONE);
            bank_layout1.setVisibility(View.GONE);
            hint_tv.setText("请选择要充值的金额");
            cz_tv.setText("立即充值");
            bank_layout2.setVisibility(View.GONE);

        } else if (mode.getParam1().equals("06")) {

            ysf_layout.setVisibility(View.GONE);
            bank_layout1.setVisibility(View.GONE);
            hint_tv.setText("请选择要充值的金额");
            cz_tv.setText("立即充值");
            bank_layout2.setVisibility(View.GONE);

        } else {

            ysf_layout.setVisibility(View.GONE);
            bank_layout1.setVisibility(View.GONE);
            hint_tv.setText("请选择要充值的金额");
            cz_tv.setText("立即充值");
            bank_layout2.setVisibility(View.GONE);
        }
    }

    /**
     * Stays -1 until a group expands or loadBankCards selects the first card. The submit handler
     * treats -1 as no bank chosen.
     */
    int selectedGroup = -1;

    /**
     * Shows each bank card as a group with exactly one child. The group row shows the bank name,
     * logo and an arrow; the child row shows the same card's account name, card number and bank
     * name.
     */
    class BankCardAdapter extends BaseExpandableListAdapter {

        private List<GetRechargeBankCardBean> bankCards;

        private Context context;

        int groupIndex = 0;

        public BankCardAdapter(List<GetRechargeBankCardBean> bankCards, Context context) {
            super();
            this.bankCards = bankCards;
            this.context = context;
        }

        /**
         * Usually receives the same list object it already holds, so the main work is
         * notifyDataSetChanged, which redraws rows after the contents or isClose flags change.
         */
        public void setBankCards(List<GetRechargeBankCardBean> bankCards) {
            this.bankCards = bankCards;
            this.notifyDataSetChanged();
        }

        /**
         * Ignores childPosition: a group has one child, and that child is the group's own card
         * bean.
         */
        public Object getChild(int groupPosition, int childPosition) {

            return bankCards.get(groupPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Inflates a new row on every call and fills it from the group's bean. The null check
         * skips filling, leaving the layout's default texts.
         */
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertview,
                                 ViewGroup parent) {

            View v = View.inflate(context, R.layout.item_bank_product, null);

            ChildViewHolder childHolder = new ChildViewHolder();

            childHolder.nameView = v.findViewById(R.id.name_tv);
            childHolder.numberView = v.findViewById(R.id.number_tv);
            childHolder.bankNameView = v.findViewById(R.id.bank_name_tv);

            GetRechargeBankCardBean bankCard = (GetRechargeBankCardBean) getChild(groupPosition, childPosition);
            if (bankCard != null) {
                childHolder.nameView.setText(bankCard.getName());
                childHolder.numberView.setText(bankCard.getCardNo() + "元");
                childHolder.bankNameView.setText(bankCard.getBankName());
            }

            return v;
        }

        /**
         * Fixed at one, which is why getChild can return the group bean whatever childPosition is.
         */
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        public Object getGroup(int groupPosition) {
            return bankCards.get(groupPosition);
        }

        public int getGroupCount() {
            return bankCards.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        /**
         * Reuses convertView with a tagged holder, so a recycled row needs only text, logo and
         * arrow reset. All three are set on every call, so no stale values carry over.
         */
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            GroupViewHolder groupHolder;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_bank_group, null);
                groupHolder = new GroupViewHolder();

                groupHolder.bankNameView = convertView.findViewById(R.id.bank_name);
                groupHolder.logoView = convertView.findViewById(R.id.bank_logo);
                groupHolder.arrowView = convertView.findViewById(R.id.arrow_img);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }

            final GetRechargeBankCardBean bankCard = (GetRechargeBankCardBean) getGroup(groupPosition);
            groupHolder.bankNameView.setText(bankCard.getBankName());
            // The logo address is Url.imageUrl followed by the bean's bankImg, so bankImg is
            // expected to be a relative path.
            ShowImageUtils.showImageViewNormal(mContext, groupHolder.logoView, Url.imageUrl + bankCard.getBankImg());

            // isClose is true for the card loadBankCards opens by default and is flipped on each
            // group tap. It picks between the two arrow icons.
            if (bankCard.isClose()) {
                groupHolder.arrowView.setImageDrawable(getResources().getDrawable(R.mipmap.pull_img_new));
            } else {
                groupHolder.arrowView.setImageDrawable(getResources().getDrawable(R.mipmap.up_img_new));
            }

            return convertView;
        }

        /**
         * Ids are plain positions, so they change when the list changes. Returning false tells the
         * list not to rely on them across data changes.
         */
        public boolean hasStableIds() {
            return false;
        }

        class GroupViewHolder {

            TextView bankNameView;
            ImageView logoView;
            ImageView arrowView;
        }

        class ChildViewHolder {
            TextView nameView;
            TextView numberView;
            TextView bankNameView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Fills the amount grid. selectedIndex mirrors the activity's selectedAmountIndex and is only
     * updated through setAmounts, so the two stay in step as long as every change goes through
     * that method.
     */
    class AmountAdapter extends BaseAdapter {

        List<Lamount> amounts;

        int selectedIndex = -1;

        public AmountAdapter(List<Lamount> amounts) {
            this.amounts = amounts;
        }

        /**
         * Replaces the list and the highlighted index together, then redraws. Passing -1 clears
         * the highlight, because no position matches.
         */
        public void setAmounts(List<Lamount> amounts, int selectedIndex) {
            this.amounts = amounts;
            this.selectedIndex = selectedIndex;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return amounts.size();
        }

        @Override
        public Object getItem(int i) {
            return amounts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new cell per call. The text is the Lamount's param2 followed by "元"; for
         * example a param2 of "100" shows "100元". The cell at selectedIndex gets the selected
         * background and text color; all others get the default pair.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View v = LayoutInflater.from(mContext).inflate(R.layout.item_bank_list_new, null);
            ItemViewHolder holder = new ItemViewHolder();

            holder.amountView = v.findViewById(R.id.je_tv);
            holder.backgroundLayout = v.findViewById(R.id.bg_layout);
            Lamount amount = amounts.get(i);

            if (amount != null) {
                holder.amountView.setText(amount.getParam2() + "元");
                if (selectedIndex == i) {
                    holder.backgroundLayout.setBackground(getResources().getDrawable(R.mipmap.cz_item_img));
                    holder.amountView.setTextColor(Color.parseColor("#4CCDA1"));
                } else {
                    holder.backgroundLayout.setBackground(getResources().getDrawable(R.drawable.je_bg));
                    holder.amountView.setTextColor(Color.parseColor("#AEAEAE"));
                }
            }

            return v;
        }

        class ItemViewHolder {
            RelativeLayout backgroundLayout;
            TextView amountView;
        }
    }

    /**
     * Brings the Alipay result back to the main thread: the payment thread in startAlipayPay posts
     * what = 1 with the SDK's result map as obj. Other values of what are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only this branch closes the screen: after the toast's callback it sets
                        // result 7878 and finishes. "4000" and "6001" show a toast and keep the
                        // screen open, and any other status shows nothing.
                        showToastSuccess("支付成功", new ToastCallback() {
                            @Override
                            public void onResult(Object result) {
                                setResult(7878);
                                finish();
                            }
                        });
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        showToastSuccess("支付失败", new ToastCallback() {
                            @Override
                            public void onResult(Object result) {

                            }
                        });

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //取消支付
                        showToastSuccess("支付取消", new ToastCallback() {
                            @Override
                            public void onResult(Object result) {

                            }
                        });

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Unlike the other routes, this request sends u_id and param1 as plain body fields to
     * Url.wx_cz, with no encryption, token or signature.
     */
    private void startWeixinPay(final String recharge) {

        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams paramsTemp = new RequestParams(Url.wx_cz);
        paramsTemp.addBodyParameter("u_id", UserCahe.getInstance().getUser().getU_id());
        paramsTemp.addBodyParameter("param1", recharge);

        x.http().post(paramsTemp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onResponse((String) result);
            }

            public void onResponse(String response) {

                loadingHelper.reset();

                // A reply with status "1" carries the order in data, which is parsed into
                // WeiXinBean and copied into the shared payReq. packageValue is fixed to
                // "Sign=WXPay", as the WeChat pay request expects. The outcome is not handled
                // here; weixinPayReceiver reads it when a "WEIXINPAY" broadcast arrives.
                ServiceModel1 serviceModel1 = (ServiceModel1) GsonUtil.fromJsonToObject(response, ServiceModel1.class);
                if (serviceModel1 != null && serviceModel1.getStatus().equals("1")) {
                    WeiXinBean weixinBean = new Gson().fromJson(serviceModel1.getData(), WeiXinBean.class);
                    payReq.appId = weixinBean.getAppId();
                    payReq.partnerId = weixinBean.getPartnerId();
                    payReq.prepayId = weixinBean.getPrepayId();
                    payReq.packageValue = "Sign=WXPay";
                    payReq.nonceStr = weixinBean.getNonceStr();
                    payReq.timeStamp = weixinBean.getTimeStamp();
                    payReq.sign = weixinBean.getPaySign();

                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    wxApi.sendReq(payReq);
                } else if (serviceModel1 != null && serviceModel1.getStatus().equals("99")) {
                    CZActivity.this.showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel1 != null && serviceModel1.getMsg() != null && !serviceModel1.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel1.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // A transport error only hides the loading view; the user gets no message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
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
     * Builds the signed envelope shared by the WebApiByCloud routes. The method name is
     * RSA-encrypted with Url.RSA_KRY, the JSON of the field map is encrypted into param, reqtime
     * is the current time in milliseconds, and sign is the 32-character MD5 of method + param +
     * reqtime + Url.API_KEY, joined in that order.
     */
    private void startPublicPayRecharge(final String recharge, final String type) {

        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams paramsTemp = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("PublicPayRecharge", Url.RSA_KRY);
        paramsTemp.addBodyParameter("method", method);

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("device", "2");
        requestParams.put("u_id", UserCahe.getInstance().getUser().getU_id());
        requestParams.put("token", UserCahe.getInstance().getUser().getToken());
        requestParams.put("param1", recharge);
        // Carries the mode code ("05", "06" or another value), so one server method serves several
        // routes.
        requestParams.put("upvalue", type);

        String json = GsonUtil.mapToJson1(requestParams);
        String param = EncryptUtil.httpencrypt(json);

        paramsTemp.addBodyParameter("param", param);

        String time = System.currentTimeMillis() + "";
        paramsTemp.addBodyParameter("reqtime", time);

        // If MD5 is unavailable, the exception is only printed, sign stays null and the request is
        // still sent.
        String sign = null;
        try {
            sign = Md5.getMD532(method + param + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        paramsTemp.addBodyParameter("sign", sign);

        x.http().post(paramsTemp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onResponse((String) result);
            }

            public void onResponse(String response) {

                loadingHelper.reset();

                ServiceModel2 serviceModel = (ServiceModel2) GsonUtil.fromJsonToObject(response, ServiceModel2.class);

                if (serviceModel != null && serviceModel.getStatus().equals("1")) {

                    // On status "1", the decrypted data is a payment page address. Double quotes
                    // are stripped because it arrives as a quoted string: "\"abc\"" becomes abc.
                    // The page opens in KTQuickReceiptsWeb1Activity with request code 5555, and
                    // this screen finishes right after launching it.
                    String url = EncryptUtil.httpdecrypt(serviceModel.getData());

                    Intent intent = new Intent();
                    intent.setClass(mContext, KTQuickReceiptsWeb1Activity.class);
                    intent.putExtra("url", url.replace("\"", ""));
                    intent.putExtra("title", "支付");
                    CZActivity.this.startActivityForResult(intent, 5555);
                    finish();

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    CZActivity.this.showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                loadingHelper.reset();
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
     * Sends the bank-transfer details. rechargeCode is the selected card's id, rechargeValue the
     * amount's param2, and userBankName holds the remark field's text, sent under the "remark"
     * key.
     */
    private void startCardTransfer(final String rechargeCode, final String rechargeValue, final String userName,
                                   final String userCardNo, final String userBankName) {

        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams paramsTemp = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String method = RSAUtil.httprsa("CardTransferRecharge", Url.RSA_KRY);
        paramsTemp.addBodyParameter("method", method);

        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("device", "2");
        requestParams.put("u_id", UserCahe.getInstance().getUser().getU_id());
        requestParams.put("token", UserCahe.getInstance().getUser().getToken());
        requestParams.put("param1", rechargeCode);
        requestParams.put("amount", rechargeValue);
        requestParams.put("name", userName);
        requestParams.put("cardNo", userCardNo);
        requestParams.put("remark", userBankName);

        String json = GsonUtil.mapToJson1(requestParams);
        String param = EncryptUtil.httpencrypt(json);

        paramsTemp.addBodyParameter("param", param);

        String time = System.currentTimeMillis() + "";
        paramsTemp.addBodyParameter("reqtime", time);

        String sign = null;
        try {
            sign = Md5.getMD532(method + param + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        paramsTemp.addBodyParameter("sign", sign);

        x.http().post(paramsTemp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onResponse((String) result);
            }

            public void onResponse(String response) {

                loadingHelper.reset();

                ServiceModel serviceModel = (ServiceModel) GsonUtil.fromJsonToObject(response, ServiceModel.class);

                // On status "1", the same five values are passed to BankPaySuccessActivity for
                // display, and this screen finishes so Back does not return to the filled form.
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BankPaySuccessActivity.class);
                    intent.putExtra("param1", rechargeCode);
                    intent.putExtra("amount", rechargeValue);
                    intent.putExtra("name", userName);
                    intent.putExtra("cardNo", userCardNo);
                    intent.putExtra("remark", userBankName);
                    startActivity(intent);
                    finish();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    CZActivity.this.showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                loadingHelper.reset();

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
     * Fetches the bank cards for mode "04" using the same signed envelope, adding the app's
     * versionName. No loading view is shown, and errors are ignored.
     */
    private void loadBankCards() {

        RequestParams paramsTemp = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String methord = RSAUtil.httprsa("GetRechargeBankCard", Url.RSA_KRY);
        paramsTemp.addBodyParameter("method", methord);

        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("device", "2");
        requestParams.put("u_id", UserCahe.getInstance().getUser().getU_id());
        requestParams.put("token", UserCahe.getInstance().getUser().getToken());
        requestParams.put("version", getVersionName());

        String json = GsonUtil.mapToJson1(requestParams);
        String param = EncryptUtil.httpencrypt(json);

        paramsTemp.addBodyParameter("param", param);

        String time = System.currentTimeMillis() + "";
        paramsTemp.addBodyParameter("reqtime", time);

        String sign = null;
        try {
            sign = Md5.getMD532(methord + param + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        paramsTemp.addBodyParameter("sign", sign);

        x.http().post(paramsTemp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onResponse(result);
            }

            public void onResponse(String response) {

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(response, ServiceModel.class);

                if (serviceModel != null && serviceModel.getStatus().equals("1")) {

                    // The decrypted data is a JSON array, parsed into a JsonArray and then mapped
                    // to GetRechargeBankCardBean items.
                    String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());

                    JsonArray array = GsonUtil.fromJsonToObject(data, JsonArray.class);

                    List<GetRechargeBankCardBean> beans = GsonUtil.JSONArrayToList(array, GetRechargeBankCardBean.class);

                    // Refills the shared list in place so the adapter's reference stays valid. The
                    // first card is flagged isClose before the refresh so its arrow matches the
                    // expanded state set just below.
                    bankCards.clear();
                    bankCards.addAll(beans);
                    if (!bankCards.isEmpty()) {
                        bankCards.get(0).setClose(true);
                    }
                    bankAdapter.setBankCards(bankCards);

                    // 默认展开第一家银行
                    if (!bankCards.isEmpty()) {
                        exListView.expandGroup(0);
                        selectedGroup = 0;
                    }

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Gets a signed order string for Alipay using the shared envelope, then pays through the
     * Alipay SDK.
     */
    private void startAlipayPay(String rechargeCode) {

        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams paramsTemp = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String methord = RSAUtil.httprsa("AlipayPayRecharge", Url.RSA_KRY);
        paramsTemp.addBodyParameter("method", methord);

        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("device", "2");
        requestParams.put("u_id", UserCahe.getInstance().getUser().getU_id());
        requestParams.put("token", UserCahe.getInstance().getUser().getToken());
        requestParams.put("param1", rechargeCode);

        String json = GsonUtil.mapToJson1(requestParams);
        String param = EncryptUtil.httpencrypt(json);

        paramsTemp.addBodyParameter("param", param);

        String time = System.currentTimeMillis() + "";
        paramsTemp.addBodyParameter("reqtime", time);

        String sign = null;
        try {
            sign = Md5.getMD532(methord + param + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        paramsTemp.addBodyParameter("sign", sign);

        x.http().post(paramsTemp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onResponse((String) result);
            }

            public void onResponse(String response) {

                loadingHelper.reset();

                ServiceModel serviceModel = (ServiceModel) GsonUtil.fromJsonToObject(response, ServiceModel.class);

                if (serviceModel != null && serviceModel.getStatus().equals("1")) {

                    String data = EncryptUtil.httpdecrypt((String) serviceModel.getData());

                    // Drops the first and last characters, the quotes around the decrypted string:
                    // "\"abc\"" becomes abc. The data must be at least two characters long for
                    // this substring call.
                    final String orderInfo = data.substring(1, data.length() - 1);

                    // 在后台线程中发起支付宝支付
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask aliPayTask = new PayTask(CZActivity.this.mContext);
                            Map<String, String> result = aliPayTask.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    CZActivity.this.showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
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
     * Runs only after the HelpDialog is confirmed. On status "1" it opens the decrypted,
     * quote-stripped address in BankPayActivity with request code 5555 and, unlike
     * startPublicPayRecharge, keeps this screen open to receive the result.
     */
    private void startCloudPay(String rechargeCode) {

        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams paramsTemp = new RequestParams(Url.host + "WebApiByCloud.ashx");

        String methord = RSAUtil.httprsa("CloudPayRecharge", Url.RSA_KRY);
        paramsTemp.addBodyParameter("method", methord);

        HashMap<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("device", "2");
        requestParams.put("u_id", UserCahe.getInstance().getUser().getU_id());
        requestParams.put("token", UserCahe.getInstance().getUser().getToken());
        requestParams.put("param1", rechargeCode);

        String json = GsonUtil.mapToJson1(requestParams);
        String param = EncryptUtil.httpencrypt(json);

        paramsTemp.addBodyParameter("param", param);

        String time = System.currentTimeMillis() + "";
        paramsTemp.addBodyParameter("reqtime", time);

        String sign = null;
        try {
            sign = Md5.getMD532(methord + param + time + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        paramsTemp.addBodyParameter("sign", sign);

        x.http().post(paramsTemp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onResponse((String) result);
            }

            public void onResponse(String response) {

                loadingHelper.reset();

                ServiceModel serviceModel = (ServiceModel) GsonUtil.fromJsonToObject(response, ServiceModel.class);

                if (serviceModel != null && serviceModel.getStatus().equals("1")) {

                    String url = EncryptUtil.httpdecrypt((String) serviceModel.getData());

                    Intent intent = new Intent();
                    intent.setClass(mContext, BankPayActivity.class);
                    intent.putExtra("url", url.replace("\"", ""));
                    intent.putExtra("title", "云闪付");

                    CZActivity.this.startActivityForResult(intent, 5555);

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    CZActivity.this.showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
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
     * Checks only the result code, whatever the request code: any launched activity that returns
     * 5555 makes this screen pass 7878 to its caller and finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5555) {
            setResult(7878);
            finish();
        }
    }

    BroadcastReceiver weixinPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The result code and message are read from ShareDataLocal, not from the intent. Code
            // 0 means success, and a missing value also reads as 0 because that is the default.
            // Success sets result 7878 and finishes after the toast; any other code shows the
            // stored info text and stays.
            if (intent.getAction().equals("WEIXINPAY")) {

                ShareDataLocal shareDataLocal = ShareDataLocal.getInstance(mContext);

                int code = shareDataLocal.getIntValue("KEY_WEIXIN_PAY_RESULT_CODE", 0);
                String info = shareDataLocal.getStringValue("KEY_WEIXIN_PAY_RESULT_INFO", "");

                if (code == 0) {

                    showToastSuccess("支付成功", new ToastCallback() {
                        @Override
                        public void onResult(Object result) {
                            CZActivity.this.setResult(7878);
                            CZActivity.this.finish();
                        }
                    });
                } else {
                    showToastFail(info, new ToastCallback() {
                        @Override
                        public void onResult(Object result) {

                        }
                    });
                }
            }
        }
    };

    /**
     * Returns the installed package's versionName, or "" if the lookup throws. loadBankCards sends
     * this value as "version".
     */
    @Override
    public String getVersionName() {

        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onDestroy() {

        // Unregisters the receiver registered in initView before the base class tears down, so no
        // WeChat broadcast reaches a destroyed activity.
        unregisterReceiver(weixinPayReceiver);

        super.onDestroy();
    }
}
