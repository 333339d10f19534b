/*
 * Runs once per process. onCreate stores the instance and then starts xUtils, ActiveAndroid and
 * SealAppContext in that order. The public static fields hold chat state that screens read and
 * write directly, such as the open conversation, the @ selections, the card caches and the
 * messages waiting to be forwarded. That state lives as long as the process, so a screen must
 * clear what it no longer needs.
 */
package com.taltafen.qredpacket.base;

import android.app.Application;
import android.content.pm.PackageInfo;

import cn.rongcloud.im.App;
import cn.rongcloud.im.SealAppContext;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;

import com.activeandroid.ActiveAndroid;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.model.UIMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * The application: starts xUtils, the local database and the IM glue once, and holds the chat
 * state that several screens share.
 */
public class KTApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static KTApplication instance;

    // 注册成功后带回登录页的账号
    public static String u_zh = "";
    // 当前打开的会话
    public static String currentmTargetId = "";
    public static String currentmGroupId = "";
    public static boolean showred;
    public static int IsFindFirst;
    // @ 成员
    public static boolean mAtAll;
    /**
     * These lists are shared by reference, so every screen sees the same contents until some code
     * clears them.
     */
    public static List<GroupMember> mAtList = new ArrayList<>();
    public static List<GroupMember> forDel = new ArrayList<>();
    public static List<GroupMember> mSearchAtMember = new ArrayList<>();
    // 名片消息缓存，键为 id 的 hashCode
    public static Map<Integer, Groups> mGroupInfoMap = new HashMap<>();
    public static Map<Integer, Friend> mUserInfoMap = new HashMap<>();
    // 待转发的消息
    public static List<UIMessage> forwardMsg = new ArrayList<>();

    private boolean runForeground;

    public static KTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before the setup calls, so anything they reach can already use
        // getInstance.
        instance = this;
        x.Ext.init(this);
        ActiveAndroid.initialize(this);
        SealAppContext.init(this);
    }

    /**
     * 获取应用程序版本号
     */
    public String getVersion() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setRunForeground(boolean runForeground) {
        this.runForeground = runForeground;
    }

    /**
     * This delegates to App.getOptions, so image display settings come from one place.
     */
    public static DisplayImageOptions getOptions() {
        return App.getOptions();
    }
}
