/*
 * Callback that the base activity runs when its right header text is tapped.
 */
package com.taltafen.qredpacket.b;

/**
 * Actionbar右边事件监听
 *
 */
public interface HeadRightClickListener {


    void doResult();


}
