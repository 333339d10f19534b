/*
 * Validates each edit of an amount field by building the text as it would look after the edit and
 * testing that whole text. Returning null keeps the edit, and returning "" rejects it.
 */
package com.taltafen.qredpacket.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Amount input: digits and one point, at most 2 decimals, no leading zeros, at most MAX_VALUE.
 */
public class CashierInputFilter implements InputFilter {
    private static final int MAX_VALUE = Integer.MAX_VALUE;
    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";
    private static final String ZERO = "0";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.subSequence(start, end).toString();
        String destText = dest.toString();
        // deleting
        if (sourceText.length() == 0) {
            // An empty source means characters are being removed; deletions are always accepted
            // without checks.
            return null;
        }
        for (int i = 0; i < sourceText.length(); i++) {
            char c = sourceText.charAt(i);
            if (!Character.isDigit(c) && c != '.') {
                return "";
            }
        }
        // The would-be text: with dest "12.5" and "6" typed at the end, the result is "12.56",
        // which passes, and then "7" would give "12.567", which is rejected for three decimals.
        String result = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        int point = result.indexOf(POINTER);
        if (point >= 0) {
            if (result.indexOf(POINTER, point + 1) >= 0) {
                return "";
            }
            // A leading point such as ".5" is rejected; the user must type "0.5".
            if (point == 0) {
                return "";
            }
            if (result.length() - point - 1 > POINTER_LENGTH) {
                return "";
            }
        }
        String integer = point >= 0 ? result.substring(0, point) : result;
        // "05" is rejected, while "0" and "0.5" pass, because only the part before the point is
        // checked.
        if (integer.length() > 1 && integer.startsWith(ZERO)) {
            return "";
        }
        try {
            // "12." parses as 12.0, so a trailing point is allowed while typing.
            if (Double.parseDouble(result) > MAX_VALUE) {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return null;
    }
}
