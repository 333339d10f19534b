/*
 * Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectChangeListener (Android-PickerView 4.x), which
 * no registry here serves. A small local replacement: called with the date each time a wheel moves.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
