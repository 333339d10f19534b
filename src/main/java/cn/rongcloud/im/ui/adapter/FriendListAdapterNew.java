/*
 * Backs an expandable friend list grouped under headers: each FriendshipAllBygroupBean in the list
 * is a group row, and each entry in its friend list is a child row. Group rows show the group
 * name, the member count in parentheses and an arrow image chosen from the bean's isClose flag.
 * Child rows cast each entry to Friend and show its display name or name, a portrait URI from
 * SealUserInfoManager, and the signature in brackets. updateListView swaps in a new list and asks
 * the view to redraw; ids are plain positions, so they shift whenever the list changes.
 */
package cn.rongcloud.im.ui.adapter;

import android.content.Context;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.FriendshipAllBygroupBean;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StringUtils;
import com.taltafen.qredpacket.view.CircularImageView;

import java.util.List;

/**
 * 自定义Expandablelistview适配器
 */
public class FriendListAdapterNew extends BaseExpandableListAdapter {

    private Context context;

    private List<FriendshipAllBygroupBean> list;

    private LruCache mMemoryCache;

    public FriendListAdapterNew(Context context, List<FriendshipAllBygroupBean> list) {
        this.context = context;
        this.list = list;
    }

    class ChildViewHolder{
        TextView title_tv;
        TextView time_tv;
        TextView account_tv;
        /** 联系人头像 */
        CircularImageView photo_img;
    }

    /**
     * Caches the three views of item_friend_group so a recycled group row skips the findViewById
     * lookups; it is stored as the row's tag.
     */
    class GroupViewHolder{
        TextView group_name;
        TextView group_member;
        ImageView arrow_img;
    }

    @Override
    public int getGroupCount() {
        // The list must be non-null, since size() is called on it without a check; an empty list
        // shows no groups.
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's friend list must be non-null; an empty one gives a header with no children.
        return list.get(groupPosition).getFriendlist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getFriendlist().get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so the first child of each group has id 0; this
        // matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A recycled row already carries its holder as a tag, so views are looked up only when a
        // row is first inflated.
        if (convertView ==null) {
            convertView = View.inflate(context, R.layout.item_friend_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.group_name = convertView.findViewById(R.id.group_name);
            groupViewHolder.group_member = convertView.findViewById(R.id.group_member);
            groupViewHolder.arrow_img = convertView.findViewById(R.id.arrow_img);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        FriendshipAllBygroupBean groupInfo = (FriendshipAllBygroupBean) getGroup(groupPosition);

        groupViewHolder.group_name.setText(groupInfo.getGroupName());

        // The count is the friend list's current size, e.g. 3 friends gives "(3)".
        groupViewHolder.group_member.setText("("+groupInfo.getFriendlist().size()+")");

        // The arrow follows the bean's isClose flag, not the isExpanded argument, so code that
        // toggles expansion must keep isClose in step: true shows group_dowm, false shows
        // group_left.
        if (groupInfo.isClose()) {
            groupViewHolder.arrow_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.group_dowm));
        }else{
            groupViewHolder.arrow_img.setImageDrawable(context.getResources().getDrawable(R.mipmap.group_left));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // Every element of a group's friend list must be a Friend, or this cast throws
        // ClassCastException.
        Friend child = (Friend) list.get(groupPosition).getFriendlist().get(childPosition);
        FriendListAdapterNew.ViewHolder holder;
        holder = new FriendListAdapterNew.ViewHolder();
        // A new child row is inflated on each call and convertView is not read, so this holder
        // lives only for the call.
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend_child, parent, false);
        holder.tvTitle = view.findViewById(R.id.friendname);
        holder.mImageView = view.findViewById(R.id.frienduri);
        holder.tvUserId = view.findViewById(R.id.friend_id);

        // The display name is used when the Friend reports one exists; otherwise the plain name is
        // shown.
        if (child.isExitsDisplayName()) {
            holder.tvTitle.setText(child.getDisplayName());
        } else {
            holder.tvTitle.setText(child.getName());
        }
        String portraitUri = SealUserInfoManager.getInstance().getPortraitUri(child);
        ShowImageUtils.showImageViewNormal(context, holder.mImageView, portraitUri);

        // A signature of "hello" is shown as "[hello]"; an empty signature sets empty text.
        if (!StringUtils.isEmpty(child.getSignature())) {
            holder.tvUserId.setText("["+child.getSignature()+"]");
        } else {
            holder.tvUserId.setText("");
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * 子项视图持有者
     */
    static final class ViewHolder {
        /**
         * These three views of item_friend_child are looked up in getChildView and filled from one
         * Friend.
         */
        SelectableRoundedImageView mImageView;
        TextView tvTitle;
        TextView tvUserId;
    }

    /**
     * The new list replaces the held reference, and notifyDataSetChanged makes the list view ask
     * again for group and child counts.
     */
    public void updateListView(List<FriendshipAllBygroupBean> list){
        this.list = list;
        //更新数据集
        notifyDataSetChanged();
    }
}
