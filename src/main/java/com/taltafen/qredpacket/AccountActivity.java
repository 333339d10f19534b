/*
 * Account screen that shows the balance and opens top-up, withdrawal, red packet records, bills
 * and bank cards. It acts as the BankCardView of BankCardPresenterImpl. initView, onResume and
 * onActivityResult ask the presenter for user info and the default card. The presenter answers
 * through showUserInfo and showBankCardDetail, which fill the user and selectedCard fields. click
 * then reads those two fields to decide whether withdrawal opens the withdraw screen or the
 * add-card screen.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.BankCardContract;
import com.taltafen.qredpacket.presenter.BankCardPresenterImpl;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.StatusBarUtils;

import java.util.ArrayList;

public class AccountActivity extends KTBaseActivity implements BankCardContract.BankCardView {

    //返回按钮
    @BindView(R.id.back_layout)
    ImageView back_layout;

    //余额
    @BindView(R.id.amount_tv)
    TextView amount_tv;

    //充值
    @BindView(R.id.cz_layout)
    RelativeLayout cz_layout;

    //提现
    @BindView(R.id.tx_layout)
    RelativeLayout tx_layout;

    //红包收发明细
    @BindView(R.id.rp_record_layout)
    RelativeLayout rp_record_layout;

    /**
     * Wired in initView to open CapitalActivity; it is not one of the ids handled by click.
     */
    @BindView(R.id.my_zd_layout)
    RelativeLayout my_zd_layout;

    //我的银行卡
    @BindView(R.id.my_card_layout)
    RelativeLayout my_card_layout;

    /**
     * Stays null until showUserInfo receives a non-null user; while null, tapping withdraw does
     * nothing.
     */
    User user;
    /**
     * Built with this activity as its view and handed to the base class through bindPresenter.
     */
    BankCardPresenterImpl presenter = new BankCardPresenterImpl(this);
    ArrayList<GetBankCardListBean> cardList = new ArrayList<>();
    /**
     * Passed to TXActivity as the "default" extra; overwritten on every showBankCardDetail
     * callback.
     */
    GetBankCardListBean selectedCard;

    /**
     * Only these three ids arrive here, through the listeners that AccountActivity_ViewBinding
     * attaches.
     */
    @OnClick({R.id.cz_layout, R.id.tx_layout, R.id.rp_record_layout})
    public void click(View view){
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.cz_layout:
                intent.setClass(mContext, CZWayActivity.class);
                // Top-up and withdrawal use request code 7879 and adding a card uses 7878, but
                // onActivityResult branches on the returned result code, not on these.
                startActivityForResult(intent,7879);
                break;

            case R.id.tx_layout:
                //判断是否绑定了银行卡,如果绑定了,则跳转提现页面,如果没绑定,则跳转绑定银行卡页面
                if(user == null){
                    break;
                }
                // With a card known, withdrawal receives the card, the real name and the current
                // balance; without one the user is sent to add a card first.
                if(selectedCard != null){
                    intent.setClass(mContext, TXActivity.class);
                    intent.putExtra("default", selectedCard);
                    intent.putExtra("name", user.getRealName());
                    intent.putExtra("balance", user.getMoneyLeft());
                    startActivityForResult(intent,7879);
                }else{
                    intent.setClass(mContext, AddCardActivity.class);
                    intent.putExtra("name", user.getRealName());
                    startActivityForResult(intent,7878);
                }
                break;

            case R.id.rp_record_layout:
                intent.setClass(mContext, RedPacketRecordActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the layout is applied by setContentView in onCreate instead.
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Hides the base class header, since this layout supplies its own back button, and tints
        // the status bar to match.
        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, "#4CCDA1");
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        my_zd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.switchTo(mContext, CapitalActivity.class);
            }
        });


        my_card_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.switchTo(mContext,CardListActivity.class);
            }
        });

        // Initial load; onResume issues the same user and default-card requests again, using
        // loadBankCardsAlt.
        presenter.loadUserInfo();
        presenter.loadDefaultBankCard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning 7878 reloads cards with loadBankCards, and one returning 7880
        // reloads with loadBankCardsAlt. Other result codes do nothing here, but onResume still
        // runs afterwards and reloads.
        if(resultCode == 7878){
            presenter.loadUserInfo();
            presenter.loadBankCards();
            presenter.loadDefaultBankCard();
        }else if(resultCode == 7880){
            presenter.loadUserInfo();
            presenter.loadBankCardsAlt();
            presenter.loadDefaultBankCard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back to the front, so the balance and selected card are
        // refreshed after any child screen closes.
        presenter.loadUserInfo();
        presenter.loadBankCardsAlt();
        presenter.loadDefaultBankCard();
    }

    @Override
    public void showBankCardList(ArrayList<GetBankCardListBean> beans) {
    }

    @Override
    public void showDefaultBankCardList(ArrayList<GetBankCardListBean> beans) {

    }

    @Override
    public void showBankCardDetail(GetBankCardListBean bean) {
        // A null bean means no card is left, so withdrawing asks for a new card.
        this.selectedCard = bean;
    }

    @Override
    public void showUserInfo(User user) {
        // A null user is ignored, so the previous user and balance text stay on screen.
        if(user != null){
            this.user = user;
            amount_tv.setText(this.user.getMoneyLeft());
        }
    }
}
