/*
 * Shows the user's withdrawal records as an expandable list, with one group per month entry and
 * that group's withdrawal details as its children, loaded in pages of 50 through
 * WithdrawRecordPresenter. initView wires the action bar date button, pull-up refresh and group
 * clicks, then requests page 1. Each pull-up increments pageNo and requests the next page with the
 * same month filter. Results arrive in showUserCashList, which appends them to cashRecords, the
 * same list the adapter holds, and expands every group. Picking a month clears the list, resets
 * pageNo to 1 and reloads with that month as the filter.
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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GetUserCashListBean;
import com.taltafen.qredpacket.Mode.UserCashDetail;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.UserCashListContract;
import com.taltafen.qredpacket.presenter.WithdrawRecordPresenter;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.CustomExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TXRecordActivity extends KTBaseActivity implements UserCashListContract.UserCashListView {


    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.exListView)
    CustomExpandableListView exListView;

    @BindView(R.id.tx_refresh_scrollview)
    PullToRefreshScrollView tranfer_refresh_scrollview;
    /**
     * The presenter is built with this activity as its view and is handed to the base class
     * through bindPresenter.
     */
    WithdrawRecordPresenter presenter = new WithdrawRecordPresenter(this);

    /**
     * The adapter keeps this same list reference, so clear and addAll here change what it shows
     * once it is notified through setGroups.
     */
    ArrayList<GetUserCashListBean> cashRecords = new ArrayList<>();
    TxRecordAdapter adapter;
    /**
     * pageSize and pageNo are sent to the presenter as strings; month stays empty until a month is
     * picked in the time picker.
     */
    int pageSize = 50;
    int pageNo = 1;
    String month = "";

    @Override
    public void initView() {
        setTitle("提现记录", R.mipmap.back_img);
        setTextRight1(R.mipmap.date_img);
        setNewActionBar();
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                // The picker is built on the first tap and then reused, so each later tap shows
                // the same instance with its last selection.
                if (timePicker == null) {
                    showTimePicker();
                }
                timePicker.show(null);
            }
        });
        adapter = new TxRecordAdapter(cashRecords, mContext);
        // Only pull-up is enabled, so a refresh always asks for the next page and never reloads
        // from page 1.
        tranfer_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        tranfer_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // pageNo is raised before the request; if that page comes back empty,
                // showUserCashList steps it back so the next pull asks for the same page again.
                pageNo++;
                presenter.loadWithdrawRecords(pageSize + "", pageNo + "", month);
            }
        });
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Flips the choose flag of the tapped group and notifies the adapter; returning
                // false leaves the list view's own expand and collapse handling in place.
                if (cashRecords.get(i).isChoose()) {
                    cashRecords.get(i).setChoose(false);
                } else {
                    cashRecords.get(i).setChoose(true);
                }
                adapter.setGroups(cashRecords);
                return false;
            }
        });
        exListView.setAdapter(adapter);
        // The first load uses pageNo 1 and an empty month.
        presenter.loadWithdrawRecords(pageSize + "", pageNo + "", month);
    }

    TimePickerView timePicker;

    /**
     * Builds a dialog-style picker with only year and month columns; confirming a month replaces
     * the list with that month's records.
     */
    private void showTimePicker() {
        // 时间选择器
        timePicker = new TimePickerBuilder(TXRecordActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only year and month are formatted, and -01 is then appended, so the filter is
                // always the first day of the picked month in yyyy-MM-dd form.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                String time = sdf.format(date);
                month = time + "-01";
                // The list is cleared and shown empty before the request so records from the
                // previous filter never mix with the new month's pages.
                cashRecords.clear();
                adapter.setGroups(cashRecords);
                pageNo = 1;
                presenter.loadWithdrawRecords(pageSize + "", pageNo + "", month);
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                          @Override
                          public void onTimeSelectChanged(Date date) {
                              Log.i("pvTime", "onTimeSelectChanged");
                          }
                      }

                )
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .build();
        Dialog mDialog = timePicker.getDialog();
        // Only when the picker exposes a dialog is its container stretched to full width with no
        // side margins and its window anchored to the bottom with a slide animation.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    @Override
    public void showUserCashList(ArrayList<GetUserCashListBean> pageRecords) {
        // An empty page adds nothing and undoes the pageNo increment made by the pull-up, for
        // example 3 back to 2, but never goes below 1.
        if (pageRecords.size() == 0) {
            if (pageNo != 1)
                pageNo--;
        } else {
            cashRecords.addAll(pageRecords);
        }
        // Ends the pull-up spinner whether or not the page had records.
        tranfer_refresh_scrollview.onRefreshComplete();
        adapter.setGroups(cashRecords);
        // Every group is expanded after each load, including groups the user had collapsed.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        // The empty text depends on the whole accumulated list, not on the latest page.
        if (cashRecords.size() == 0) {
            empty_tv.setVisibility(View.VISIBLE);
        } else {
            empty_tv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txrecord);
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    /**
     * Groups are GetUserCashListBean entries shown as month headers; children are the
     * UserCashDetail items of each group's detail list.
     */
    class TxRecordAdapter extends BaseExpandableListAdapter {

        private List<GetUserCashListBean> groups;
        private Context context;
        int position = 0;

        /**
         * Usually called with the list it already holds, so its main effect is the
         * notifyDataSetChanged call that redraws the list.
         */
        public void setGroups(List<GetUserCashListBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        public TxRecordAdapter(List<GetUserCashListBean> groups, Context context) {
            this.groups = groups;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            // Expects each group's detail list to be non-null.
            return groups.get(groupPosition).getDetail().size();
        }


        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }


        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getDetail().get(childPosition);
        }


        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so ids do not follow an item
            // when the list changes.
            return groupPosition;
        }


        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupHolder groupHolder;
            // Views are inflated only when none is recycled; the holder kept in the tag saves
            // repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_tx_group, null);
                groupHolder = new GroupHolder();
                groupHolder.monthView = convertView.findViewById(R.id.month_tv);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            GetUserCashListBean cashRecord = (GetUserCashListBean) getGroup(groupPosition);
            groupHolder.monthView.setText(cashRecord.getMonth());

            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            ChildHolder childHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_tx_product, null);
                childHolder = new ChildHolder();
                childHolder.photoView = convertView
                        .findViewById(R.id.photo_img);
                childHolder.timeView = convertView
                        .findViewById(R.id.time_tv);
                childHolder.accountView = convertView
                        .findViewById(R.id.account_tv);
                childHolder.titleView = convertView.findViewById(R.id.title_tv);
                childHolder.statusView = convertView.findViewById(R.id.status_tv);

                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            UserCashDetail cashDetail = (UserCashDetail) getChild(groupPosition, childPosition);
            // A null detail leaves the recycled row showing whatever it showed before.
            if (cashDetail != null) {
                childHolder.timeView.setText(cashDetail.getStart_date());
                // The amount is shown followed by a fixed currency suffix, and the title text is
                // the same for every row.
                childHolder.accountView.setText(cashDetail.getAmount() + "元");
                childHolder.titleView.setText("提现到银行卡");
                childHolder.statusView.setText(cashDetail.getO_ztName());
            }
            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected, so taps on detail rows have no effect.
            return false;
        }

        class GroupHolder {
            TextView monthView;
        }

        class ChildHolder {
            CircularImageView photoView;
            TextView timeView;
            TextView accountView;
            TextView titleView;
            TextView statusView;
        }
    }
}
