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
        // the app's in-memory user outlives one test's preferences
        com.taltafen.qredpacket.base.UserCahe.getInstance().setUser(null);
        cn.rongcloud.im.SealUserInfoManager.getInstance().closeDB();
        LocalImStore.reset();
        return Backend.reset();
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

    /** Hands the result {@code child} finished with back to {@code from}, which started it for a result. */
    public static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(100);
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
