/*
 * Stand-in for the RongCloud IM SDK (io.rong.push.RongPushClient): only its conversation types
 * (as named in a push) are used.
 */
package io.rong.push;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE,
        DISCUSSION,
        GROUP,
        CHATROOM,
        CUSTOMER_SERVICE,
        SYSTEM,
        APP_PUBLIC_SERVICE,
        PUBLIC_SERVICE
    }
}
