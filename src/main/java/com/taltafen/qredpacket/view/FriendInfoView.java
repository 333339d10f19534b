/*
 * The constructor inflates view_friend_info into this view. The activity then calls bindViews to
 * resolve child views into fields, setListeners to route clicks to the presenter, and
 * setFriendInfo or setSingleNick to fill in text. The public fields expose the group-only rows and
 * the switches, so the activity can toggle their visibility and attach the switch listeners
 * itself.
 */
package com.taltafen.qredpacket.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.im.db.Friend;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.contract.FriendInfoPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;

/**
 * Body of the friend / group-member profile page (layout view_friend_info): avatar, names, remark,
 * group, entry way, the blacklist and mute switches and the action buttons. The activity decides
 * which of the group-only rows are visible; the presenter receives every tap.
 */
public class FriendInfoView extends LinearLayout {

    /**
     * Public so the owning activity can set their visibility, checked state and listeners
     * directly.
     */
    public CompoundButton blackSwitch;
    public CompoundButton silenceSwitch;
    public Button delMemberButton;
    public View enterWayLayout;
    public View silenceLayout;
    public TextView groupNameText;
    public TextView wayText;

    private Activity activity;
    private FriendInfoPresenter presenter;
    private ImageView photoImage;
    private TextView nickNameText;
    private TextView userNameText;
    private TextView signatureText;
    private TextView remarkText;

    /**
     * Delegates with null attrs, so both constructors set the orientation and inflate the layout.
     */
    public FriendInfoView(Context context) {
        this(context, null);
    }

    public FriendInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true adds the inflated children under this LinearLayout, so findViewById on
        // this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_friend_info, this, true);
    }

    /**
     * Looks up the child views; must run before any other method.
     */
    public void bindViews(Activity activity) {
        this.activity = activity;
        // The setters below use these fields without null checks, so bindViews must run after
        // inflation and before them.
        photoImage = findViewById(R.id.iv_friendPhoto);
        nickNameText = findViewById(R.id.tv_nickName);
        userNameText = findViewById(R.id.tv_userName);
        signatureText = findViewById(R.id.tv_signature);
        remarkText = findViewById(R.id.beizhu_tv);
        groupNameText = findViewById(R.id.group_name_tv);
        wayText = findViewById(R.id.way_tv);
        enterWayLayout = findViewById(R.id.enter_way_layout);
        silenceLayout = findViewById(R.id.btn_set_slience);
        blackSwitch = findViewById(R.id.setblack_slip_btn);
        silenceSwitch = findViewById(R.id.setslience_slip_btn);
        delMemberButton = findViewById(R.id.chat_detail_del_member);
    }

    /**
     * Every tappable row and button reports to the presenter, which switches on the view id.
     */
    public void setListeners(FriendInfoPresenter presenter) {
        this.presenter = presenter;
        int[] ids = {R.id.return_btn, R.id.two_code_img, R.id.tv_userName, R.id.beizhu_layout, R.id.rl_group,
                R.id.send_bussine_tofriend, R.id.chat_detail_del_friend, R.id.chat_detail_del_member, R.id.btn_goToChat};
        for (int id : ids) {
            // Ids missing from the layout are skipped instead of failing.
            View v = findViewById(id);
            if (v != null) {
                // One presenter instance is the click listener for every id and tells the taps
                // apart itself.
                v.setOnClickListener(presenter);
            }
        }
    }

    /**
     * Keeps the presenter; changes of the remark arrive through setSingleNick.
     */
    public void setOnChangeListener(FriendInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Keeps the presenter. The switch listeners are installed by the activity once the current
     * blacklist and mute states are known, so restoring a state never fires a request.
     */
    public void setCheckChangeListener(FriendInfoPresenter presenter) {
        this.presenter = presenter;
    }

    public void setFriendInfo(Friend friend) {
        // A null friend leaves the previous contents on screen.
        if (friend == null) {
            return;
        }
        // Without a portrait URI the avatar keeps whatever image it already had.
        if (friend.getPortraitUri() != null) {
            ShowImageUtils.showImageViewNormal(getContext(), photoImage, friend.getPortraitUri().toString());
        }
        String displayName = friend.getDisplayName();
        // Example: a display name of "" and a name of "Tom" show Tom as the nickname, while the
        // remark row stays empty.
        if (displayName == null || displayName.length() == 0) {
            displayName = friend.getName();
        }
        nickNameText.setText(displayName);
        // The prefix is always shown; a missing number leaves just the prefix.
        userNameText.setText("嗨嗨号:" + (friend.getHhNo() == null ? "" : friend.getHhNo()));
        signatureText.setText(friend.getSignature() == null ? "" : friend.getSignature());
        // The remark row shows only the display name, never the fallback name, so it is blank when
        // no remark is set.
        remarkText.setText(friend.getDisplayName() == null ? "" : friend.getDisplayName());
    }

    /**
     * Shows a remark that was just changed as both the remark and the displayed name.
     */
    public void setSingleNick(String nick) {
        // A null or empty nick is ignored, so the current name is not blanked.
        if (nick == null || nick.length() == 0) {
            return;
        }
        remarkText.setText(nick);
        nickNameText.setText(nick);
    }
}
