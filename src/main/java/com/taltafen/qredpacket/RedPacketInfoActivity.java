/*
 * Shows the details of one red packet passed in through the Intent: header, claim progress and a
 * list of who claimed how much, with the current user's entry moved first. When the packet belongs
 * to a group, initView starts a group-info request (code 30, handled in doInBackground and
 * onSuccess) and asks GroupMemberEngine1 for the user's role. Those calls fill groupInfo,
 * isCreator and isManager, and a later avatar tap in PeopleAdapter reads them, together with the
 * cached friends list, to pick which profile screen to open. Group info may still be null at tap
 * time, which selects a separate branch.
 */
package com.taltafen.qredpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.DTItem;
import com.taltafen.qredpacket.Mode.RobbingRedPacketsBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.Arith;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class RedPacketInfoActivity extends KTBaseActivity {
	@BindView(R.id.packet_name)
	TextView packet_name;
	@BindView(R.id.layout)
	LinearLayout layout;
	@BindView(R.id.account_tv)
	TextView account_tv;
	@BindView(R.id.photo_img)
	SelectableRoundedImageView photo_img;
	@BindView(R.id.who_name_tv)
	TextView who_name_tv;
	@BindView(R.id.progress_tv)
	TextView progress_tv;
	@BindView(R.id.no_people_get_layout)
	RelativeLayout no_people_get_layout;
	@BindView(R.id.have_people_get_layout)
	LinearLayout have_people_get_layout;
	@BindView(R.id.people_list_view)
	ListView people_list_view;
	@BindView(R.id.me_layout)
	RelativeLayout me_layout;
	@BindView(R.id.photo_img1)
	CircularImageView photo_img1;
	@BindView(R.id.account_tv1)
	TextView account_tv1;
	@BindView(R.id.yqw_tv)
	TextView yqw_tv;
	@BindView(R.id.friendname_tv)
	TextView friendname_tv;
	@BindView(R.id.time_tv)
	TextView time_tv;
	@BindView(R.id.scorllview)
	ScrollView scorllview;

	/**
	 * Packet read from the "bean" extra in initView; the group request and the avatar click
	 * handler read it again later.
	 */
	RobbingRedPacketsBean redPacket;

	PeopleAdapter adapter;
	/**
	 * Claim entry whose u_zh matches the current user's u_id, or null when the user has no claim
	 * in the list.
	 */
	DTItem myItem;
	/**
	 * Set from the role the group member lookup reports (0 for isCreator, 2 for isManager); both
	 * stay false until that callback runs, and both are passed on to profile screens.
	 */
	boolean isCreator;
	boolean isManager;

	/**
	 * Result of request code 30; null until onSuccess stores it, and it stays null when the packet
	 * has no group or the request fails, which the avatar click handler treats as its own case.
	 */
	GetGroupInfoResponse groupInfo;
	/**
	 * Friend list cache, filled the first time an avatar tap has to load it; null means not loaded
	 * yet.
	 */
	List<Friend> friends = null;

	@Override
	protected BasePresenter bindPresenter() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		// Returns 0; the layout is set in onCreate through setContentView instead.
		return 0;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		setTitle("嗨嗨红包", R.mipmap.back_img1);
		setActionBarBg("#FC3D43");
		settitlecolor("#FFFFFF");
		setTextRight(R.string.red_packet_record);
		setTextRightColor("#FFFFFF");
		setViewLines(View.GONE);
		// Tapping the right-hand action bar text opens RedPacketRecordActivity.
		setmMXGActionBarListener(new HeadRightClickListener() {
			@Override
			public void doResult() {
				Intent intent = new Intent();
				intent.setClass(mContext, RedPacketRecordActivity.class);
				mContext.startActivity(intent);
			}
		});
		StatusBarUtils.setWindowStatusBarColor(mContext, R.color.send_red_packet_bg);
		// The Intent must carry a RobbingRedPacketsBean under "bean"; the lines below use it
		// without a null check.
		redPacket = (RobbingRedPacketsBean) getIntent().getSerializableExtra("bean");

		packet_name.setText(redPacket.getR_name());
		// The amount row is hidden when the amount is empty or exactly the string "0"; a value
		// such as "0.00" fails the equals test and is still shown.
		if(StringUtils2.isEmpty(redPacket.getAmount()) || redPacket.getAmount().equals("0")){
			layout.setVisibility(View.GONE);
		}
		else{
			layout.setVisibility(View.VISIBLE);
		}
		account_tv.setText(redPacket.getAmount());
		ShowImageUtils.showImageViewNormal(mContext, photo_img, redPacket.getU_headimgurl());
		who_name_tv.setText(redPacket.getU_name() + "的红包");
		// Puts a badge to the right of the sender's name by type ID: "1" and "4" share pu_img, "2"
		// uses ping_img and "5" uses zuan_img; any other type gets no badge.
		if (redPacket.getTypeID().equals("1")) {
			Drawable drawable = getResources().getDrawable(R.mipmap.pu_img);
			who_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		} else if (redPacket.getTypeID().equals("2")) {
			Drawable drawable = getResources().getDrawable(R.mipmap.ping_img);
			who_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}else if (redPacket.getTypeID().equals("4")) {
			Drawable drawable = getResources().getDrawable(R.mipmap.pu_img);
			who_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}else if (redPacket.getTypeID().equals("5")) {
			Drawable drawable = getResources().getDrawable(R.mipmap.zuan_img);
			who_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		// Counts are compared as strings, so equal claimed and total counts (e.g. "5" and "5")
		// select the fully claimed summary with the total amount and the getSeconds text.
		if (redPacket.getRec_number().equals(redPacket.getR_number())) {
			progress_tv.setText(redPacket.getRec_number() + "个红包共" + redPacket.getAmountTotal() + "元,"
					+ redPacket.getSeconds() + "被抢光");
		} else {
			// Otherwise lq starts at the total, and each claimed amount is subtracted in turn
			// through Arith.sub; e.g. a total of "10" with claims "2.5" and "3" gives 4.5, shown
			// as 4.5/10.
			double lq = Double.parseDouble(redPacket.getAmountTotal());
			for (int i = 0; i < redPacket.getDt_item().size(); i++) {
				lq = Arith.sub(lq, Double.parseDouble(redPacket.getDt_item().get(i).getAmount()));
			}
			progress_tv.setText("已领取" + redPacket.getRec_number() + "/" + redPacket.getR_number()
					+ "个红包，共" + lq + "/" + redPacket.getAmountTotal() + "元");
		}

		// With no claims yet, the empty placeholder replaces the claimer list.
		if (redPacket.getRec_number().equals("0")) {
			no_people_get_layout.setVisibility(View.VISIBLE);
			have_people_get_layout.setVisibility(View.GONE);
		} else {
				no_people_get_layout.setVisibility(View.GONE);
				have_people_get_layout.setVisibility(View.VISIBLE);

		}
		// Only the first entry matching the current user is taken.
		for (int i = 0; i < redPacket.getDt_item().size(); i++) {
			if (redPacket.getDt_item().get(i).getU_zh().equals(UserCahe.getInstance().getUser().getU_id())) {
				myItem = redPacket.getDt_item().get(i);
				break;
			}
		}
		// Show the current user's entry at the top of the list
		ArrayList<DTItem> items = redPacket.getDt_item();
		// Removing before inserting at index 0 keeps the user's entry in the list only once.
		if (myItem != null) {
			items.remove(myItem);
			items.add(0, myItem);
		}
		// The separate own-entry row stays hidden for every packet; the user's claim shows as the
		// first list row instead.
		me_layout.setVisibility(View.GONE);

		adapter = new PeopleAdapter(items, mContext);
		people_list_view.setAdapter(adapter);

		// Scrolls the outer ScrollView back to the top after the list is set.
		scorllview.scrollTo(0, 0);

		// Group lookups run only for a non-empty group id other than "0"; otherwise groupInfo
		// stays null and both role flags stay false.
		if (redPacket != null && !StringUtils2.isEmpty(redPacket.getGid()) && !redPacket.getGid().equals("0")) {
			// Code 30 is the group-info request answered in doInBackground and onSuccess.
			request(30);
			GroupMemberEngine1.getInstance(mContext).startEngine(redPacket.getGid(), UserCahe.getInstance().getUser().getU_id(), new GroupMemberEngine1.IGroupMembersCallback() {
				@Override
				public void onResult(GetGroupMemberInfoResponse.ResultEntity result) {
					if (result != null) {
						// Role 0 marks the group creator and role 2 a manager; any other role
						// leaves both flags false.
						if (result.getRole() == 0) {
							isCreator = true;
						} else if (result.getRole() == 2) {
							isManager = true;
						}
					} else {
						// A null member result is taken to mean the user has left the group, and
						// it only shows a toast.
						showToast("您已不在该群中");
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet_info);
	}

	@Override
	public Object doInBackground(int requestCode, String id) throws HttpException {
		switch (requestCode) {
			case 30:
				return action.getGroupInfo(redPacket.getGid());
		}
		return super.doInBackground(requestCode, id);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		// A null result is ignored, which leaves groupInfo unchanged.
		if (result != null) {
			switch (requestCode) {
				case 30:
					groupInfo = (GetGroupInfoResponse) result;
					// Code 404 means the group no longer exists: the user is told, the group list
					// is refreshed, and the screen closes with result 501 for its caller. Code 500
					// only shows a toast; with other codes the stored info is kept for the click
					// handler.
					if (groupInfo.getCode() == 404) {
						ToastUtil.showShort(mContext, "未知群组");
						SealUserInfoManager.getInstance().getNewGroups(null);
						setResult(501);
						finish();
					} else if (groupInfo.getCode() == 500) {
						ToastUtil.showShort(mContext, "应用服务器内部错误");
					}
					break;
			}
		}
	}

	@Override
	public void onFailure(int requestCode, int state, Object result) {

	}

	/**
	 * Adapter for the claimer rows. When an avatar is tapped it reads the activity fields
	 * groupInfo, friends, isCreator, isManager and redPacket, so their values at tap time decide
	 * which screen opens.
	 */
	class PeopleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<DTItem> items;

		public PeopleAdapter(List<DTItem> items, Context context) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and does not use convertView, so the holder stored as
			// the tag is never read back.
			final ViewHolder2 holder = new ViewHolder2();
			convertView = inflater.inflate(R.layout.people_item, parent, false);
			holder.photoImg = convertView.findViewById(R.id.photo_img);
			holder.nameTv = convertView.findViewById(R.id.friendname_tv);
			holder.timeTv = convertView.findViewById(R.id.time_tv);
			holder.amountTv = convertView.findViewById(R.id.account_tv);
			holder.luckTv = convertView.findViewById(R.id.yqw_tv);
			convertView.setTag(holder);
			final DTItem item = items.get(position);
			String name = item.getU_name();

			ShowImageUtils.showImageViewNormal(mContext, holder.photoImg, item.getU_headimgurl());

			// Name and time are set only when non-empty; otherwise the row keeps the layout's own
			// text.
			if (!StringUtils2.isEmpty(name)) {
				holder.nameTv.setText(name);
			}
			if (!StringUtils2.isEmpty(item.getCreateTime())) {
				holder.timeTv.setText(item.getCreateTime());
			}
			holder.amountTv.setText(item.getAmount() + "元");
			// The luck label is hidden when Luck_King is "0" and shown for any other value.
			if (item.getLuck_King().equals("0")) {
				holder.luckTv.setVisibility(View.GONE);
			} else {
				holder.luckTv.setVisibility(View.VISIBLE);
			}
			holder.photoImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Viewing members is allowed only when group info has loaded with a result
					// whose viewFlag is "0".
					if (groupInfo != null && groupInfo.getResult() != null && groupInfo.getResult().getViewFlag().equals("0")) {
						Intent intent = new Intent();
						// If the claimer id equals the Rong IM current user id, the tap is on the
						// user's own avatar and opens PersonalActivity.
						if (item.getU_zh().equals(RongIM.getInstance().getCurrentUserId())) {
							intent.putExtra("targetId", item.getU_zh());
							intent.setClass(mContext, PersonalActivity.class);
							startActivity(intent);
						} else {
							boolean isFriend = false;

							// With the friend list cached, a friend opens FriendInfoActivity and a
							// non-friend opens GroupNotFriendActivity when the packet has a group
							// id; both cases get the same extras.
							if (friends != null) {
								for (Friend friend : friends) {
									if (friend.getUserId().equals(item.getU_zh())) {
										isFriend = true;
										break;
									}
								}
								if (isFriend) {
									intent.setClass(mContext, FriendInfoActivity.class);
									intent.putExtra("group_grid", true);
								} else {
									if (!StringUtils2.isEmpty(redPacket.getGid())) {
										intent.setClass(mContext, GroupNotFriendActivity.class);
									}
								}
								intent.putExtra("targetId", item.getU_zh());
								intent.putExtra("mIsCreator", isCreator);
								intent.putExtra("mIsManage", isManager);
								intent.putExtra("groupId", redPacket.getGid());
								mContext.startActivity(intent);
							} else {
								// Friend list not cached yet: load it, then open the profile
								SealUserInfoManager.getInstance().getFriends(new SealUserInfoManager.ResultCallback() {
									@Override
									public void onSuccess(Object result) {
										// The loaded list is handled in openUserInfo; on error
										// nothing opens.
										openUserInfo((List<Friend>) result);
									}

									@Override
									public void onError(String errString) {

									}

									public void openUserInfo(List<Friend> friendList) {
										Intent intent = new Intent();
										// A non-empty list is cached in friends and checked as
										// above. An empty or null list is not cached, so the next
										// tap loads it again, and it opens GroupNotFriendActivity.
										if (friendList != null && friendList.size() > 0) {
											friends = friendList;
											boolean isFriend = false;
											for (Friend friend : friendList) {
												if (friend.getUserId().equals(item.getU_zh())) {
													isFriend = true;
													break;
												}
											}
											if (isFriend) {
												intent.setClass(mContext, FriendInfoActivity.class);
												intent.putExtra("group_grid", true);
											} else {
												if (!StringUtils2.isEmpty(redPacket.getGid())) {
													intent.setClass(mContext, GroupNotFriendActivity.class);
												}
											}
											intent.putExtra("targetId", item.getU_zh());
										} else {
											intent.setClass(mContext, GroupNotFriendActivity.class);
										}
										intent.putExtra("targetId", item.getU_zh());
										intent.putExtra("mIsCreator", isCreator);
										intent.putExtra("mIsManage", isManager);
										intent.putExtra("groupId", redPacket.getGid());
										mContext.startActivity(intent);
									}
								});
							}

						}
					} else if (groupInfo == null) {
						// With no group info (no group id, or no answer to the request), the
						// profile opens as FriendInfoActivity without a friendship check.
						Intent intent = new Intent();
						intent.setClass(mContext, FriendInfoActivity.class);
						intent.putExtra("group_grid", true);
						intent.putExtra("targetId", item.getU_zh());
						intent.putExtra("mIsCreator", isCreator);
						intent.putExtra("mIsManage", isManager);
						intent.putExtra("groupId", redPacket.getGid());
						mContext.startActivity(intent);
					} else {
						// Group info exists, but its result is null or viewFlag is not "0": only a
						// toast is shown, with no navigation.
						ToastUtil.showShort(mContext, "当前群不允许互相查看群成员");
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one row's views; getView sets it as each row's tag.
	 */
	class ViewHolder2 {
		SelectableRoundedImageView photoImg;
		TextView nameTv;
		TextView timeTv;
		TextView amountTv;
		TextView luckTv;
	}
}
