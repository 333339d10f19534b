package com.taltafen.qredpacket;

import android.app.Activity;
import android.widget.TextView;

import com.taltafen.backend.Backend;
import com.taltafen.backend.Store;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.util.Md5;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J92-J99: the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    Backend server;
    Store.User alice;

    @Before
    public void server() throws Exception {
        server = AppRun.freshServer();
        alice = AppRun.account("13800000001", "secret1", "Alice", "alice01");
        alice.realName = "张三";
        alice.idCard = "110101199001011234";
        alice.payPwd = Md5.getMD516("123456");
        alice.balance = new BigDecimal("500");
    }

    /** From the start to my wallet: the me tab, then the account row. */
    Activity wallet() {
        final Activity home = AppRun.signIn("13800000001", "secret1");
        home.findViewById(R.id.actionbar_me_layout).performClick();
        AppRun.await(() -> AppRun.texts(home).contains("已认证"));
        home.findViewById(R.id.account_layout).performClick();
        final Activity wallet = AppRun.next(home);
        AppRun.await(() -> ((TextView) wallet.findViewById(R.id.amount_tv)).getText().length() > 0);
        return wallet;
    }

    @Test
    public void walletShowsBalance() {
        Activity wallet = wallet();
        assertTrue(wallet instanceof AccountActivity);
        assertEquals("500", ((TextView) wallet.findViewById(R.id.amount_tv)).getText().toString());
    }
}
