/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.IRongCallback): callbacks of sendMessage.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {

        /** The message has been stored locally (it has its id and time). */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
