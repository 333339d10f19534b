package com.taltafen.qredpacket.util.swipeback.app;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen (through KTBaseActivity). The swipe-to-go-back gesture is not built in:
 * no screen calls a member of its own, so this is the support FragmentActivity.
 */
public class SwipeBackActivity extends FragmentActivity {
}
