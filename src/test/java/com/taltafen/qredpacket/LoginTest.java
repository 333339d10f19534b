/*
 * Signs in through the UI against a fresh backend holding one account. It checks that HomeActivity
 * opens, the success toast shows, and no password is left in the "config" preferences.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signing in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() {
        AppRun.freshServer();
        AppRun.account("13800000001", "secret1", "Alice", "alice01");
    }

    @Test
    public void phoneAndPasswordReachHome() {
        Activity home = AppRun.signIn("13800000001", "secret1");
        assertTrue(home instanceof HomeActivity);
        AppRun.awaitToast("登陆成功");
        // the password is not kept on the phone
        assertEquals("", home.getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginpassword", ""));
    }
}
