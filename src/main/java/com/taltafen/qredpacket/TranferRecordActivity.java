/*
 * Lists the user's transfers, grouped by month, in an expandable list inside a pull-to-refresh
 * scroll view. initView wires the header date button, the pull-up listener and group clicks, then
 * asks TransferRecordPresenter for the first page. The presenter answers through
 * showSearchTransferList, which appends to the shared records list and refreshes the adapter.
 * pageNo and queryDate are shared state: pulling up advances the page, while choosing a month
 * resets both the list and the page before a new request.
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
import com.taltafen.qredpacket.Mode.DetailBean;
import com.taltafen.qredpacket.Mode.SearchTransferBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.contract.SearchTransferContract;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.presenter.TransferRecordPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.CustomExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TranferRecordActivity extends KTBaseActivity implements SearchTransferContract.SearchTransferView {



    @BindView(R.id.empty_tv)
    TextView empty_tv;

    @BindView(R.id.exListView)
    CustomExpandableListView exListView;

    @BindView(R.id.tranfer_refresh_scrollview)
    PullToRefreshScrollView tranfer_refresh_scrollview;

    /**
     * Created with this view as its callback target and handed to the base class through
     * bindPresenter.
     */
    TransferRecordPresenter presenter = new TransferRecordPresenter(this);

    /**
     * Accumulates every page loaded so far. The same list object is given to the adapter, so
     * appends and clears here change what the adapter holds.
     */
    ArrayList<SearchTransferBean> records = new ArrayList<>();
    int pageSize = 50;
    /**
     * One-based page index sent to the presenter together with pageSize 50 per request.
     */
    int pageNo = 1;
    /**
     * Starts empty and becomes year-month-01 once a month is chosen in the picker; it is sent with
     * every page request.
     */
    String queryDate = "";

    TranferRecordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tranfer_record);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("转账记录", R.mipmap.back_img);

        setTextRight1(R.mipmap.date_img);
        setNewActionBar();
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                // The picker is built lazily on the first tap and reused afterwards.
                if (pickerView == null) {
                    showDatePicker();
                }
                pickerView.show (null);
            }
        });
        adapter = new TranferRecordAdapter(records, mContext);

        // Only pull-up is enabled; each pull asks for the next page of the current month.
        tranfer_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        tranfer_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase pullToRefreshBase) {
                pageNo++;
                presenter.loadTransferList(pageSize + "", pageNo + "", queryDate);
            }
        });

        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Toggles the record's isChoose flag and redraws the list. Returning false lets
                // the list still perform its own expand and collapse.
                if (records.get(groupPosition).isChoose()) {
                    records.get(groupPosition).setChoose(false);
                } else {
                    records.get(groupPosition).setChoose(true);
                }
                adapter.updateGroups(records);

                return false;
            }
        });

        exListView.setAdapter(adapter);

        // Initial load: page 1 with the empty queryDate.
        presenter.loadTransferList(pageSize + "", pageNo + "", queryDate);

    }

    com.bigkoo.pickerview.view.TimePickerView pickerView;

    // 日期选择
    private void showDatePicker() {
        //时间选择器
        final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");

        pickerView = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                String dateStr=sdf.format(date);
                queryDate =dateStr+"-01";
                // Clearing the records and resetting pageNo makes the new month's results replace
                // the old list instead of being appended to it.
                records.clear();
                pageNo = 1;
                presenter.loadTransferList(pageSize + "", pageNo + "", queryDate);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .build();

        // When the picker runs as a dialog, its container is stretched to full width at the bottom
        // of the screen and given a slide animation.
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {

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
    public void showSearchTransferList(ArrayList<SearchTransferBean> recordList) {

        // An empty page steps pageNo back unless it is 1, so the next pull asks for the same page
        // again. Example: a pull at pageNo 2 returns nothing, pageNo returns to 1, and the next
        // pull requests page 2 again.
        if (recordList.size() == 0) {
            if (pageNo != 1)
                pageNo--;
        } else {
            records.addAll(recordList);
        }
        // Ends the pull indicator whether or not new records arrived.
        tranfer_refresh_scrollview.onRefreshComplete();
        adapter.updateGroups(records);

        //默认全部展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        // The empty label depends on the whole accumulated list, not on the last page.
        if (records.size() == 0) {
            empty_tv.setVisibility(View.VISIBLE);
        } else {
            empty_tv.setVisibility(View.GONE);
        }

    }

    /**
     * ExpandableListView适配器
     */
    class TranferRecordAdapter extends BaseExpandableListAdapter {


        /**
         * Each element is a month summary shown as a group row; its getDetail list supplies the
         * child rows.
         */
        private List<SearchTransferBean> groups;
        private Context context;

        int selection = 0;

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows cannot be selected, so only group rows react to taps.
            return false;
        }

        public TranferRecordAdapter(List<SearchTransferBean> groups, Context context) {
            this.groups = groups;
            this.context = context;
        }

        /**
         * Replaces the list reference and redraws. The activity passes its own records list, so
         * this mainly triggers the redraw.
         */
        public void updateGroups(List<SearchTransferBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getDetail().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, consistent with hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final ChildViewHolder holder;

            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a holder kept in the tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_foot_product, null);
                holder = new ChildViewHolder();
                holder.photoImg = convertView.findViewById(R.id.photo_img);
                holder.timeTv = convertView.findViewById(R.id.time_tv);
                holder.amountTv = convertView.findViewById(R.id.account_tv);
                holder.titleTv = convertView.findViewById(R.id.title_tv);


                convertView.setTag(holder);
            } else {

                holder = (ChildViewHolder) convertView.getTag();

            }
            final DetailBean detail = (DetailBean) this.getChild(groupPosition, childPosition);


            if (detail != null) {


                holder.timeTv.setText(detail.getTran_time());

                holder.amountTv.setText(detail.getAmount() + "元");

                // Direction decides the text and avatar. If the logged-in user is the sender
                // from_zh, the row names the recipient and shows the recipient's image; otherwise
                // it names the sender and shows the sender's image.
                if (UserCahe.getInstance().getUser().getU_id().equals(detail.getFrom_zh())) {
                    holder.titleTv.setText("发给" + detail.getName_to() + "的转账");
                    ShowImageUtils.showImageViewNormal(mContext, holder.photoImg, detail.getImg_to());
                } else {
                    holder.titleTv.setText("我收到" + detail.getName_from() + "的转账");
                    ShowImageUtils.showImageViewNormal(mContext, holder.photoImg, detail.getImg_from());

                }
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getDetail().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            final GroupViewHolder holder;

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_foot_group, null);
                holder = new GroupViewHolder();

                // 这里要设置为convertView.findViewById
                holder.monthTv = convertView.findViewById(R.id.month_tv);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            SearchTransferBean summary = (SearchTransferBean) getGroup(groupPosition);
            // The group header shows only the month text from the summary bean.
            holder.monthTv.setText(summary.getMonth());

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }


        class GroupViewHolder {
            TextView monthTv;

        }

        class ChildViewHolder {


            TextView timeTv, amountTv, titleTv;
            CircularImageView photoImg;

        }

    }

}
