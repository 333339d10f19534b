/*
 * Shows one of three fragments inside R.id.framelayout, chosen by the int extra FRAGMENT_TYPE,
 * which defaults to 0. onCreate opens a single fragment transaction and showFragmentByType fills
 * it. For each type it either reuses a fragment found by its tag or adds a new one, then commits.
 * Type 0 shows GroupFragment and type 1 shows PhoneBookFragment, each with a titled action bar.
 * Type 2 hides the header and passes the url extra to FindFragment, and for this type back presses
 * depend on KTApplication.IsFindFirst.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.fragment.FindFragment;
import com.taltafen.qredpacket.fragment.GroupFragment;
import com.taltafen.qredpacket.fragment.PhoneBookFragment;

public class WGYZHomeItemActivity extends KTBaseActivity{
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    Fragment groupFragment;
    Fragment phoneBookFragment;
    Fragment findFragment;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    int fragmentType;
    Intent intent;
    String url;
    @Override
    public void initView() {
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wgyzhome_item);
        fragmentManager = getSupportFragmentManager();
        // This transaction is committed once inside showFragmentByType for types 0 to 2; for any
        // other type it is never committed and the frame stays empty.
        fragmentTransaction = fragmentManager.beginTransaction();
        intent = getIntent();
        fragmentType = intent.getIntExtra("FRAGMENT_TYPE",0);
        // The url is used only when type 2 creates a new FindFragment.
        url = intent.getStringExtra("url");
        showFragmentByType();
    }

    private void showFragmentByType(){
        switch (fragmentType){
            case 0:
                setTitle("我的群聊",R.mipmap.back_img);
                setNewActionBar();
                // Looking up by tag lets a fragment that the FragmentManager restored be reused
                // instead of being added a second time.
                groupFragment = (GroupFragment)fragmentManager.findFragmentByTag("home");
                if(groupFragment == null) {
                    groupFragment = new GroupFragment();
                    fragmentTransaction.add(R.id.framelayout,groupFragment,"home");
                }
                fragmentTransaction.commit();
                break;
            case 1:
                setTitle("通讯录",R.mipmap.back_img);
                setNewActionBar();
                phoneBookFragment = (PhoneBookFragment)fragmentManager.findFragmentByTag("type");
                if(phoneBookFragment == null) {
                    phoneBookFragment = new PhoneBookFragment();
                    fragmentTransaction.add(R.id.framelayout,phoneBookFragment,"type");
                }
                fragmentTransaction.commit();
                break;
            case 2:
                setHeadVisibility(View.GONE);
                findFragment = (FindFragment) fragmentManager.findFragmentByTag("find");
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    fragmentTransaction.add(R.id.framelayout, findFragment, "find");
                    // Only a newly created FindFragment receives the url argument; a reused one
                    // keeps the arguments it already had.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    findFragment.setArguments(bundle);
                }
                fragmentTransaction.commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For type 2, a back press closes the activity only when IsFindFirst is 1; otherwise it
        // calls pauseWebView on the fragment and the activity stays open. Every other type just
        // closes.
        if (fragmentType == 2) {
            if (KTApplication.IsFindFirst == 1) {
                finish();
            } else {
                if (findFragment != null)
                    ((FindFragment) findFragment).pauseWebView();
            }
        } else {
            finish();
        }
    }
}
