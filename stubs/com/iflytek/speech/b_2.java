/*
 * Stand-in for the iFlytek speech SDK's SpeechUnderstanderListener AIDL interface, under the shrunk
 * name com.iflytek.speech.b_2 that the leftover file com/iflytek/speech/a/a_2.java refers to.
 * A small local replacement with no members, so that file compiles.
 */
package com.iflytek.speech;

import android.os.IInterface;

public interface b_2 extends IInterface {
}
