package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.Md5;

import com.taltafen.qredpacket.util.AppManager;

import cn.rongcloud.im.GroupInfoEngine1;
import cn.rongcloud.im.GroupInfoEngine2;
import cn.rongcloud.im.GroupInfoEngine3;
import cn.rongcloud.im.GroupMemberEngine1;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.UserInfoEngine2;
import cn.rongcloud.im.UserInfoEngine3;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way Android does: the Application from the manifest, the launcher activity
 * from the package manager, then whatever each screen starts.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * A fresh app server on this machine, an empty chat store, and a new app process: Robolectric
     * gives each test a new Application but keeps the statics of the app's singletons.
     */
    public static Backend freshServer() {
        // the app's in-memory user outlives one test's preferences
        com.taltafen.qredpacket.base.UserCahe.getInstance().setUser(null);
        cn.rongcloud.im.SealUserInfoManager.getInstance().closeDB();
        LocalImStore.reset();
        // nor the IM kit's cache of user and group names (group ids start over with each server)
        for (String cache : new String[]{"users", "groups"}) {
            ((java.util.Map<?, ?>) field(io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance(), cache)).clear();
        }
        for (Class<?> type : new Class<?>[]{UserCahe.class, AppManager.class, SealUserInfoManager.class,
                BroadcastManager.class, AsyncTaskManager.class, GroupMemberEngine1.class, GroupInfoEngine1.class,
                GroupInfoEngine2.class, GroupInfoEngine3.class, UserInfoEngine2.class, UserInfoEngine3.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        if (field.get(null) instanceof AsyncTaskManager) {
                            // answers still on their way belong to the earlier test's screens
                            ((AsyncTaskManager) field.get(null)).cancelRequest();
                        }
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        KTApplication.u_zh = "";
        KTApplication.currentmTargetId = "";
        KTApplication.currentmGroupId = "";
        KTApplication.showred = false;
        KTApplication.mUserInfoMap.clear();
        KTApplication.mGroupInfoMap.clear();
        // nor ButterKnife's click debounce left off by a click whose re-enable never ran, nor the
        // FileProvider's paths cached under an earlier test's storage folders
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
            Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        signOut();
        return Backend.reset();
    }

    /** Another phone: nobody signed in on this device (the app's statics outlive a test). */
    public static void signOut() {
        UserCahe.getInstance().setUser(null);
        SealUserInfoManager.getInstance().closeDB();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** An account the server already holds, with its profile done. */
    public static Store.User account(String phone, String pwd, String name, String hhNo) {
        try {
            Store.User user = Backend.start().store.addUser(phone, Md5.getMD516(pwd));
            user.name = name;
            user.hhNo = hhNo;
            return user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** From the start (guide already seen): the screen the splash routes to. */
    public static Activity start() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit()
                .putString(KTConstant.JJDAi_FIRST, KTApplication.getInstance().getVersion()).commit();
        Activity main = launch();
        idle(2500);
        return next(main);
    }

    /** From the start: past the splash to the login screen, then signs in; returns the screen it lands on. */
    public static Activity signIn(String phone, String pwd) {
        Activity login = start();
        ((TextView) login.findViewById(R.id.phone_edit_text)).setText(phone);
        ((TextView) login.findViewById(R.id.pwd_edit_text)).setText(pwd);
        login.findViewById(R.id.login).performClick();
        return next(login);
    }

    /** Waits (up to 10 s) for the screen {@code from} starts, as the server answers. */
    public static Activity next(final Activity from) {
        final Activity[] next = new Activity[1];
        await(() -> (next[0] = follow(from)) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    public static void await(BooleanSupplier condition) {
        // runs what the app posted first (ButterKnife re-enables clicks this way after each @OnClick)
        idle(0);
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no loading dialog shows: the screen has the server's answer. */
    public static void awaitLoaded() {
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Starts the launcher activity of the installed package. */
    public static Activity launch() {
        Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launch);
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that {@code from} started last, or returns null when it started none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // a permission request has no component: the system answers it, no app screen opens
        while (next != null && next.getComponent() == null) {
            // an implicit intent (the chat's rong:// address) opens the app screen that declares it
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (info != null && info.activityInfo != null) {
                next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                break;
            }
            next = shadowOf(from).getNextStartedActivity();
        }
        return next == null ? null : start(next);
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts of the visible TextViews, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under a view (a list row), in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    // ---- chats and money screens (red packets, transfers)

    /** Opens a chat the way the app's lists do (RongIM.start*Chat); returns the chat screen. */
    public static Activity openChat(Activity from, Conversation.ConversationType type, String targetId, String title) {
        if (type == Conversation.ConversationType.GROUP) {
            RongIM.getInstance().startGroupChat(from, targetId, title);
        } else {
            RongIM.getInstance().startPrivateChat(from, targetId, title);
        }
        // the chat is opened by its rong:// address, as the manifest's intent filter resolves it
        Intent intent = shadowOf(from).getNextStartedActivity();
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity chat = start(intent);
        idle(300);
        return chat;
    }

    /** Taps "+" in the chat's input bar, then the plugin with this title. */
    public static void tapPlugin(Activity chat, String title) {
        View root = chat.getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        findText(root, title, shown);
        if (shown.isEmpty()) {
            withText(root, "+").performClick();
        }
        withText(root, title).performClick();
    }

    /** Types the six digits into the pay-password dialog on screen. */
    public static void typePayPassword(String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pay_pwd_edit)).setText(pwd);
    }

    /** Signs out as the app's logout does (KTBaseActivity.GoLogin), then signs in as another account. */
    public static Activity switchUser(Activity current, String phone, String pwd) {
        ((KTBaseActivity) current).GoLogin();
        Activity login = follow(current);
        ((TextView) login.findViewById(R.id.phone_edit_text)).setText(phone);
        ((TextView) login.findViewById(R.id.pwd_edit_text)).setText(pwd);
        login.findViewById(R.id.login).performClick();
        return next(login);
    }

    /** Hands the result {@code from} finished with back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(100);
    }

    /** The last visible view under root showing exactly this text. */
    public static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        findText(root, text, found);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        return found.get(found.size() - 1);
    }

    private static void findText(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findText(group.getChildAt(i), text, found);
            }
        }
    }

    /** From home: the contacts tab, my groups (the group page), then the named group's chat. */
    public static Activity groupChat(Activity home, String groupName) {
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        idle(100);
        home.findViewById(R.id.my_group_layout).performClick();
        Activity list = follow(home);
        // groups I created, then groups I joined
        final android.widget.ListView[] lists = {list.findViewById(R.id.l_groupMy_listview), list.findViewById(R.id.l_groupAll_listview)};
        final int[] found = {-1, -1};
        await(() -> {
            for (int l = 0; l < lists.length; l++) {
                for (int i = 0; lists[l].getAdapter() != null && i < lists[l].getAdapter().getCount(); i++) {
                    Object item = lists[l].getAdapter().getItem(i);
                    String name = item instanceof com.taltafen.qredpacket.Mode.LgroupMy
                            ? ((com.taltafen.qredpacket.Mode.LgroupMy) item).getG_name()
                            : ((com.taltafen.qredpacket.Mode.LgroupAll) item).getG_name();
                    if (groupName.equals(name)) {
                        found[0] = l;
                        found[1] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        lists[found[0]].performItemClick(null, found[1], found[1]);
        return next(list);
    }

    /** In a group chat: the header's group menu, then its item (0 settings ... 4 invite friends). */
    public static Activity groupMenu(Activity chat, int item) {
        chat.findViewById(R.id.text_right).performClick();
        idle(100);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle(100);
        return follow(chat);
    }

    static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen {@code child} (started for a result) closed: its result reaches {@code parent}. */
    public static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(100);
    }

    /** Taps the first view under root showing this text. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A list row swiped open to the left (its SwipeLayoutConv shows the buttons under it). */
    public static View swipeOpen(android.widget.ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 720, row.getMeasuredHeight());
        long now = android.os.SystemClock.uptimeMillis();
        float y = row.getMeasuredHeight() / 2f;
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 600, y, 0));
        for (int x = 580; x >= 100; x -= 40) {
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 600 - x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 600, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        idle(100);
        return row;
    }

    /** A screen's private field (a popup it shows, which no view of the screen holds). */
    public static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view of the dialog shown last. */
    public static void clickInDialog(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle(100);
    }

    /** The visible texts inside one view (a list row). */
    public static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }
}
