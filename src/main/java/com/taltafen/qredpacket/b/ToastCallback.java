/*
 * Callback taking one untyped object, handed to the delayed success and failure dialogs.
 */
package com.taltafen.qredpacket.b;

public interface ToastCallback {

    void onResult(Object object);

}
