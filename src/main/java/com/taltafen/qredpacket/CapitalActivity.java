/*
 * Shows capital records as an expandable list of month groups, each holding transaction rows, and
 * lets the user filter them by transaction type and by month. initView wires every listener,
 * builds the adapter over the shared capitalList and asks the presenter for the first page;
 * results arrive in showCapitalList, which appends them and expands every group. Page number, page
 * size, month and type live in fields and are sent as strings on every loadCapitalRecords call, so
 * a filter change must clear the list and reset pageNum to 1 before reloading. Tapping a row opens
 * CapitalInfoActivity with that row's detail.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.CapitalDetail;
import com.taltafen.qredpacket.Mode.GetCapitalListBean;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.CapitalListContract;
import com.taltafen.qredpacket.presenter.CapitalRecordPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.view.CircularImageView;
import com.taltafen.qredpacket.view.CustomExpandableListView;
import com.taltafen.qredpacket.view.DataPickerPopup;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CapitalActivity extends KTBaseActivity implements CapitalListContract.CapitalListView{


    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.exListView)
    CustomExpandableListView exListView;
    @BindView(R.id.captial_refresh_scrollview)
    PullToRefreshScrollView captial_refresh_scrollview;
    @BindView(R.id.all_type_layout)
    RelativeLayout all_type_layout;
    @BindView(R.id.all_type_tv)
    TextView all_type_tv;

    TimePickerView timePicker;
    ExpandableAdapter adapter;
    /**
     * Created with this activity as its view; bindPresenter hands back this same instance.
     */
    CapitalRecordPresenter presenter = new CapitalRecordPresenter(this);

    /**
     * The adapter holds this same list object, passed by the constructor and by every updateData
     * call, so clearing or appending here changes the adapter's data directly and updateData only
     * needs to trigger a redraw.
     */
    ArrayList<GetCapitalListBean> capitalList = new ArrayList<>();
    /**
     * Fixed page size; pageNum starts at 1, rises by one on each pull-up and drops back by one
     * when that page comes back empty.
     */
    int pageSize = 50;
    int pageNum = 1;
    /**
     * Empty until a month is picked, and then the first day of that month in yyyy-MM-dd form.
     */
    String month = "";
    DataPickerPopup typePopup;
    /**
     * Index into the type popup's label list, so 0 is the first label, 全部 (all); sent to the
     * presenter as a string.
     */
    int type = 0;


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital);
    }

    @Override
    public void initView() {
        setTitle("我的账单", R.mipmap.back_img);
        setTextRight1(R.mipmap.date_img);
        setNewActionBar();
        // The right header button opens the month picker, which is built on the first tap and
        // reused after that.
        setmMXGActionBarListener(new HeadRightClickListener() {

            @Override
            public void doResult() {
                if (timePicker == null) {
                    showTimePicker();
                }
                timePicker.show(null);

            }
        });

        all_type_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap the popup is built with nine labels whose positions are the
                // type codes; later taps only move its selection to the current type before
                // showing it again.
                if (typePopup == null) {
                    final ArrayList<String> items = new ArrayList<>();
                    items.add("全部");
                    items.add("充值");
                    items.add("发红包");
                    items.add("抢红包");
                    items.add("红包退回");
                    items.add("好友转账出款");
                    items.add("好友转账入款");
                    items.add("提现");
                    items.add("群组升级");
                    typePopup = new DataPickerPopup(mContext, new DataPickerPopup.DataSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // A new type restarts paging: store the index, show its label, empty
                            // the list, reset to page 1 and reload with the current month.
                            type = position;
                            all_type_tv.setText(items.get(position));
                            capitalList.clear();
                            adapter.updateData(capitalList);
                            pageNum = 1;
                            presenter.loadCapitalRecords(pageSize + "", pageNum + "", month, type + "");
                        }
                    }, items, type);
                    // Anchored at the bottom centre of the root view with id activity_capital.
                    typePopup.showAtLocation((View) mContext.findViewById(R.id.activity_capital), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    typePopup.setSelectedPosition(type);
                    typePopup.showAtLocation((View) mContext.findViewById(R.id.activity_capital), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        adapter = new ExpandableAdapter(capitalList, mContext);
        // Only pulling up triggers a refresh, so it acts as load-more rather than reload.
        captial_refresh_scrollview
                .setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        captial_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // Ask for the next page; showCapitalList undoes this step if that page is empty.
                pageNum++;
                presenter.loadCapitalRecords(pageSize + "", pageNum + "", month, type + "");

            }
        });
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Flips the group's choose flag and redraws; returning false leaves
                // ExpandableListView to do its own expand or collapse.
                if (capitalList.get(groupPosition).isChoose()) {
                    capitalList.get(groupPosition).setChoose(false);
                } else {
                    capitalList.get(groupPosition).setChoose(true);
                }
                adapter.updateData(capitalList);
                return false;
            }
        });

        // 为ExpandableListView的单击子项事件
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Passes the current type filter and the tapped detail object, which
                // CapitalInfoActivity reads back with getSerializableExtra("bean").
                Intent intent = new Intent();
                intent.setClass(CapitalActivity.this, CapitalInfoActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("bean", (Serializable) capitalList.get(groupPosition).getDetail().get(childPosition));
                startActivity(intent);
                return false;
            }
        });
        exListView.setAdapter(adapter);
        // First load: page 1, no month, type 0.
        presenter.loadCapitalRecords(pageSize + "", pageNum + "", month, type + "");

    }

    @Override
    public void initData() {

    }

    /**
     * Builds the month picker in dialog mode; only the first two flags in the type array are true,
     * so only the year and month columns appear.
     */
    private void showTimePicker() {
        // 时间选择器
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                String dateString = sdf.format(date);
                // Appending "-01" to the yyyy-MM output turns the chosen month into its first day;
                // the list is then cleared and paging restarts at page 1 with the current type.
                month = dateString + "-01";
                capitalList.clear();
                adapter.updateData(capitalList);
                pageNum = 1;
                presenter.loadCapitalRecords(pageSize + "", pageNum + "", month, type + "");
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true ,false, false, false, false})
                .isDialog(true)
                .build();

        // When the picker has a dialog, its container is stretched to full width and the window is
        // set to slide in at the bottom.
        Dialog mDialog = timePicker.getDialog();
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

    /**
     * Called with one page of results. An empty page past the first steps pageNum back, so if page
     * 3 is empty pageNum returns to 2 and the next pull asks for page 3 again. A non-empty page is
     * appended. The refresh spinner is always stopped, every group is expanded so its rows show,
     * and the empty message appears only when the whole list is empty.
     */
    @Override
    public void showCapitalList(ArrayList<GetCapitalListBean> capitalList) {
        if (capitalList.size() == 0) {
            if (pageNum != 1) {
                pageNum -= 1;
            }
        } else {
            this.capitalList.addAll(capitalList);
        }
        captial_refresh_scrollview.onRefreshComplete();
        adapter.updateData(this.capitalList);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
        if (this.capitalList.size() == 0) {
            empty_tv.setVisibility(View.VISIBLE);
        } else {
            empty_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each GetCapitalListBean to a group row showing its month and totals, and each item of
     * its getDetail list to a child row.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {

        private List<GetCapitalListBean> groups;
        private Context context;
        int index = 0;

        public ExpandableAdapter(List<GetCapitalListBean> groups, Context context) {
            this.groups = groups;
            this.context = context;
        }

        /**
         * Swaps in the list and redraws; CapitalActivity always passes its own capitalList here.
         */
        public void updateData(List<GetCapitalListBean> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        // 返回某个父项下指定位置的某个子项
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getDetail().get(childPosition);
        }

        // 获取子项的ID
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        // 在这里完成子项的布局
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Each child row is inflated fresh and convertView is ignored; the holder only gathers
            // views locally and is not kept as a tag.
            View view = View.inflate(context, R.layout.item_captial_product, null);
            ChildViewHolder vh = new ChildViewHolder();
            vh.photo = view.findViewById(R.id.photo_img);
            vh.timeText = view.findViewById(R.id.time_tv);
            vh.accountText = view.findViewById(R.id.account_tv);
            vh.titleText = view.findViewById(R.id.title_tv);
            // When the detail is null the row is returned with its layout's default contents.
            CapitalDetail detail = (CapitalDetail) ExpandableAdapter.this.getChild(groupPosition, childPosition);
            if (null != detail) {
                vh.timeText.setText(detail.getCreateTime());
                // Amount followed by the yuan sign 元.
                vh.accountText.setText(detail.getAmount() + "元");
                vh.titleText.setText(detail.getSourceName());
                ShowImageUtils.showImageViewNormal(mContext, vh.photo, detail.getSourcePic());
            }
            return view;
        }

        // 获取指定组中的子项的个数
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getDetail().size();
        }

        /*
         *     * 与getChild()及getChildId()一样，引用这里指的是Group，而不是child
         *     */
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        // 获取组的个数
        public int getGroupCount() {
            return groups.size();
        }

        // 获取指定组的ID
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // 获取指定组的视图，参数isExpanded指示这个组是展开的还是关闭的
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Group rows reuse convertView, keeping their holder in the view's tag so the view
            // lookups run only once per inflated row.
            GroupViewHolder gvh = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_captial_group, null);
                gvh = new GroupViewHolder();
                gvh.monthText = convertView.findViewById(R.id.month_tv);
                gvh.totalText = convertView.findViewById(R.id.total_tv);
                convertView.setTag(gvh);
            } else {
                gvh = (GroupViewHolder) convertView.getTag();
            }
            GetCapitalListBean data = (GetCapitalListBean) getGroup(groupPosition);
            gvh.monthText.setText(data.getMonth());
            // Shows outgoing then incoming totals, as "支出￥<out>,收入￥<in>".
            gvh.totalText.setText("支出￥" + data.getOutAmount() + ",收入￥" + data.getInAmount());
            return convertView;

        }

        // 组和子元素是否持有稳定的ID,也就是底层数据的改变会不会影响到它们
        public boolean hasStableIds() {
            return false;
        }

        class ChildViewHolder {
            CircularImageView photo;
            TextView timeText;
            TextView accountText;
            TextView titleText;
        }

        class GroupViewHolder {
            TextView monthText;
            TextView totalText;
        }

        // 子节点是否可选中
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, so taps reach the activity's child click
            // listener.
            return true;
        }

    }
}
