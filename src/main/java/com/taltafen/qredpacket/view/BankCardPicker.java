/*
 * Shows a sliding list of bank cards inside a given decor view instead of a separate window. The
 * constructor inflates an outer container and the caller's layout, wires the back, add-card and
 * list clicks, and loads enter and exit animations picked by gravity. show attaches the container
 * and plays the enter animation. dismiss plays the exit animation and removes the container on a
 * later pass of the parent's message queue. Whether the picker is showing is read from the view
 * tree through the outmost_container id, and a dismissing flag stops exit runs from overlapping.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.AddCardActivity;
import com.taltafen.qredpacket.Mode.GetBankCardListBean;
import com.taltafen.qredpacket.b.BankCardListCallback;
import com.taltafen.qredpacket.b.ToastCallback;
import com.taltafen.qredpacket.util.AnimateUtil;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BankCardPicker {
	protected ViewGroup contentContainer;
    private Context context;
    private ViewGroup parent;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private boolean dismissing;
    ArrayList<GetBankCardListBean> bankCards;
    MyListView listView;
    ImageView backImage;
	RelativeLayout addCardLayout;
	BankCardAdapter adapter;
    private ViewGroup outmostContainer;

	/**
	 * These flags match the gravity field below, which only picks the animations, so the placement
	 * set here and the slide direction are chosen separately.
	 */
	private final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams
            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL|Gravity.BOTTOM);
	private int gravity = Gravity.CENTER_VERTICAL|Gravity.BOTTOM;
	/**
     * 点击选择框外部就隐藏
     */
    private final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dismisses on the first touch-down and returns false, so the touch is not consumed
            // here.
            if (event.getAction() == MotionEvent.ACTION_DOWN){
            	dismiss();
            }
            return false;
        }
    };
    /**
     * 将选择选择框的布局加到解析窗口中
     */
    private void attach(View view) {
        // The container must not already have a parent; show guards this through isShowing before
        // calling here.
        parent.addView(view);
        contentContainer.startAnimation(enterAnimation);
    }
    
    @SuppressWarnings("deprecation")
	public BankCardPicker setOutsideDismissEnabled(boolean enabled) {
        // findViewById also matches the view it is called on, so this finds the container even
        // when outmost_container is the root of the inflated layout.
        View container = outmostContainer.findViewById(R.id.outmost_container);
        if (enabled) {
            container.setOnTouchListener(outsideTouchListener);
        } else {
            container.setOnTouchListener(null);
        }
        return this;
    }

    protected void initAnimations() {
        enterAnimation = createEnterAnimation();
        exitAnimation = createExitAnimation();
    }
    
    protected void initView(ViewGroup decorView,int bottom) {
        LayoutInflater inflater = LayoutInflater.from(context);
        parent = decorView;
        outmostContainer = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, parent, false);
        // 底部留出 bottom 的边距
        FrameLayout.LayoutParams reLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom value becomes a bottom margin. For example, 120 leaves a 120-pixel strip at
        // the bottom of the decor view that the container does not cover.
        reLayoutParams.setMargins(0, 0, 0, bottom);
        outmostContainer.setLayoutParams(reLayoutParams);
        contentContainer = outmostContainer.findViewById(R.id.content_container);
        contentContainer.setLayoutParams(contentParams);
    }
    BankCardListCallback cardSelectListener;
    public void setCardSelectListener(BankCardListCallback cardSelectListener) {
		this.cardSelectListener = cardSelectListener;
	}
    /**
     * The context must be an Activity, because the add-card click casts it. The layoutId layout
     * must contain good_list_view, back_img and add_card_img. The list is kept by reference and
     * shared with the adapter, so later changes to it show once the adapter is notified.
     */
    public BankCardPicker(final Context context, int layoutId, ViewGroup decorView, int bottom, ArrayList<GetBankCardListBean> list, final String name) {
    	this.context = context;
    	this.bankCards = list;
    	initView(decorView,bottom);
    	initAnimations();
    	// Passing contentContainer as root attaches the caller's layout into it, so the lookups
    	// below search that layout.
    	LayoutInflater.from(context).inflate(layoutId,contentContainer);
    	listView = contentContainer.findViewById(R.id.good_list_view);
    	backImage = contentContainer.findViewById(R.id.back_img);
		addCardLayout = contentContainer.findViewById(R.id.add_card_img);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		addCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AddCardActivity.class);
				intent.putExtra("name", name);
				((Activity) context).startActivityForResult(intent, 7878);
				dismiss();
			}
		});
		adapter = new BankCardAdapter(bankCards);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes bankCards directly, because the adapter's rows map
				// one-to-one onto that list. cardSelectListener is called without a null check, so
				// it must be set before any card is tapped.
				cardSelectListener.onResult(bankCards.get(position));
				dismiss();
			}
		});
	}
	public void show() {
        // Prevents adding the same container twice; addView would reject it because the container
        // would already have a parent.
        if (!isShowing()){
        	attach(outmostContainer);
        }
    }
    
    public boolean isShowing() {
        return parent.findViewById(R.id.outmost_container) != null;
    }
    public void dismiss() {
        // A call made while the exit animation runs returns at once, so the listener is set and
        // the removal runs only once per dismissal.
        if (dismissing) {
            return;
        }
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting defers the removal until after the current frame's drawing, during which
                // onAnimationEnd is delivered. The flag is reset, and dismissListener is notified
                // if one is present.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(outmostContainer);
                        dismissing = false;
                        if (dismissListener != null) {
                        	dismissListener.onResult(BankCardPicker.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(exitAnimation);
        // The flag stays true until the posted removal runs. The container is still in the tree
        // until then, so isShowing stays true and a show call during the exit animation does
        // nothing.
        dismissing = true;
    }
    private ToastCallback dismissListener;

    public Animation createEnterAnimation() {
        int resourceId = AnimateUtil.getAnimationResource(gravity, true);
        return AnimationUtils.loadAnimation(context, resourceId);
    }

    public Animation createExitAnimation() {
        int resourceId = AnimateUtil.getAnimationResource(gravity, false);
        return AnimationUtils.loadAnimation(context, resourceId);
    }

	class BankCardViewHolder{
		public ImageView icon;
		public TextView nameText;
		public RelativeLayout layout;
	}

	class BankCardAdapter extends BaseAdapter {
		private List<GetBankCardListBean> cards;
		private LayoutInflater inflater;

		public BankCardAdapter(List<GetBankCardListBean> cards) {
			this.cards = cards;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return cards !=null ? cards.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so each row builds its own
			// holder.
			convertView = inflater.inflate(R.layout.item_card,null);

			BankCardViewHolder viewHolder = new BankCardViewHolder();
			viewHolder.icon = convertView.findViewById(R.id.bank_logo_img);
			viewHolder.nameText = convertView.findViewById(R.id.bank_name_no_tv);
			viewHolder.layout = convertView.findViewById(R.id.bank_layout);

			// The icon loads getBankLogo only when getBackLogoWhite is non-empty; otherwise the
			// icon is hidden.
			if (!StringUtils.isEmpty(cards.get(position).getBackLogoWhite())){
				ShowImageUtils.showImageViewNormal(context,viewHolder.icon,cards.get(position).getBankLogo());
			}else {
				viewHolder.icon.setVisibility(View.GONE);
			}
			// The label is the bank name followed by the last four characters of bankNo in
			// full-width parentheses. For example, bankNo "6222021234567890" adds "（7890）". A
			// bankNo shorter than four characters makes substring throw.
			viewHolder.nameText.setText(cards.get(position).getBankName() +"（" +
					cards.get(position).getBankNo().substring(cards.get(position).getBankNo().length() - 4, cards.get(position).getBankNo().length()) + "）");

			return convertView;
		}
	}
}
