package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.util.Md5;

import io.rong.imlib.LocalImStore;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /** A fresh app server on this machine and an empty chat store. */
    public static Backend freshServer() {
        LocalImStore.reset();
        // singletons that keep the Context (and user) of an earlier test's app
        for (String name : new String[]{"cn.rongcloud.im.GroupMemberEngine1", "cn.rongcloud.im.GroupInfoEngine1",
                "cn.rongcloud.im.GroupInfoEngine2", "cn.rongcloud.im.GroupInfoEngine3", "cn.rongcloud.im.UserInfoEngine2",
                "cn.rongcloud.im.UserInfoEngine3", "cn.rongcloud.im.server.network.async.AsyncTaskManager",
                "cn.rongcloud.im.server.broadcast.BroadcastManager"}) {
            try {
                java.lang.reflect.Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                if (instance.get(null) instanceof cn.rongcloud.im.server.network.async.AsyncTaskManager) {
                    // answers still on their way belong to the earlier test's screens
                    ((cn.rongcloud.im.server.network.async.AsyncTaskManager) instance.get(null)).cancelRequest();
                }
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        signOut();
        return Backend.reset();
    }

    /** Another phone: nobody signed in on this device (the app's statics outlive a test). */
    public static void signOut() {
        com.taltafen.qredpacket.base.UserCahe.getInstance().setUser(null);
        cn.rongcloud.im.SealUserInfoManager.getInstance().closeDB();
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

    /** From the start: past the splash to the login screen, then signs in; returns the screen it lands on. */
    public static Activity signIn(String phone, String pwd) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit()
                .putString(KTConstant.JJDAi_FIRST, KTApplication.getInstance().getVersion()).commit();
        Activity main = launch();
        idle(2500);
        Activity login = follow(main);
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

    /** From home: the contacts tab, my groups, then the named group's chat. */
    public static Activity groupChat(Activity home, String groupName) {
        home.findViewById(R.id.actionbar_contact_layout).performClick();
        idle(100);
        home.findViewById(R.id.my_group_layout).performClick();
        Activity list = follow(home);
        final android.widget.ListView view = findList(list.getWindow().getDecorView());
        final int[] position = {-1};
        await(() -> {
            for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
                if (groupName.equals(view.getAdapter().getItem(i))) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        view.performItemClick(null, position[0], position[0]);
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
}
