/*
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView 4.x), which no registry here
 * serves. A small local replacement: one NumberPicker per shown field (year, month, day, hours, minutes,
 * seconds, as chosen by setType) under a cancel/confirm bar, starting at the current date. In dialog mode
 * it shows in a Dialog, otherwise it is laid over the activity's content. Confirming passes the chosen
 * date to onTimeSelect, together with the view given to show(View).
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    private final OnTimeSelectChangeListener timeSelectChangeListener;
    private final boolean isDialog;

    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private Dialog mDialog;
    private View clickView;

    public TimePickerView(Context context, OnTimeSelectListener timeSelectListener,
                          OnTimeSelectChangeListener timeSelectChangeListener, boolean[] type, boolean isDialog) {
        this.context = context;
        this.timeSelectListener = timeSelectListener;
        this.timeSelectChangeListener = timeSelectChangeListener;
        this.isDialog = isDialog;

        Calendar now = Calendar.getInstance();

        rootView = new FrameLayout(context);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!isDialog) {
            rootView.setBackgroundColor(0x60000000);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.timeSelectListener != null) {
                    TimePickerView.this.timeSelectListener.onTimeSelect(getTime(), clickView);
                }
                dismiss();
            }
        });
        View gap = new View(context);
        topBar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topBar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        topBar.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(topBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        yearPicker = addWheel(wheels, shown(type, 0), START_YEAR, END_YEAR, now.get(Calendar.YEAR));
        monthPicker = addWheel(wheels, shown(type, 1), 1, 12, now.get(Calendar.MONTH) + 1);
        dayPicker = addWheel(wheels, shown(type, 2), 1, now.getActualMaximum(Calendar.DAY_OF_MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        hourPicker = addWheel(wheels, shown(type, 3), 0, 23, now.get(Calendar.HOUR_OF_DAY));
        minutePicker = addWheel(wheels, shown(type, 4), 0, 59, now.get(Calendar.MINUTE));
        secondPicker = addWheel(wheels, shown(type, 5), 0, 59, now.get(Calendar.SECOND));

        if (isDialog) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(rootView);
        }
    }

    private static boolean shown(boolean[] type, int index) {
        return type != null && index < type.length && type[index];
    }

    private NumberPicker addWheel(LinearLayout wheels, boolean shown, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(false);
        picker.setVisibility(shown ? View.VISIBLE : View.GONE);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                onWheelChanged();
            }
        });
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    private void onWheelChanged() {
        // Keep the day within the chosen month (28 to 31 days).
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayPicker.getValue() > days) {
            dayPicker.setValue(days);
        }
        dayPicker.setMaxValue(days);
        if (timeSelectChangeListener != null) {
            timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
        return calendar.getTime();
    }

    public void show(View v) {
        clickView = v;
        if (isDialog) {
            mDialog.show();
            return;
        }
        if (rootView.getParent() != null) {
            return;
        }
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("A picker that is not a dialog needs an Activity");
        }
        // The overlay goes into the content view here, while the library by default adds it to the
        // window's decor view itself.
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // The overlay appears and leaves without animation here; the library slides the content in
        // from the bottom and back out.
        decorView.addView(rootView);
    }

    private void dismiss() {
        if (isDialog) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
