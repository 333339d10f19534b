/*
 * Adds no behaviour of its own: the three constructors forward their arguments unchanged to the
 * superclass, covering creation in code, XML inflation, and inflation with a default style.
 */
package cn.rongcloud.im.server.pinyin;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The A-Z index bar of the friend list; the same view as the app's
 * com.taltafen.qredpacket.util.sidebar.SideBar.
 */
public class SideBar extends com.taltafen.qredpacket.util.sidebar.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
