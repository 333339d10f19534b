/*
 * Shows GroupFragment full screen. After the base setup it sets the title and back icon, then sets
 * a code-built FrameLayout as the content and adds the fragment into it.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.fragment.GroupFragment;

/**
 * My groups (contact tab, FriendFragment re_chatroom): the GroupFragment of the group-chats page,
 * whose rows open the group chat.
 */
public class GroupListActivity extends KTBaseActivity {

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        // No layout resource; the content is the container built in onCreate.
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的群组", R.mipmap.back_img);
        setNewActionBar();
        FrameLayout container = new FrameLayout(this);
        // This id is the target of the fragment transaction below, so both must use the same id.
        container.setId(R.id.framelayout);
        setContentView(container);
        // Skipped after recreation, when the fragment manager restores the "home" fragment itself;
        // this avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout, new GroupFragment(), "home").commit();
        }
    }
}
