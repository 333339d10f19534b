/*
 * Hosts the four main screens as fragments in one container and switches between them from the
 * bottom bar. initView creates or recovers every fragment, hides them all in one immediate
 * transaction, wires the four tab rows to showTab and opens the messages tab. From then on showTab
 * only toggles which fragment is visible and which tab label is selected. fragments, TAGS and
 * newFragment share one index order, and other screens reach a tab through getFragment. A launch
 * or new intent carrying the shake extra is forwarded once to QuakeActivity.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.fragment.ContactsFragment;
import com.taltafen.qredpacket.fragment.ConversationListFragment;
import com.taltafen.qredpacket.fragment.FindFragment;
import com.taltafen.qredpacket.fragment.MeFragment;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;

/**
 * The main tab host: messages (0), contacts (1), find (2) and me (3), switched by the bottom bar.
 * All four fragments are added once and then shown or hidden. A "zheng" extra (a shake pushed to
 * this user) opens QuakeActivity with the shake extras.
 */
public class HomeActivity extends KTBaseActivity {

    TextView actionbar_msg_btn;
    RelativeLayout actionbar_msg_layout;
    TextView actionbar_contact_btn;
    RelativeLayout actionbar_contact_layout;
    TextView find_btn;
    RelativeLayout find_layout;
    TextView actionbar_me_btn;
    RelativeLayout actionbar_me_layout;
    LinearLayout actionbar_layout_tmp;

    /**
     * Fragment tags in tab order; finding fragments by tag lets a recreated activity reuse
     * restored ones instead of adding duplicates.
     */
    private static final String[] TAGS = {"home_msg", "home_contact", "home_find", "home_me"};
    private final Fragment[] fragments = new Fragment[4];
    /**
     * Starts at -1 so the first showTab(0) is not skipped; a recreated activity also starts at -1
     * and lands on messages again.
     */
    private int currentIndex = -1;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the FragmentManager has already restored fragments under these
            // tags, so only missing ones are created and added.
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (fragment == null) {
                fragment = newFragment(i);
                transaction.add(R.id.home_content, fragment, TAGS[i]);
            }
            // Every fragment starts hidden; showTab then picks the visible one.
            transaction.hide(fragment);
            fragments[i] = fragment;
        }
        // Committed at once so the fragments are attached before showTab runs its own transaction
        // on them.
        transaction.commitNow();

        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.actionbar_msg_layout) {
                    showTab(0);
                } else if (id == R.id.actionbar_contact_layout) {
                    showTab(1);
                } else if (id == R.id.find_layout) {
                    showTab(2);
                } else if (id == R.id.actionbar_me_layout) {
                    showTab(3);
                }
            }
        };
        actionbar_msg_layout.setOnClickListener(tabListener);
        actionbar_contact_layout.setOnClickListener(tabListener);
        find_layout.setOnClickListener(tabListener);
        actionbar_me_layout.setOnClickListener(tabListener);
        showTab(0);
    }

    @Override
    public void initData() {
        openShake(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns the newest intent, not the launch one.
        setIntent(intent);
        openShake(intent);
    }

    /**
     * The me tab starts its editors through this activity: as MyEditActivity, result 111 or 1212
     * (profile changed) reloads the tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragments[3] is a MeFragment because newFragment's default branch builds index 3.
        if (resultCode == 111 || resultCode == 1212) {
            ((MeFragment) fragments[3]).refreshUserInfo();
        }
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new ConversationListFragment();
            case 1:
                return new ContactsFragment();
            case 2:
                return new FindFragment();
            default:
                // Index 3, and any other value, yields the me tab.
                return new MeFragment();
        }
    }

    private void showTab(int index) {
        // Repeated taps on the current tab do nothing.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        // Allowing state loss stops a tap that arrives after the state is saved from throwing.
        transaction.commitNowAllowingStateLoss();
        currentIndex = index;
        actionbar_msg_btn.setSelected(index == 0);
        actionbar_contact_btn.setSelected(index == 1);
        find_btn.setSelected(index == 2);
        actionbar_me_btn.setSelected(index == 3);
    }

    /**
     * The find page hides the bottom bar while a full-screen web page is open.
     */
    public void setTabBarVisibility(int visibility) {
        actionbar_layout_tmp.setVisibility(visibility);
    }

    /**
     * 0 messages, 1 contacts, 2 find, 3 me (a MeFragment).
     */
    public Fragment getFragment(int index) {
        // There is no range check; an index outside 0..3 throws ArrayIndexOutOfBoundsException.
        return fragments[index];
    }

    private void openShake(Intent intent) {
        // A missing intent, or a missing or empty shake extra, opens no shake screen.
        if (intent == null || StringUtils2.isEmpty(intent.getStringExtra("zheng"))) {
            return;
        }
        // Copies the six shake extras one by one; only these reach QuakeActivity.
        Intent quake = new Intent(this, QuakeActivity.class);
        quake.putExtra("target_type", intent.getStringExtra("target_type"));
        quake.putExtra("sender", intent.getStringExtra("sender"));
        quake.putExtra("senderName", intent.getStringExtra("senderName"));
        quake.putExtra("recipient", intent.getStringExtra("recipient"));
        quake.putExtra("recipientName", intent.getStringExtra("recipientName"));
        quake.putExtra("ShakeMessage", intent.getStringExtra("ShakeMessage"));
        startActivity(quake);
        // consumed, so a later recreation does not shake again
        intent.removeExtra("zheng");
    }
}
