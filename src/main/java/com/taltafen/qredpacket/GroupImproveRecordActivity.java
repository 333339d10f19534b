/*
 * Shows one group's records as a paged list grouped by month, with a month picker to filter it.
 * initView reads the group id from the intent, wires pull-up paging and the date button, and asks
 * ImproveRecordPresenter for page 1. The presenter passes each page back through showOrderUpgrade,
 * which appends it to the shared records list, refreshes the inner expandable-list adapter and
 * expands every group. records, pageNum and queryDate are shared by the paging and picker paths.
 * Paging only advances pageNum, while picking a month clears records, resets pageNum to 1 and
 * reloads with the new date.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetOrderUpgradeBean;
import com.taltafen.qredpacket.Mode.ImproveDetail;
import com.taltafen.qredpacket.contract.OrderUpgradeContract;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.presenter.ImproveRecordPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.CustomExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupImproveRecordActivity extends KTBaseActivity implements OrderUpgradeContract.OrderUpgradeView {
    @BindView(R.id.empty_tv)
    TextView empty_tv;

    @BindView(R.id.exListView)
    CustomExpandableListView exListView;

    ImproveRecordAdapter adapter;
    String groupId;
    /**
     * The presenter is built with this activity as its view, so the pages it loads come back
     * through showOrderUpgrade.
     */
    ImproveRecordPresenter presenter = new ImproveRecordPresenter(this);
    /**
     * This same list instance is handed to the adapter, so adding to it or clearing it changes the
     * adapter's data once updateGroups is called.
     */
    ArrayList<GetOrderUpgradeBean> records = new ArrayList<GetOrderUpgradeBean>();
    @BindView(R.id.captial_refresh_scrollview)
    PullToRefreshScrollView captial_refresh_scrollview;

    /**
     * Every request sends pageSize and pageNum as strings; pageNum counts from 1.
     */
    int pageSize = 50;
    int pageNum = 1;
    /**
     * Stays empty until a month is chosen in the picker, and is then sent with every later page
     * request.
     */
    String queryDate = "";

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setTitle("交易记录", R.mipmap.back_img);
        setTextRight1(R.mipmap.date_img);
        setNewActionBar();
        // The picker is built on the first tap of the right header button and reused on later
        // taps.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                if (pickerView == null) {
                    initTimePicker();
                }
                pickerView.show(null);
            }
        });
        groupId = getIntent().getStringExtra("groupId");

        adapter = new ImproveRecordAdapter(records, mContext);
        // Only pull-up is enabled, so the gesture loads the next page and never reloads the first
        // one.
        captial_refresh_scrollview.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        captial_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // pageNum is advanced before the request; showOrderUpgrade moves it back if that
                // page comes back empty.
                pageNum = pageNum + 1;
                presenter.loadOrderUpgrades(groupId, pageSize+"", pageNum+"", queryDate);
            }
        });
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Flips the group's isChoose flag. Returning false lets the list still do its
                // default expand or collapse.
                if (records.get(i).isChoose()) {
                    records.get(i).setChoose(false);
                } else {
                    records.get(i).setChoose(true);
                }
                adapter.updateGroups(records);

                return false;
            }
        });
        exListView.setAdapter(adapter);

        presenter.loadOrderUpgrades(groupId, pageSize+"", pageNum+"", queryDate);
    }

    @Override
    public void showOrderUpgrade(ArrayList<GetOrderUpgradeBean> list) {
        // An empty page undoes the earlier increment. For example, if page 3 is empty, pageNum
        // drops to 2 and the next pull asks for page 3 again. Page 1 is never decremented.
        if (list.size() == 0) {
            if (pageNum != 1) {
                pageNum = pageNum - 1;
            }
        } else {
            records.addAll(list);
        }
        // Called whether or not rows arrived, so the pull indicator always stops.
        captial_refresh_scrollview.onRefreshComplete();
        adapter.updateGroups(records);
        // Expands every group so children show without a tap, including groups from earlier pages.
        for(int i = 0; i < adapter.getGroupCount(); i++){
            exListView.expandGroup(i);
        }
        // The empty text depends on the whole list, so it shows when a picked month returns
        // nothing on its first page.
        if (records.size() == 0) {
            empty_tv.setVisibility(View.VISIBLE);
        } else {
            empty_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Each group is a GetOrderUpgradeBean with a month header from getMonth, and its children are
     * the ImproveDetail items in getDetail.
     */
    class ImproveRecordAdapter extends BaseExpandableListAdapter {

        private List<GetOrderUpgradeBean> groups;
        private Context context;
        int selectedIndex = 0;

        public ImproveRecordAdapter(List<GetOrderUpgradeBean> groups, Context context) {
            this.groups = groups;
            this.context = context;
        }

        /**
         * Replaces the list reference and redraws. The activity always passes its own records list
         * here.
         */
        public void updateGroups(List<GetOrderUpgradeBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getDetail().get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder holder;
            convertView = View.inflate(context, R.layout.item_improve_product, null);
            holder = new ChildViewHolder();
            holder.photoImage = convertView.findViewById(R.id.photo_img);
            holder.timeText = convertView.findViewById(R.id.time_tv);
            holder.accountText = convertView.findViewById(R.id.account_tv);
            holder.titleText = convertView.findViewById(R.id.title_tv);

            final ImproveDetail detail = (ImproveDetail) getChild(groupPosition, childPosition);
            // For a null detail the freshly inflated row keeps its layout defaults.
            if (detail != null) {
                holder.timeText.setText(detail.getCreate_time());
                // The amount is shown with the yuan character appended.
                holder.accountText.setText(detail.getTotal_pay() + "元");
                holder.titleText.setText(detail.getProd_name());

                ShowImageUtils.showImageViewNormal(mContext, holder.photoImage, detail.getSourcePic());
            }
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getDetail().size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public int getGroupCount() {
            return groups.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Group headers reuse convertView and keep their holder in the view's tag to avoid
            // repeated lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_improve_group, null);
                holder = new GroupViewHolder();
                holder.monthText = convertView.findViewById(R.id.month_tv);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            GetOrderUpgradeBean group = (GetOrderUpgradeBean) getGroup(groupPosition);
            holder.monthText.setText(group.getMonth());
            return convertView;
        }

        /**
         * Ids are just positions, so they are not stable when records are added or cleared.
         */
        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        class ChildViewHolder {
            TextView accountText;
            TextView timeText;
            CircularImageView photoImage;
            TextView titleText;
        }

        class GroupViewHolder {
            TextView monthText;
        }

    }

//--------------------------------------------时间选择器-----------------------------------------------------><
    com.bigkoo.pickerview.view.TimePickerView pickerView;
    /**
     * 时间选择器
     */
    private void initTimePicker() {
        // A picked month is turned into a new query that replaces the current list.
        pickerView = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The date is formatted as yyyy-MM and "-01" is appended, so the query always
                // names the first day of the chosen month.
                String time = new SimpleDateFormat("yyyy-MM").format(date);
                queryDate = time + "-01";
                // Clearing first makes the new month's results replace the list instead of being
                // appended. The adapter sees the change once showOrderUpgrade calls updateGroups.
                records.clear();
                pageNum = 1;
                presenter.loadOrderUpgrades(groupId, pageSize+"", pageNum+"", queryDate);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).isDialog(true).build();
        Dialog mDialog = pickerView.getDialog();
        // The layout and window tweaks are applied only when the picker actually produced a
        // dialog.
        if (mDialog != null) {

            // The dialog content spans the full width with no side margins and sits at the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity's layout is set here, right after super.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_improve_record);
    }

    @Override
    protected BasePresenter bindPresenter() {
        // Gives the base activity the same presenter instance that initView and the picker use.
        return presenter;
    }

    @Override
    public void initData() {

    }
}
