/*
 * Backs a sticky-header list of group members where each row shows an avatar, a role badge, a
 * name, a selection checkbox and a mute or unmute action. getView checks each member's user id
 * against silenceInfos to choose the row's action text. Tapping that text posts GroupGagAdd or
 * GroupGagRemove, and a successful call chains into GroupGagMembers, which replaces silenceInfos
 * with the server's list and calls notifyDataSetChanged so the rows redraw. Checkbox taps record
 * ids in map, which getSelectedUser reads back. Headers and the SectionIndexer methods group rows
 * by the first character of the display name, and the indexer reads mSectionIndices and
 * mSectionLetters as parallel arrays.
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

import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.google.gson.JsonArray;
import com.iflytek.speech.Version;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.GroupGagMembersBean;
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
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupMemberSilenceAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private int mAvatarSize;
    private List<GroupMember> mData;
    /**
     * Start position in mData of each section, with index i matching mSectionLetters[i];
     * getSectionForPosition expects these starts in ascending order.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private LayoutInflater mInflater;
    /**
     * Selected members keyed by user id, with the same id as the value; checkbox taps add and
     * remove entries, and getView reads it to restore a recycled row's checked state.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * One year in milliseconds: 1000L*60*60*24*365 = 31,536,000,000. The L on the first factor
     * makes the product a long; as an int it would overflow past 2,147,483,647.
     */
    long silenceTime = 1000L*60*60*24*365;
    /**
     * Members currently muted, matched to rows by comparing getU_zh() with the member's user id.
     * GroupGagMembers replaces the whole list on success, and GroupGagRemove removes a single
     * entry locally.
     */
    List<GroupGagMembersBean> silenceInfos;
    private Context mContext;
    /**
     * Keeps the caller's lists by reference, so later changes to them appear on the next redraw;
     * the request methods cast mContext to Activity for their loading indicator, so it must be
     * one.
     */
    public GroupMemberSilenceAdapter(Context context, List<GroupMember> content, List<GroupGagMembersBean> silenceInfos) {
        this.mData = content;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.silenceInfos = silenceInfos;
    }

    /**
     * Replaces the member list by reference; notifyDataSetChanged then makes the list rebuild each
     * visible row through getView.
     */
    public void setData(List<GroupMember> content) {
        this.mData = content;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled: the first inflation stores the looked-up views in a ViewHolder tag
        // and reuse reads them back, so all per-row state below is set on every call, or a
        // recycled row would keep the previous member's values.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_contact2, parent, false);
            holder.checkBox = convertView.findViewById(R.id.selected_cb);
            holder.headAvatar = convertView.findViewById(R.id.head_icon_iv);
            holder.displayName = convertView.findViewById(io.rong.sight.R.id.name);
            holder.itemLl = convertView.findViewById(R.id.friend_ll);
            holder.sf_tv = convertView.findViewById(R.id.sf_tv);
            holder.status_tv = convertView.findViewById(R.id.status_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final GroupMember userInfo = mData.get(position);
        ShowImageUtils.showImageViewNormal(mContext,holder.headAvatar,userInfo.getPortraitUri().toString());
        // Role "1" shows the member badge, "2" the admin badge and any other value the owner
        // badge; getRole() must not return null here.
        if(mData.get(position).getRole().equals("1")){
            holder.sf_tv.setText("群成员");
            holder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member));
        }else if(mData.get(position).getRole().equals("2")){
            holder.sf_tv.setText("管理员");
            holder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member1));
        }else {
            holder.sf_tv.setText("群主");
            holder.sf_tv.setBackground(mContext.getResources().getDrawable(R.drawable.sf_member2));
        }
        String name = mData.get(position).getDisplayName();
        holder.displayName.setText(name);

        holder.checkBox.setVisibility(View.VISIBLE);
        // The checked state comes from map rather than from the recycled view, so scrolling does
        // not carry a tick from one member to another.
        holder.checkBox.setChecked(map.containsKey(userInfo.getUserId()));
        GroupGagMembersBean    mSilenceInfo= null;
        // The else branch resets the row to the mute state for each entry that doesn't match,
        // while a match sets the unmute state and breaks, so the row ends matched or, with no
        // match, in the default state. Example: entries for B then A and a row for A: B resets the
        // row, A matches and the loop stops, so the text reads unmute. A muted row's checkbox is
        // disabled so it can't be selected.
        if(silenceInfos.size()>0){
            for (GroupGagMembersBean silenceInfo:silenceInfos){
                if(userInfo.getUserId().equals(silenceInfo.getU_zh())){
                    holder.checkBox.setBackgroundResource(R.drawable.already_check);
                    mSilenceInfo = silenceInfo;
                    holder.checkBox.setEnabled(false);
                    holder.status_tv.setText("解除禁言");
                    break;
                }else{
                    holder.checkBox.setBackgroundResource(R.drawable.pictures_select_icon);
                    holder.checkBox.setEnabled(true);
                    holder.status_tv.setText("禁言");
                    mSilenceInfo = null;

                }
            }
        }else{
            // With an empty mute list, every row gets the selectable mute state.
            holder.checkBox.setBackgroundResource(R.drawable.pictures_select_icon);
            holder.checkBox.setEnabled(true);
            holder.status_tv.setText("禁言");
            mSilenceInfo = null;
        }
        // Final copies let the anonymous listeners capture this call's member and mute entry; the
        // listeners are reattached on each call, so a recycled row's taps act on its current
        // member.
        final GroupGagMembersBean finalMSilenceInfo = mSilenceInfo;
        final ViewHolder finalHolder = holder;
        holder.status_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is chosen from the text on screen at tap time: "禁言" (mute) posts
                // GroupGagAdd and anything else posts GroupGagRemove with the entry found above.
                // Both send a one-element id list.
                if(finalHolder.status_tv.getText().equals("禁言")){
                    final ArrayList<String> list = new ArrayList<>();
                    list.add(userInfo.getUserId());
                    GroupGagAdd(userInfo.getGroupId(),list);
                }else{
                    final ArrayList<String> list = new ArrayList<>();
                    list.add(userInfo.getUserId());
                    GroupGagRemove(userInfo.getGroupId(),list, finalMSilenceInfo);
                }
            }
        });
        final String[] uid = {userInfo.getUserId()};
        holder.checkBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state when this listener runs, so checking adds
                // the id and plays the bounce, and unchecking removes the id.
                if (finalHolder.checkBox.isChecked()){
                    map.put(uid[0], userInfo.getUserId());
                    addAnimation(finalHolder.checkBox);
                }
                else
                    map.remove(uid[0]);
            }
        });
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Header ids are the first character's code, so members whose names start with the same
        // character share a header. An empty display name falls under '#'.
        String name = mData.get(position).getDisplayName();
        return name.length() > 0 ? name.charAt(0) : '#';
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        final GroupMember userInfo = mData.get(position);
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);

            // The header is made slightly translucent; setAlpha exists only from API 11, hence the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                convertView.setAlpha(0.85f);
            }
            holder.text = convertView.findViewById(R.id.section_tv);


            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }


        String name = mData.get(position).getDisplayName();
        final int sectionId = getSectionForPosition(position);
        // The label is the pinyin initial of the name, and digits or symbols give "#". Header ids
        // use the raw first character instead, so two names whose first characters differ but
        // share an initial get separate headers with the same label.
        holder.text.setText(getLetter(name));
        if (position == getPositionForSection(sectionId)) {

            holder.text.setText(getLetter(name));
        }

        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Returns the letters array as held, which is null while mSectionLetters is unset.
        return mSectionLetters;
    }

    /**
     * 获取汉字首字母
     *
     * @param str : 汉字或者英文字符串
     * @return 汉字的首字母
     */
    private String getLetter(String str) {

        // Each Chinese token contributes its pinyin and any other token its original text; only
        // the first character of the joined result is kept, upper-cased. Example: "3abc" gives
        // "3", which fails the [A-Z] check below and becomes "#".
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(str);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (token.type == HanziToPinyin.Token.PINYIN) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        // An empty name yields an empty builder, which falls under "#".
        String result = sb.length() > 0 ? sb.toString().substring(0,1).toUpperCase() : "#";

        // Anything outside A–Z after upper-casing, such as a digit, punctuation or a non-Latin
        // letter, falls under "#".
        if (!result.matches("[A-Z]")) {
            result = "#";
        }else{
            result = result.toUpperCase();
        }
        return result;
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
        // Ids are positions, so an id does not follow its member when the list changes.
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // With no sections, every request maps to position 0.
        if (mSectionIndices == null || mSectionIndices.length == 0) {
            return 0;
        }

        // Out-of-range sections are clamped: with 3 sections, section 5 returns the start of
        // section 2 and -1 returns the start of section 0.
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    /**
     * Returns one past the first position of the section whose letter equals the argument, or -1
     * when there is no match or no sections. Example: letters [A,B] starting at [0,4] with "B"
     * give 5.
     */
    public int getSectionForLetter(String letter){
        if(mSectionIndices != null){
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (mSectionLetters[i].equals(letter)) {
                    return mSectionIndices[i] + 1;
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mSectionIndices != null) {
            // Finds the first section that starts after position and answers the one before it.
            // Example: with starts [0,4,9], position 5 stops at i=2 and returns 1, position 12
            // passes every start and returns 2, and a position before the first start returns -1.
            for (int i = 0; i < mSectionIndices.length; i++) {
                if (position < mSectionIndices[i]) {
                    return i - 1;
                }
            }
            return mSectionIndices.length - 1;
        }
        return -1;
    }

    /**
     * Result buffer for getSelectedUser: each call clears and refills this same instance, so a
     * list a caller kept from an earlier call changes too.
     */
    ArrayList<String> list = new ArrayList<>();

    /**
     * 获取选中的用户
     */
    public ArrayList<String> getSelectedUser() {

        list.clear();
        // The order follows HashMap iteration, not selection order or list order.
        for (String key : map.keySet()) {
            list.add(map.get(key));
        }
        return list;
    }

    /**
     * Mutes the given members of groupId. All three requests share this envelope: method is the
     * operation name encrypted by RSAUtil with Url.RSA_KRY, param is the encrypted JSON of the
     * map, reqtime is the current time in milliseconds, and sign is the MD5 of
     * method+param+reqtime+Url.API_KEY in that order, so any change to one part must keep that
     * concatenation in step.
     */
    private void GroupGagAdd(final String groupId, final ArrayList<String> list) {
        final LoadingHelper loadingHelper = new LoadingHelper((Activity) mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String httprsa = RSAUtil.httprsa("GroupGagAdd", Url.RSA_KRY);
        params.addBodyParameter("method", httprsa);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        // Needs a logged-in user in UserCahe, since getUser() is dereferenced directly.
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId);
        map.put("memberIds", list);
        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", httpencrypt);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // If MD5 is unavailable, the stack trace is printed and sign is sent as null.
            sign = Md5.getMD532(httprsa + httpencrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                loadingHelper.reset();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                // Status "1" means success, and then the mute list is reloaded so the newly muted
                // row flips to unmute. On failure, a missing network gives the generic network
                // toast; otherwise the server's message is shown only when it is non-empty.
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null
                        && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(mContext,"群成员禁言成功",Toast.LENGTH_SHORT).show();
                    GroupGagMembers(groupId);
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null
                                && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext,serviceModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
    /**
     * Fetches the group's muted members with the same envelope as GroupGagAdd, adding a version
     * field from Version.getVersionName() and leaving out memberIds.
     */
    private void GroupGagMembers(final String groupId) {
        final LoadingHelper loadingHelper = new LoadingHelper((Activity) mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String httprsa = RSAUtil.httprsa("GroupGagMembers", Url.RSA_KRY);
        params.addBodyParameter("method", httprsa);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("version", Version.getVersionName());
        map.put("gid", groupId);
        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", httpencrypt);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(httprsa + httpencrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                loadingHelper.reset();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null
                        && serviceModel.getStatus().equals("1")) {
                    // data is itself an encrypted string: it is decrypted, parsed as a JSON array
                    // and mapped to GroupGagMembersBean, and the result replaces silenceInfos
                    // before the redraw.
                    JsonArray jsonElements = GsonUtil.fromJsonToObject(EncryptUtil.httpdecrypt( (String)serviceModel.getData()), JsonArray.class);
                    silenceInfos = GsonUtil.JSONArrayToList(jsonElements, GroupGagMembersBean.class);
                    notifyDataSetChanged();
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null
                                && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext,serviceModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Unmutes the given members. finalMSilenceInfo is the entry getView matched for the row;
     * removing it on success flips the row back at once, before the GroupGagMembers reload
     * replaces the whole list.
     */
    private void GroupGagRemove(final String groupId, final ArrayList<String> list, final GroupGagMembersBean finalMSilenceInfo) {
        final LoadingHelper loadingHelper = new LoadingHelper((Activity) mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String httprsa = RSAUtil.httprsa("GroupGagRemove", Url.RSA_KRY);
        params.addBodyParameter("method", httprsa);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId);
        map.put("memberIds", list);
        String httpencrypt = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param", httpencrypt);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            sign = Md5.getMD532(httprsa + httpencrypt + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                loadingHelper.reset();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null
                        && serviceModel.getStatus().equals("1")) {
                    Toast.makeText(mContext,"群成员允许发言成功",Toast.LENGTH_SHORT).show();
                    silenceInfos.remove(finalMSilenceInfo);
                    notifyDataSetChanged();
                    GroupGagMembers(groupId);
                } else {
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                    } else {
                        if (serviceModel != null && serviceModel.getMsg() != null
                                && !serviceModel.getMsg().equals("")) {
                            Toast.makeText(mContext,serviceModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Views looked up once per inflated row and retrieved later through the row's tag.
     */
    private static class ViewHolder {
        CheckBox checkBox;
        SelectableRoundedImageView headAvatar;
        TextView  displayName;
        RelativeLayout itemLl;
        TextView sf_tv;
        TextView status_tv;
    }

    /**
     * Bounces the view by running scaleX and scaleY together through the same 14 keyframes, rising
     * from 0.5 to 1.3 and settling back at 1.0 over 150 ms.
     */
    private void addAnimation(View view) {
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();

        ObjectAnimator anim= ObjectAnimator.ofFloat(view, "scaleX", vaules);
        ObjectAnimator anim2= ObjectAnimator.ofFloat(view, "scaleY", vaules);
        animatorSet.playTogether(anim, anim2);
        animatorSet.setDuration(150L);
        animatorSet.start();
    }
    /**
     * Holds the header's letter view, so recycled headers skip the findViewById lookup.
     */
    private static class HeaderViewHolder {
        TextView text;
    }
}
