/*
 * Checks for blank strings, finds the positions of a substring, and shrinks the unit text after a
 * leading number.
 */
package com.taltafen.qredpacket.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * true for null, "" and whitespace only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Start positions of every (non-overlapping) occurrence of key in text, in order.
     */
    public static List<Integer> getIndex(String text, String key) {
        List<Integer> list = new ArrayList<Integer>();
        if (text == null || key == null || key.length() == 0) {
            return list;
        }
        int index = text.indexOf(key);
        while (index >= 0) {
            list.add(index);
            // The search resumes after the whole match, so the matches never overlap: "aaaa" with
            // key "aa" gives [0, 2].
            index = text.indexOf(key, index + key.length());
        }
        return list;
    }

    /**
     * Shows an amount text such as "12.50元" with the unit after the number at half size.
     */
    public static void UpdataTextSize(TextView textView) {
        String text = textView.getText().toString();
        int end = 0;
        // Stops at the first character that is not a digit, point or minus; "12.50元" gives end 5.
        while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.' || text.charAt(end) == '-')) {
            end++;
        }
        // Text with no leading number, or with nothing after the number such as "-3.2", is left
        // untouched.
        if (end == 0 || end == text.length()) {
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(0.5f), end, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
