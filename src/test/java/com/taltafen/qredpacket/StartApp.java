/*
 * Launches the app the way a user would, follows every screen it opens on its own, then prints the
 * last screen's class and its visible texts. On a first run the guide is paged to its end and its
 * last page clicked. After that, follow is called again after each 1000 ms idle until no further
 * screen starts. The run asserts nothing and only produces this printout.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltafen.haihai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app from its launcher under Robolectric, lets the splash
 * route, and prints which screen shows and its visible texts. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = AppRun.launch();
        AppRun.idle(2500);
        ViewPager guide = screen.findViewById(R.id.main_viewpager);
        if (guide != null && guide.getVisibility() == View.VISIBLE) {
            // first run: the guide shows; a tap on its last page goes on, as a user would
            System.out.println("Screen: " + screen.getClass().getName() + " (first-run guide, " + guide.getAdapter().getCount() + " pages)");
            // The last page's view takes the click that leaves the guide, so the pager is moved
            // there first.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            AppRun.idle(100);
            ((View) ((MainActivity.GuidePagerAdapter) guide.getAdapter()).views.get(guide.getAdapter().getCount() - 1)).performClick();
        }
        Activity next = AppRun.follow(screen);
        while (next != null) {
            screen = next;
            AppRun.idle(1000);
            next = AppRun.follow(screen);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + AppRun.texts(screen));
    }
}
