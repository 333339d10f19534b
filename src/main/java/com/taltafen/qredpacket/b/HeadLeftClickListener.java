/*
 * Callback that the base activity's left header click runs before the activity finishes.
 */
package com.taltafen.qredpacket.b;

/**
 * Actionbar左边事件监听
 *
 */
public interface HeadLeftClickListener {

    void onClick();


}
