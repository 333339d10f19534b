/*
 * Shows the user's groups in two collapsible lists, "my" groups and "all" groups, each with a
 * count label, and opens a group chat when a row is tapped. GroupListPresenter loads the data and
 * calls showGroupListOfUser, which copies the two lists into myGroups and allGroups and passes
 * them to their adapters. A load starts in initView, on every onResume and whenever the
 * "REFRESH_GROUP_UI" local broadcast arrives; the broadcast action is removed in onDetach. The
 * annotated view fields are filled by GroupFragment_ViewBinding, which also sends taps on the two
 * header layouts to click.
 */
package com.taltafen.qredpacket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.App;
import cn.rongcloud.im.server.broadcast.BroadcastManager;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetGroupListOfUserBean;
import com.taltafen.qredpacket.Mode.LgroupAll;
import com.taltafen.qredpacket.Mode.LgroupMy;
import com.taltafen.qredpacket.contract.GroupOfUserContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseFragment;
import com.taltafen.qredpacket.presenter.GroupListPresenter;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.MyListView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that acts as the view side of GroupOfUserContract, receiving group data from its
 * presenter.
 */
public class GroupFragment extends KTBaseFragment implements GroupOfUserContract.GroupOfUserView {

    View rootView;
    /**
     * Header row of the "my" groups section; tapping it shows or hides l_groupMy_listview.
     */
    @BindView(R.id.l_groupMy_layout)
    RelativeLayout l_groupMy_layout;
    @BindView(R.id.my_img_tv)
    TextView my_img_tv;
    @BindView(R.id.l_groupMy_tv)
    TextView l_groupMy_tv;
    @BindView(R.id.l_groupMy_listview)
    MyListView l_groupMy_listview;
    @BindView(R.id.l_groupAll_layout)
    RelativeLayout l_groupAll_layout;
    @BindView(R.id.all_img_tv)
    TextView all_img_tv;
    @BindView(R.id.l_groupAll_tv)
    TextView l_groupAll_tv;
    @BindView(R.id.l_groupAll_listview)
    MyListView l_groupAll_listview;
    /**
     * Created with this fragment as its view at construction; bindPresenter hands the same
     * instance to the base class.
     */
    GroupListPresenter presenter = new GroupListPresenter(this);
    MyGroupAdapter myGroupAdapter;
    AllGroupAdapter allGroupAdapter;
    /**
     * Both adapters keep these list objects, and showGroupListOfUser refills them in place rather
     * than replacing them.
     */
    ArrayList<LgroupAll> allGroups = new ArrayList<LgroupAll>();
    ArrayList<LgroupMy> myGroups = new ArrayList<LgroupMy>();

