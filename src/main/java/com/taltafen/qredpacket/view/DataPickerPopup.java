/*
 * A bottom PopupWindow offers a grid of strings, each cell a third of the screen-derived width,
 * and dismisses itself after every choice. Tapping a cell reports that cell's index immediately.
 * Tapping finish reports selectedPosition, the highlighted cell set by the constructor or by
 * setSelectedPosition. The close text and a release above the panel dismiss without reporting
 * anything.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.ToolsUtil;

import java.util.ArrayList;

/**
 * Bottom popup with a grid of strings. A pick is reported to the listener by index, and
 * selectedPosition controls which cell is highlighted and is reported when finish is tapped.
 */
public class DataPickerPopup extends PopupWindow {

	private View contentView ;
	private TextView closeText,finishText ;
	GridView gridView ;
	Activity activity ;
	int selectedPosition ;
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> selectedItems = new ArrayList<String>();
	private int chosenPosition = 0 ;
	DayAdapter dayAdapter ;

	/**
	 * Takes an Activity because the adapter reads the screen size and drawables from it. days is
	 * kept by reference. A selectedPosition outside the list highlights no cell, but finish still
	 * reports that value.
	 */
	public DataPickerPopup(Activity context , final DataSelectListener listener,ArrayList<String> days , int selectedPosition) {
		super(context);
		activity = context ;
		this.selectedPosition = selectedPosition ;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.select_data_popwindow1,null);
		closeText = contentView.findViewById(R.id.close);
		finishText = contentView.findViewById(R.id.finish);
		closeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		finishText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onItemSelected(DataPickerPopup.this.selectedPosition);
				dismiss();
			}
		});
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in the content view's coordinates, since getTop is relative to
				// the parent and getY to the touched view. For example, a panel top of 600 and a
				// release at y 450 dismiss; a release at 700 does not. Returning true consumes any
				// touch that reaches the content view itself.
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP) {
					if(y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		gridView = contentView.findViewById(io.rong.sticker.R.id.grid_view);
		dayAdapter = new DayAdapter(days);
		gridView .setAdapter(dayAdapter);
		gridView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Reports the tapped position as is and does not change selectedPosition, so the
				// highlight is not moved before dismissing.
				listener.onItemSelected(position);
				dismiss();
			}
		});
	}

	/**
	 * Only redraws the grid so the highlight moves; nothing is reported until finish is tapped.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		dayAdapter.notifyDataSetChanged();
	}

	class DayViewHolder{
		public TextView text;
	}

	class DayAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ArrayList<String> days;

		public DayAdapter(ArrayList<String> days) {
			this.days = days;
			inflater = LayoutInflater.from(activity);
			dismiss();
		}

		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DayViewHolder viewHolder;
			// Rows are recycled: a new row stores its holder as the tag, and a reused row reads it
			// back.
			if (convertView == null){
				convertView = inflater.inflate(R.layout.item_day_list,null);
				viewHolder = new DayViewHolder();
				viewHolder.text = convertView.findViewById(R.id.number_tv);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (DayViewHolder) convertView.getTag();
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.text.getLayoutParams();
			// The width is the first value from ToolsUtil.getScreenDispaly divided by three. For
			// example, 1080 gives cells 360 wide.
			params.width = ToolsUtil.getScreenDispaly(activity)[0] / 3;
			viewHolder.text.setLayoutParams(params);
			viewHolder.text.setText(days.get(position));
			// Both branches set the background and the text color, because a recycled row may
			// still carry the other state.
			if (selectedPosition == position){
				viewHolder.text.setBackground(activity.getResources().getDrawable(R.drawable.login_bg));
				viewHolder.text.setTextColor(Color.parseColor("#FFFFFF"));
			}else {
				viewHolder.text.setBackground(activity.getResources().getDrawable(R.drawable.login_bg2));
				viewHolder.text.setTextColor(Color.parseColor("#676666"));
			}

			return convertView;
		}
	}

	public interface DataSelectListener{
		void onItemSelected(int index);
	}
}
