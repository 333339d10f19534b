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

import cn.rongcloud.im.SealUserInfoManager;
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
        forgetUser();
        LocalImStore.reset();
        for (Class<?> type : new Class<?>[]{UserCahe.class, AppManager.class, SealUserInfoManager.class,
                BroadcastManager.class, AsyncTaskManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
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
        // nor ButterKnife's click debounce left off by a click whose re-enable never ran
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Backend.reset();
    }

    /**
     * The app's singletons outlive a test in this JVM: forgets the signed-in user (call after a
     * test that signed in, so the next test starts on a fresh device).
     */
    public static void forgetUser() {
        UserCahe.getInstance().setUser(null);
        SealUserInfoManager.getInstance().closeDB();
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
            next = shadowOf(from).getNextStartedActivity();
        }
        return next == null ? null : start(next);
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts of the visible TextViews, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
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
}
