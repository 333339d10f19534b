/*
 * Keeps the logged-in User in memory and mirrors it field by field into the kt_head preference
 * file. getUser loads lazily from preferences on first use and treats an empty stored id as no
 * user. setUser writes every field, or blanks every field for null, then replaces the in-memory
 * copy. A single shared instance serves the whole process.
 */
package com.taltafen.qredpacket.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.util.StringUtils;

public class UserCahe {
    private static final String KT_USER = "QQ_USER";

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static volatile UserCahe sInstance;
    /**
     * In-memory copy; null means it has not been loaded yet or the user was cleared.
     */
    private User user;

    private UserCahe() {
    }

    public synchronized static UserCahe getInstance() {
        if (sInstance == null) {
            sInstance = new UserCahe();
        }
        return sInstance;
    }

    public User getUser() {

        // Preferences are read only while the cached user is null; once it is loaded, later calls
        // return the same object until setUser replaces it.
        if (user == null) {
            SharedPreferences mSharedPreferences = KTApplication.getInstance().getSharedPreferences(KTConstant.kt_head, Context.MODE_PRIVATE);
            String cache = mSharedPreferences.getString("QQ_USERid", "");
            // An empty or missing id means there is no user, so null is returned and nothing is
            // cached; the next call reads the preferences again.
            if (StringUtils.isEmpty(cache)) {
                return null;
            } else {
                user = new User();
                user.setU_id(mSharedPreferences.getString("QQ_USERid", ""));
                user.setU_headimgurl(mSharedPreferences.getString("QQ_USERu_headimgurl", ""));
                user.setU_name(mSharedPreferences.getString("QQ_USERu_name", ""));
                user.setU_level(mSharedPreferences.getString("QQ_USERu_level", ""));
                user.setMoneyAll(mSharedPreferences.getString("QQ_USERmoneyAll", ""));
                user.setMoneyLeft(mSharedPreferences.getString("QQ_USERmoneyLeft", ""));
                user.setRealAuth(mSharedPreferences.getString("QQ_USERrealAuth", ""));
                user.setToken(mSharedPreferences.getString("QQ_USERtoken", ""));
                user.setU_sj(mSharedPreferences.getString("QQ_USERu_sj", ""));
                user.setIdCardNum(mSharedPreferences.getString("QQ_USERIdCardNum", ""));
                user.setHhNo(mSharedPreferences.getString("QQ_USERhhNo", ""));
                return user;
            }

        }
        return user;
    }

    /**
     * Preferences and memory change together; with null, all eleven fields become empty strings,
     * so a later getUser returns null.
     */
    public void setUser(User user) {
        SharedPreferences mSharedPreferences = KTApplication.getInstance().getSharedPreferences(KTConstant.kt_head, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (user != null) {
            editor.putString("QQ_USERid", user.getU_id());
            editor.putString("QQ_USERu_headimgurl", user.getU_headimgurl());
            editor.putString("QQ_USERu_name", user.getU_name());
            editor.putString("QQ_USERu_level", user.getU_level());
            editor.putString("QQ_USERmoneyAll", user.getMoneyAll());
            editor.putString("QQ_USERmoneyLeft", user.getMoneyLeft());
            editor.putString("QQ_USERrealAuth", user.getRealAuth());
            editor.putString("QQ_USERtoken", user.getToken());
            editor.putString("QQ_USERu_sj", user.getU_sj());
            editor.putString("QQ_USERIdCardNum", user.getIdCardNum());
            editor.putString("QQ_USERhhNo", user.getHhNo());
        } else {
            editor.putString("QQ_USERid", "");
            editor.putString("QQ_USERu_headimgurl", "");
            editor.putString("QQ_USERu_name", "");
            editor.putString("QQ_USERu_level", "");
            editor.putString("QQ_USERmoneyAll", "");
            editor.putString("QQ_USERmoneyLeft", "");
            editor.putString("QQ_USERrealAuth", "");
            editor.putString("QQ_USERtoken", "");
            editor.putString("QQ_USERu_sj", "");
            editor.putString("QQ_USERIdCardNum", "");
            editor.putString("QQ_USERhhNo", "");
        }
        // commit writes synchronously on the calling thread before the in-memory copy is replaced.
        editor.commit();
        this.user = user;
    }
}
