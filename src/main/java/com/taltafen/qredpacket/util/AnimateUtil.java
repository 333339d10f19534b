/*
 * Chooses fade-in or fade-out only from isInAnimation; the gravity argument is never read.
 */
package com.taltafen.qredpacket.util;

/**
 * Enter/exit animation of a popup. The project has no res/anim of its own, so the platform
 * fade animations are used whatever the gravity.
 */
public class AnimateUtil {

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        return isInAnimation ? android.R.anim.fade_in : android.R.anim.fade_out;
    }
}
