/*
 * Asks CardRecordPresenter for records in initData and receives them through the
 * CardTransferRecordView callback showTransferRecords. That callback replaces the shared records
 * list, toggles the empty label and refreshes the inner RecordAdapter, which reads records
 * directly for each row.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.CardTransferRecordBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.CardTransferRecordContract;
import com.taltafen.qredpacket.presenter.CardRecordPresenter;

import java.util.ArrayList;

/**
 * The card-transfer recharge records (backend CardTransferRecord through CardRecordPresenter):
 * amount, date, state and note of each, newest page first.
 */
public class CZRecordActivity extends KTBaseActivity implements CardTransferRecordContract.CardTransferRecordView {

    /**
     * Created in bindPresenter and kept here so initData can call it.
     */
    private CardRecordPresenter presenter;
    private ListView listView;
    private TextView emptyText;
    private final ArrayList<CardTransferRecordBean> records = new ArrayList<>();
    private RecordAdapter adapter;

    @Override
    protected BasePresenter bindPresenter() {
        // The same instance goes both to the base class and to this field.
        presenter = new CardRecordPresenter(this);
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cz_record);
    }

    @Override
    public void initView() {
        setTitle("充值记录", R.mipmap.back_img);
        setNewActionBar();
        listView = findViewById(R.id.cz_record_list_view);
        emptyText = findViewById(R.id.cz_record_empty_tv);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Only one request of up to 100 records is made; later pages are never fetched here.
     */
    @Override
    public void initData() {
        // page size 100, first page
        presenter.loadCardTransferRecords("100", "1");
    }

    @Override
    public void showTransferRecords(ArrayList<CardTransferRecordBean> cardTransferRecord) {
        // Cleared first, so repeated callbacks replace the list rather than append to it; a null
        // answer leaves it empty.
        records.clear();
        if (cardTransferRecord != null) {
            records.addAll(cardTransferRecord);
        }
        // The empty label is shown exactly when there are no records.
        emptyText.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        // Needed because the adapter keeps no copy; it reads records on each getView.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer records list by position; its item ids are simply the positions.
     */
    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled; every field is set on each call, so a
            // recycled row shows no old values.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cz_record, parent, false);
            }
            CardTransferRecordBean bean = records.get(position);
            ((TextView) convertView.findViewById(R.id.record_amount_tv)).setText(bean.getAmount());
            ((TextView) convertView.findViewById(R.id.record_time_tv)).setText(bean.getStart_date());
            ((TextView) convertView.findViewById(R.id.record_status_tv)).setText(bean.getO_zt());
            ((TextView) convertView.findViewById(R.id.record_note_tv)).setText(bean.getNote());
            return convertView;
        }
    }
}
