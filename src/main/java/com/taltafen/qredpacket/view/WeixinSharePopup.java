/*
 * A full-width popup that offers two share choices. Each choice calls its ShareListener method and
 * then dismisses the popup. A tap that ends above the pop_layout panel also dismisses it. The
 * content view consumes all touches to do this.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taltafen.haihai.R;

public class WeixinSharePopup  extends PopupWindow {

	private View contentView;

	RelativeLayout wechatLayout;
	RelativeLayout wxCircleLayout;

	Activity activity;

	ShareListener listener;

	/**
	 * The listener is stored and also captured by the click handlers, so it must be non-null
	 * before either option is tapped.
	 */
	public WeixinSharePopup(final Activity activity, final ShareListener listener) {
		super(activity);

		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.select_weixin_popwindow, null);

		this.listener = listener;

		wechatLayout = contentView.findViewById(R.id.wechat_layout);
		// The listener runs before dismiss(), so the popup is still showing while the callback
		// executes.
		wechatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWechatClick();
				dismiss();
			}
		});

		wxCircleLayout = contentView.findViewById(R.id.wxcircle_layout);
		wxCircleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onWxCircleClick();
				dismiss();
			}
		});

		setContentView(contentView);

		// 设置宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		contentView.setOnTouchListener(new View.OnTouchListener() {
			// y is measured in contentView coordinates and compared against pop_layout's top. For
			// example, with a top of 800, lifting the finger at y 300 dismisses the popup, while
			// lifting at 900 does not.
			public boolean onTouch(View v, MotionEvent event) {

				int height = contentView.findViewById(R.id.pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, including those that do
				// not dismiss the popup.
				return true;
			}
		});

	}

	public interface ShareListener{
		void onWechatClick();
		void onWxCircleClick();
	}

}
