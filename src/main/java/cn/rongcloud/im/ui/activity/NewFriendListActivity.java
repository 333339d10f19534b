package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

import butterknife.BindView;

/**
 * The new-friends screen (friend requests). Opening it clears the new-friend count
 * (config/newFriendNum).
 */
public class NewFriendListActivity extends KTBaseActivity {

    @BindView(R.id.phone_layout)
    RelativeLayout phone_layout;
    @BindView(R.id.search_et)
    EditText search_et;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_friendlist;
    }

    @Override
    public void initView() {
        setTitle("新的朋友");
    }

    @Override
    public void initData() {
        getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("newFriendNum", 0).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friendlist);
    }
}
