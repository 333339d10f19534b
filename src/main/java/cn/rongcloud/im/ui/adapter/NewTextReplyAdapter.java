/*
 * Shows a flat list of UserInfo entries, each row with the user's name and portrait. getView
 * reuses a recycled row when it carries a ViewHolder tag, and otherwise inflates item_reply and
 * tags it. Item ids are plain positions.
 */
package cn.rongcloud.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rongcloud.im.utils.Resource;

import com.taltafen.haihai.R;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class NewTextReplyAdapter extends BaseAdapter{
    private List<UserInfo> mUserList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public NewTextReplyAdapter(Context context, List<UserInfo> userList) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mUserList = userList;
    }

    @Override
    public int getCount() {
        // The user list must be non-null. It is held by reference, so changes made by the caller
        // change the count.
        return mUserList.size();
    }

    @Override
    public Object getItem(int i) {
        return mUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Resource resource = new Resource(mUserList.get(position).getPortraitUri());
        /**
         * 判断缓存中是否存在view
         */
        if (null != view && null != view.getTag()) {
            // A recycled row with a tag skips inflation and the view lookups.
            viewHolder =(ViewHolder)view.getTag();
        } else {
            view = mLayoutInflater.inflate(R.layout.item_reply, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.mUserName = view.findViewById(R.id.text1);
            viewHolder.mImageView = view.findViewById(R.id.reply1);
            view.setTag(viewHolder);
        }
        if(null != viewHolder){
            viewHolder.mUserName.setText(mUserList.get(position).getName());
            // The portrait URI must be non-null for every user, as toString() is called on it
            // directly; de_default_portrait is passed as the default image.
            viewHolder.mImageView.setResource(mUserList.get(position).getPortraitUri().toString(), R.drawable.de_default_portrait);
        }
        return view;
    }

    static class ViewHolder{
        /**
         * 用户名
         */
        TextView mUserName;
        /**
         * 用户头像
         */
        AsyncImageView mImageView;
    }
}
