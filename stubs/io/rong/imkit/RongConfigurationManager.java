/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.RongConfigurationManager): the SDK would wrap
 * the context with its language setting; the stand-in keeps the app's own configuration.
 */
package io.rong.imkit;

import android.content.Context;

public class RongConfigurationManager {

    private static final RongConfigurationManager INSTANCE = new RongConfigurationManager();

    public static RongConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Context getConfigurationContext(Context context) {
        return context;
    }
}
