/*
 * Checks how MainActivity routes at launch, depending on the saved version preference. With
 * nothing saved, the three-page guide shows, and a click on its last page starts LoginActivity and
 * finishes MainActivity. With the current version saved, the guide stays hidden and login follows
 * directly. Each test waits 2500 ms after launch for the routing to happen.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start, the first-run guide and the routing to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        // no user left signed in by an earlier test
        AppRun.freshServer();
    }

    @Test
    public void freshInstallShowsTheGuideAndItsLastPageOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof KTApplication);
        MainActivity main = (MainActivity) AppRun.launch();
        AppRun.idle(2500);

        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        MainActivity.GuidePagerAdapter guide = (MainActivity.GuidePagerAdapter) pager.getAdapter();
        assertEquals(3, guide.getCount());
        // Pages to index 2, the last of the three, before clicking its view from the adapter's
        // views list.
        pager.setCurrentItem(2, false);
        AppRun.idle(100);
        ((View) guide.views.get(2)).performClick();

        Activity next = AppRun.follow(main);
        assertTrue(next instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void savedVersionWithoutUserGoesStraightToLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // Saving the running version under the JJDAi_FIRST key, in the file of the same name,
        // marks the guide as already seen.
        app.getSharedPreferences(KTConstant.JJDAi_FIRST, Context.MODE_PRIVATE).edit()
                .putString(KTConstant.JJDAi_FIRST, KTApplication.getInstance().getVersion()).commit();
        MainActivity main = (MainActivity) AppRun.launch();
        AppRun.idle(2500);

        assertEquals(View.GONE, main.findViewById(R.id.main_viewpager).getVisibility());
        assertTrue(AppRun.follow(main) instanceof LoginActivity);
    }
}
