/*
 * Connects each @BindView field of RedPacketRecordActivity to its view, then clears those
 * references again. The constructor looks up fourteen views by id under the given source view and
 * assigns them to the target. unbind sets the same fields and its own target reference back to
 * null, so it can run only once per binding.
 */
package com.taltafen.qredpacket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltafen.haihai.R;

public class RedPacketRecordActivity_ViewBinding<T extends RedPacketRecordActivity> implements Unbinder {
	protected T target;

	/**
	 * Every lookup is required: findRequiredViewAsType fails with the quoted field name if the id
	 * is missing or the view is not of the stated class. The layout must therefore contain all
	 * fourteen ids.
	 */
	public RedPacketRecordActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", RelativeLayout.class);
		target.left_layout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'left_layout'", RelativeLayout.class);
		target.left_tv = Utils.findRequiredViewAsType(source, R.id.left_tv, "field 'left_tv'", TextView.class);
		target.right_layout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'right_layout'", RelativeLayout.class);
		target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
		target.photo_img = Utils.findRequiredViewAsType(source, R.id.photo_img, "field 'photo_img'", SelectableRoundedImageView.class);
		target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
		target.amount_total_tv = Utils.findRequiredViewAsType(source, R.id.amount_total_tv, "field 'amount_total_tv'", TextView.class);
		target.number_tv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'number_tv'", TextView.class);
		target.zj_tv = Utils.findRequiredViewAsType(source, R.id.zj_tv, "field 'zj_tv'", TextView.class);
		target.packet_list_view = Utils.findRequiredViewAsType(source, R.id.packet_list_view, "field 'packet_list_view'", PullToRefreshListView.class);
		target.time_tv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'time_tv'", TextView.class);
		target.fa_total_tv = Utils.findRequiredViewAsType(source, R.id.fa_total_tv, "field 'fa_total_tv'", TextView.class);
		target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
	}

	/**
	 * Nulls every bound field so the activity no longer holds references to its views.
	 */
	@Override
	public void unbind() {
		T target = this.target;
		// A second call finds target already null and throws instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.empty_layout = null;
		target.left_layout = null;
		target.left_tv = null;
		target.right_layout = null;
		target.right_tv = null;
		target.photo_img = null;
		target.name_tv = null;
		target.amount_total_tv = null;
		target.number_tv = null;
		target.zj_tv = null;
		target.packet_list_view = null;
		target.time_tv = null;
		target.fa_total_tv = null;
		target.bottom_layout = null;

		this.target = null;
	}
}