    /**
     * Adds the refresh action so other screens can trigger a reload; onDetach removes it by the
     * same name.
     */
    private void registerRefreshReceiver() {
        BroadcastManager.getInstance(getActivity()).addAction("REFRESH_GROUP_UI", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshGroups();
            }
        });
    }

    private void refreshGroups() {
        presenter.loadGroupList();
    }

    /**
     * A null bean, or a null sub-list, leaves that list and its count label as they were. A
     * present sub-list sets the label to its size, so 3 groups show "3", and replaces the contents
     * of myGroups or allGroups.
     */
    @Override
    public void showGroupListOfUser(GetGroupListOfUserBean groupListOfUserBean) {
        if (groupListOfUserBean != null) {
            if (groupListOfUserBean.getL_groupMy() != null) {
                l_groupMy_tv.setText("" + groupListOfUserBean.getL_groupMy().size());
                myGroups.clear();
                myGroups.addAll(groupListOfUserBean.getL_groupMy());
            }
            if (groupListOfUserBean.getL_groupAll() != null) {
                l_groupAll_tv.setText("" + groupListOfUserBean.getL_groupAll().size());
                allGroups.clear();
                allGroups.addAll(groupListOfUserBean.getL_groupAll());
            }
        }
        // Runs even when nothing changed, so the adapters are notified after every callback.
        myGroupAdapter.setGroups(myGroups);
        allGroupAdapter.setGroups(allGroups);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /**
     * 点击事件--group
     *
     * @param v
     */
    @OnClick({R.id.l_groupMy_layout, R.id.l_groupAll_layout})
    public void click(View v) {
        // Each header toggles its own list: a list currently on screen is hidden and its arrow set
        // to group_chat_arrow1, otherwise the list is shown with group_chat_arrow2. isShown is
        // true only when the list and all its ancestors are visible and attached.
        switch (v.getId()) {
            case R.id.l_groupMy_layout:
                if (l_groupMy_listview.isShown()) {
                    l_groupMy_listview.setVisibility(View.GONE);
                    my_img_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.group_chat_arrow1), null, null, null);
                } else {
                    l_groupMy_listview.setVisibility(View.VISIBLE);
                    my_img_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.group_chat_arrow2), null, null, null);
                }
                break;
            case R.id.l_groupAll_layout:
                if (l_groupAll_listview.isShown()) {
                    l_groupAll_listview.setVisibility(View.GONE);
                    all_img_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.group_chat_arrow1), null, null, null);
                } else {
                    l_groupAll_listview.setVisibility(View.VISIBLE);
                    all_img_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.group_chat_arrow2), null, null, null);
                }
                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Layout inflated for this fragment; its ids must match the ones GroupFragment_ViewBinding
     * looks up.
     */
    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    /**
     * Starts a load, registers the refresh receiver, then attaches adapters over the shared lists
     * and sets row taps to open the group chat.
     */
    @Override
    public void initView(View view) {
        //加载网络数据
        presenter.loadGroupList();
        registerRefreshReceiver();
        //设置listview
        myGroupAdapter = new MyGroupAdapter(myGroups, mContext);
        l_groupMy_listview.setAdapter(myGroupAdapter);
        allGroupAdapter = new AllGroupAdapter(allGroups, mContext);
        l_groupAll_listview.setAdapter(allGroupAdapter);
        //设置条目点击事件
        l_groupMy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped group from the adapter and starts a group chat using its gid as
                // the id and its g_name as the title.
                LgroupMy item = (LgroupMy) myGroupAdapter.getItem(position);
                RongIM.getInstance().startGroupChat(mContext, item.getGid(), item.getG_name());
            }
        });

        l_groupAll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LgroupAll item = (LgroupAll) allGroupAdapter.getItem(position);
                RongIM.getInstance().startGroupChat(mContext, item.getGid(), item.getG_name());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root view the base class created.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the action added in registerRefreshReceiver.
        BroadcastManager.getInstance(getActivity()).destroy("REFRESH_GROUP_UI");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen fetches the lists again.
        refreshGroups();
    }

    /**
     * 群组条目视图
     */
    class GroupViewHolder {
        CircularImageView photoView;
        TextView nameView;
        TextView descView;
    }

    /**
     * 群组值--my
     */
    class MyGroupAdapter extends BaseAdapter {
        private List<LgroupMy> groups;
        private LayoutInflater inflater;

        public MyGroupAdapter(List<LgroupMy> groups, Context context) {
            this.groups = groups;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Swaps the backing list and redraws; passing the same list object just refreshes the
         * rows.
         */
        public void setGroups(List<LgroupMy> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return groups != null ? groups.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates and tags a new row only when no recycled view is given; otherwise it reuses the
         * holder stored in the tag.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            GroupViewHolder holder;
            if (view == null) {
                holder = new GroupViewHolder();
                view = inflater.inflate(R.layout.group_item, parent, false);
                holder.photoView = view.findViewById(R.id.photo_img);
                holder.nameView = view.findViewById(R.id.name_tv);
                holder.descView = view.findViewById(R.id.desc_tv);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            LgroupMy lgroupMy = groups.get(position);
            ShowImageUtils.showImageViewNormal(mContext, holder.photoView, lgroupMy.getU_headimgurl());
            holder.nameView.setText(lgroupMy.getG_name());
            holder.descView.setText(lgroupMy.getG_desc());
            return view;
        }
    }

    /**
     * 群组值--all
     */
    class AllGroupAdapter extends BaseAdapter {
        private List<LgroupAll> groups;
        private LayoutInflater inflater;

        public AllGroupAdapter(List<LgroupAll> groups, Context context) {
            this.groups = groups;
            inflater = LayoutInflater.from(context);
        }

        public void setGroups(List<LgroupAll> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups != null ? groups.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            GroupViewHolder holder;
            if (view == null) {
                holder = new GroupViewHolder();
                view = inflater.inflate(R.layout.group_item, parent, false);
                holder.photoView = view.findViewById(R.id.photo_img);
                holder.nameView = view.findViewById(R.id.name_tv);
                holder.descView = view.findViewById(R.id.desc_tv);
                view.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            LgroupAll lgroupAll = groups.get(position);
            ImageLoader.getInstance().displayImage(lgroupAll.getU_headimgurl(), holder.photoView, App.getOptions());
            holder.nameView.setText(lgroupAll.getG_name());
            holder.descView.setText(lgroupAll.getG_desc());

            // Sets visibility both ways because rows are recycled: a row hidden for an empty
            // description would otherwise stay hidden for the next group.
            if (StringUtils2.isEmpty(lgroupAll.getG_desc())) {
                holder.descView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

}
