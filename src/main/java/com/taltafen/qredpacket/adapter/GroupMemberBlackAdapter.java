/*
 * Shows a group's blacklisted members as rows with avatar, name, number, a selection checkbox and
 * a remove button, grouped under letter headers for a sticky-header list. Tapping remove opens a
 * confirmation dialog, and its OK posts an encrypted, signed request for that one member; a reply
 * with status "1" drops the row from mData and redraws. Checkbox clicks write into map, which
 * getSelectedUser copies out on demand. Header ids and labels come from the first pinyin letter of
 * each name, while the section lookups read mSectionIndices and mSectionLetters, which are
 * expected to be index-aligned.
 */
package com.taltafen.qredpacket.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupGagAddBean;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.pinyin.HanziToPinyin;
import com.taltafen.qredpacket.view.ConfirmDialog3;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class GroupMemberBlackAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Selected members keyed and valued by U_zh, so selecting the same member twice keeps one
     * entry; getView reads it to restore check state on recycled rows.
     */
    private Map<String, String> map = new HashMap<>();
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    /**
     * Reused by getSelectedUser, so a list returned earlier is cleared and refilled by the next
     * call.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Held by reference from the constructor and setData, so a successful removal also removes the
     * item from the caller's list.
     */
    private List<GroupGagAddBean> mData;
    public GroupMemberBlackAdapter(Context context,List<GroupGagAddBean> data) {
        mData=data;

        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Runs asynchronously and reports through toasts; mContext must be an Activity because of the
     * cast for the loading helper.
     */
    private void GroupBlackRemove(String groupId, ArrayList<String> list, final GroupGagAddBean userInfo) {
        final LoadingHelper loadingHelper = new LoadingHelper((Activity) mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String sign;
        // The RSA-encrypted method name is sent as a body field and also feeds the signature
        // below.
        String method = RSAUtil.httprsa("GroupBlackRemove", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("device", "2");
        map1.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map1.put("token", UserCahe.getInstance().getUser().getToken());
        map1.put("gid", groupId);
        map1.put("memberIds", list);
        // Parameters become JSON and are then encrypted; memberIds goes in as the whole list.
        String prm = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map1));
        params.addBodyParameter("param", prm);
        String reqTime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqTime);
        sign = null;
        try {
            // Signature is MD5 over method, encrypted param, request time and API key concatenated
            // in exactly this order; changing any of the four values without re-signing would
            // mismatch.
            sign = Md5.getMD532(method + prm + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, sign stays null and the request is still posted.
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Reset runs before parsing, so the indicator closes whatever the reply holds.
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);

                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(mContext, "此用户已被移除黑名单", Toast.LENGTH_SHORT).show();
                    // Removes by object, not position, so the member captured at click time goes
                    // even if rows shifted while the request ran.
                    mData.remove(userInfo);
                    notifyDataSetChanged();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                    Toast.makeText(mContext, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Uses the application context from xUtils rather than mContext.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

        });
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        SelectableRoundedImageView headAvatar;
        TextView displayName;
        CheckBox checkBox;
        RelativeLayout itemLl;
        TextView sf_tv,status_tv,ylh_tv;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contact3, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.selected_cb);
            holder.headAvatar = convertView.findViewById(R.id.head_icon_iv);
            holder.displayName = convertView.findViewById(io.rong.sight.R.id.name);
            holder.itemLl=convertView.findViewById(R.id.friend_ll);
            holder.sf_tv=convertView.findViewById(R.id.sf_tv);
            holder.status_tv=convertView.findViewById(R.id.status_tv);
            holder.ylh_tv=convertView.findViewById(R.id.ylh_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click listeners below act on this row's member even after the
        // view is rebound.
        final GroupGagAddBean userInfo = mData.get(position);
        ShowImageUtils.showImageViewNormal(mContext, holder.headAvatar, userInfo.getPortraitUri().toString());
        String name = mData.get(position).getU_name();

        holder.displayName.setText(name);

            holder.checkBox.setVisibility(View.VISIBLE);
    holder.checkBox.setEnabled(true);
        // Check state comes from map, not from the recycled view, so it stays correct when
        // scrolling.
        holder.checkBox.setChecked(map.containsKey(userInfo.getU_zh()));


        holder.status_tv.setText("移除");
        holder.ylh_tv.setText(mData.get(position).getHhNo());
            holder.status_tv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ConfirmDialog3.Builder builder1 = new ConfirmDialog3.Builder(
                            mContext);
                    builder1.setOkListener(new ConfirmDialog3.OkListener() {

                        @Override
                        public void ok() {
                            // A fresh local list of one id, separate from the field list used by
                            // getSelectedUser.
                            ArrayList<String> list = new ArrayList<>();
                            list.add(userInfo.getU_zh());
                            GroupBlackRemove(userInfo.getGid(), list,userInfo);
                        }
                    });
                    builder1.setCancelListener(new ConfirmDialog3.CancelListener() {

                        @Override
                        public void cancel() {

                        }
                    });
                    builder1.create("是否移除黑名单").show();
                }
            });

        // Single-element array so the anonymous listener can read the id.
        final String[] uid = {userInfo.getU_zh()};
       final ViewHolder holderRef=holder;
        holder.checkBox.setOnClickListener(new android.view.View.OnClickListener() {



            public void onClick(View v) {
                // The click has already toggled the box, so isChecked gives the new state: checked
                // adds and animates, unchecked removes.
                if (holderRef.checkBox.isChecked()) {
                    map.put(uid[0], userInfo.getU_zh());
                    addAnimation(holderRef.checkBox);
                } else {
                    map.remove(uid[0]);
                }
            }
        });

        return convertView;
    }

    //   添加动画
    private void addAnimation(View view) {
        // Fourteen scale keyframes spread over 150 ms: the box grows from half size to 1.3 and
        // settles back to 1.0.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150L);
        set.start();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        GroupGagAddBean user = mData.get(position);


        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            // setAlpha exists only from API 11, so older devices get an opaque header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                convertView.setAlpha(0.85f);
            }
            holder.text = convertView.findViewById(R.id.section_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerText = mData.get(position).getU_name();
        int section = getSectionForPosition(position);

        // Label is set for every position; the later check at the section's start writes the same
        // letter.
        holder.text.setText(getLetter(headerText));


        int headerPosition = getPositionForSection(section);
        if (position == headerPosition) {
            holder.text.setText(getLetter(headerText));
        }
        return convertView;
    }

    /**
     * Clamps the section into range; with indices {0, 4, 9}, section 5 gives 9 and section -1
     * gives 0. Empty or null indices give 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    /**
     * Returns the matching section's start index plus one, or -1 if no letter matches or the
     * indices are null.
     */
    public int getSectionForLetter(String letter) {
        if (mSectionIndices != null) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (mSectionLetters[i].equals(letter)) {
                    return mSectionIndices[i] + 1;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mSectionIndices != null) {
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (position < mSectionIndices[i]) {
                    return i - 1;
                }
            }
            return mSectionIndices.length - 1;
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    private static class HeaderViewHolder {
        TextView text;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the initial, so rows sharing an initial share one
        // header; "A" gives 65 and "#" gives 35.
        return getLetter(mData.get(position).getU_name()).charAt(0);
    }


    /**
     * Converts the name token by token, using pinyin for converted Chinese characters and the
     * source text otherwise, then takes the first character uppercased; anything outside A to Z
     * becomes "#". For example, "bob" gives "B", "3abc" gives "#", and an empty result gives "#".
     */
    private String getLetter(String name) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
        StringBuilder stringBuilder = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                // type 2: token converted to pinyin
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    stringBuilder.append(token.target);
                } else {
                    stringBuilder.append(token.source);
                }
            }
        }
        String letter = stringBuilder.length() > 0 ? stringBuilder.toString().substring(0, 1).toUpperCase() : "#";
        if (letter.matches("[A-Z]")) {
            return letter.toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * Copies the values of map into the shared list; order follows HashMap iteration, not list
     * order.
     */
    public ArrayList<String> getSelectedUser() {
        list.clear();
        Iterator it = map.keySet().iterator();
        String key;
        while (it.hasNext()) {
            key = it.next().toString();
            list.add(map.get(key));
        }
        return list;
    }

    public void setData(List<GroupGagAddBean> data) {

        // Selections in map are kept across data swaps, so a member still present stays checked.
        mData = data;

        notifyDataSetChanged();
    }
}
