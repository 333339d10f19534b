/*
 * Shows the signed-in user's bank cards in a list and lets the user add or unbind cards. initView
 * wires the add button and the adapter, then asks the presenter for user info and the card list.
 * The presenter answers through the BankCardView callbacks, which replace the shared bankCardList
 * and refresh the adapter. Unbinding goes straight to the server in deleteBankCard with a signed,
 * encrypted request, and on success reloads through the presenter. Coming back from the add-card
 * screen triggers a reload chosen by the result code.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.BankCardContract;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.presenter.BankCardPresenterImpl;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.OpenAccountAlertDialog;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 银行卡列表页
 */
public class CardListActivity extends KTBaseActivity implements BankCardContract.BankCardView {

    @BindView(R.id.card_list_view)
    ListView card_list_view;
    @BindView(R.id.add_card_tv)
    TextView add_card_tv;
    /**
     * Set only by showUserInfo, so it stays null until the presenter delivers a user; while it is
     * null the add button does nothing.
     */
    User user;
    /**
     * Last card delivered by showBankCardDetail; storing it also redraws the list.
     */
    GetBankCardListBean bankCard;//银行卡信息~
    BankCardAdapter adapter;
    /**
     * Built with this activity as its view, so every load result comes back through the
     * BankCardView methods below.
     */
    BankCardPresenterImpl presenter = new BankCardPresenterImpl(this);
    /**
     * Backing data for the adapter. The callbacks replace this reference instead of changing the
     * list in place, and the adapter reads the field on every call, so a replacement followed by
     * refresh is enough to redraw.
     */
    ArrayList<GetBankCardListBean> bankCardList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setTitle("银行卡", R.mipmap.back_img);
        setNewActionBar();
        add_card_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddCardActivity is given the user's real name, so a tap before showUserInfo has
                // stored a user is ignored.
                if(user!=null){
                    Intent intent = new Intent();
                    intent.setClass(mContext,AddCardActivity.class);
                    intent.putExtra("name",user.getRealName());
                    // Request code 7878 is sent here, but onActivityResult checks only the result
                    // code.
                    startActivityForResult(intent,7878);
                }
            }
        });
        adapter = new BankCardAdapter();
        card_list_view.setAdapter(adapter);
        // User info is requested so the add button can pass the real name; the cards arrive later
        // through showBankCardList.
        presenter.loadUserInfo();//获取用户信息
        presenter.loadBankCards();//获取银行卡列表
    }

    /**
     * 返回后按结果码刷新数据~
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 7878 reloads with loadBankCards and result 7880 with loadBankCardsAlt. Both also
        // reload the user and the default card. Any other result code leaves the screen as it is.
        if(resultCode==7878){
            presenter.loadUserInfo();
            presenter.loadBankCards();
            presenter.loadDefaultBankCard();
        }else if(resultCode==7880){
            presenter.loadUserInfo();
            presenter.loadBankCardsAlt();
            presenter.loadDefaultBankCard();
        }
    }

    /**
     * Reads the outer bankCardList directly rather than keeping its own copy.
     */
    class BankCardAdapter extends BaseAdapter {

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return bankCardList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankCardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids do not stay with a card when the list is
            // reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder2 holder;

            // Child views are looked up once per new row and cached in the tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.bank_card_item, null);
                holder = new ViewHolder2();
                holder.layout = convertView.findViewById(R.id.bank_layout);
                holder.logoImage = convertView.findViewById(R.id.bank_logo_img);
                holder.bankNameText = convertView.findViewById(R.id.bank_name_tv);
                holder.bankNumberText = convertView.findViewById(R.id.bank_number_tv);
                holder.defaultText = convertView.findViewById(R.id.mr_tv);
                holder.unbindText = convertView.findViewById(R.id.unbind_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // The row background must be a GradientDrawable, otherwise this cast throws.
            GradientDrawable background = (GradientDrawable) holder.layout.getBackground();
            // Only a six-character value such as "1E90FF" is applied, as "#1E90FF". An empty
            // value, or one of any other length, keeps the drawable's current colour, which on a
            // recycled row is whatever the previous bind set.
            if (!StringUtils.isEmpty(bankCardList.get(position).getBackColor())
                    && bankCardList.get(position).getBackColor().length() == 6) {
                background.setColor(Color.parseColor("#" + bankCardList.get(position).getBackColor()));
            }
            holder.layout.setBackground(background);
            ShowImageUtils.showImageViewNormal(mContext, holder.logoImage, bankCardList.get(position).getBackLogoWhite());
            holder.bankNameText.setText(bankCardList.get(position).getBankName());
            holder.bankNumberText.setText(bankCardList.get(position).getBankNo());
            // The listener is set again on every bind, so a recycled row always acts on the
            // position it currently shows.
            holder.unbindText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this dialog the negative listener's ok() does the unbind and the positive
                    // listener only closes it.
                    final OpenAccountAlertDialog openAccountAlertDialog = new OpenAccountAlertDialog(mContext, "确定解绑该银行卡吗？");
                    openAccountAlertDialog.setNegativeListener(new OpenAccountAlertDialog.NegativeListener() {
                        @Override
                        public void ok() {
                            openAccountAlertDialog.dismiss();
                            // The list is read when the user confirms, at the position captured
                            // when the row was bound.
                            deleteBankCard(bankCardList.get(position));//解绑银行卡~
                        }
                    });
                    openAccountAlertDialog.setPositiveListener(new OpenAccountAlertDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            openAccountAlertDialog.dismiss();
                        }
                    });
                    openAccountAlertDialog.show();
                }
            });

            return convertView;
        }

        class ViewHolder2 {
            RelativeLayout layout;
            ImageView logoImage;
            TextView bankNameText;
            TextView bankNumberText;
            TextView defaultText;
            TextView unbindText;
        }
    }

    @Override
    public void showBankCardDetail(GetBankCardListBean bankcard) {
        // A null card is ignored and leaves the previous state.
        if(bankcard!=null){
            this.bankCard = bankcard;
            adapter.refresh();
        }
    }

    @Override
    public void showUserInfo(User user) {
        // A null user keeps the previous one, so the add button keeps working once any user has
        // arrived.
        if(user!=null){
            this.user = user;
        }
    }

    @Override
    public void showBankCardList(ArrayList<GetBankCardListBean> array) {
        // A null array keeps the old rows. In both cases a default-card load follows, so each list
        // delivery is followed by one default-card request.
        if(array!=null){
            this.bankCardList = array;
            adapter.refresh();
        }
        presenter.loadDefaultBankCard();
    }

    @Override
    public void showDefaultBankCardList(ArrayList<GetBankCardListBean> array) {
        // Handled the same way as showBankCardList: the array replaces the rows if it is not null,
        // then the default card is requested.
        if(array!=null){
            this.bankCardList = array;
            adapter.refresh();
        }
        presenter.loadDefaultBankCard();
    }

    /**
     * 解绑银行卡~
     */
    private void deleteBankCard(GetBankCardListBean bankCard) {

        // The loading indicator stays up until handleResponse or onError calls reset.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();

        if(loadingHelper != null) {
            loadingHelper.show();
        }

        // Each call goes to this one endpoint; the encrypted "method" field picks the operation.
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");

        String encrypt = RSAUtil.httprsa("DeleteBankCard", Url.RSA_KRY);
        params.addBodyParameter("method", encrypt);

        // Session u_id and token come from UserCahe; "id" names the card to unbind.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("device", "2");
        paramMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        paramMap.put("token", UserCahe.getInstance().getUser().getToken());
        paramMap.put("id", bankCard.getId());

        // The map is turned into JSON, then encrypted into the "param" field.
        String json = GsonUtil.mapToJson1(paramMap);
        String httpEncrypt = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", httpEncrypt);

        // Request time in milliseconds as a decimal string; it is sent and also signed.
        long reqTime = System.currentTimeMillis();
        String reqtime = "" + reqTime;
        params.addBodyParameter("reqtime", reqtime);

        String sign = null;
        try {
            // The sign is the 32-character MD5 of method, param, reqtime and API key joined in
            // that order, so changing any field or the order breaks it. If MD5 is unavailable,
            // sign stays null.
            sign = Md5.getMD532(encrypt + httpEncrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleResponse(String result) {

                loadingHelper.reset();

                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                // Status "1" means success: show a toast, then reload the user, the list (through
                // loadBankCardsAlt) and the default card. Status "99" means the login has expired
                // and sends the user to log in. Otherwise show a network toast if offline, or else
                // the server's message if it is not empty; if neither applies nothing is shown.
                if (serviceModel !=null
                        && serviceModel.getStatus().equals("1")) {
                    showToast("解绑成功");
                    presenter.loadUserInfo();//获取用户信息
                    presenter.loadBankCardsAlt();//获取银行卡列表
                    presenter.loadDefaultBankCard();
                }else if(serviceModel !=null
                        && serviceModel.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else {
                    if(!NetUtils.isNet(mContext))
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    else if(serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("") )
                    {
                        Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                // Every successful reply is handled by handleResponse; onFinished adds nothing.
                handleResponse(result);
            }
        });
    }
}
