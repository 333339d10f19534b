package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Groups;
import io.rong.imkit.RongIM;

/**
 * My groups; a tap opens the group chat.
 */
public class GroupListActivity extends KTBaseActivity {

    private final List<Groups> mGroups = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyView;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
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
        setTitle("我的群组");
        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        ListView listView = new ListView(this);
        mEmptyView = new TextView(this);
        mEmptyView.setText("暂无群组");
        mEmptyView.setGravity(android.view.Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        root.addView(listView);
        root.addView(mEmptyView);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Groups group = mGroups.get(position);
                RongIM.getInstance().startGroupChat(GroupListActivity.this, group.getGroupsId(), group.getName());
            }
        });
        setContentView(root);

        SealUserInfoManager.getInstance().getGroups(new SealUserInfoManager.ResultCallback<List<Groups>>() {
            @Override
            public void onSuccess(List<Groups> groups) {
                mGroups.clear();
                mAdapter.clear();
                if (groups != null) {
                    for (Groups group : groups) {
                        mGroups.add(group);
                        mAdapter.add(group.getName());
                    }
                }
                mAdapter.notifyDataSetChanged();
                mEmptyView.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String errString) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
