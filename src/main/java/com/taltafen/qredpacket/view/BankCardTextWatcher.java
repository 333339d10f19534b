/*
 * Formats an EditText's contents into groups of four characters separated by spaces as the user
 * types. beforeTextChanged counts the spaces already present, onTextChanged copies the new text
 * and decides whether to format, and afterTextChanged strips and re-inserts the spaces, then
 * places the cursor. The digits buffer and spaceCount carry state between the three callbacks of a
 * single edit.
 */
package com.taltafen.qredpacket.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class BankCardTextWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength = 26;
    private int lastLength = 0;
    private boolean needFormat = false;
    private int spaceCount = 0;
    private StringBuffer digits = new StringBuffer();

    /**
     * Registers itself on the field, so constructing the watcher is enough; length caps the cursor
     * position after formatting.
     */
    public BankCardTextWatcher(EditText editText,int length) {
        this.editText = editText;
        this.maxLength=length;
        editText.addTextChangedListener(this);
    }

    public static void attach(EditText editText){
        new BankCardTextWatcher(editText,26);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastLength = s.length();

        if(digits.length() > 0){
            digits.delete(0, digits.length());
        }
        spaceCount = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spaceCount++;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        digits.append(s.toString());
        // The toggle also stops recursion: setText in afterTextChanged re-enters here with
        // needFormat still true, so it flips to false and the nested afterTextChanged does
        // nothing.
        if (length != lastLength && length > 3 && !needFormat) {
            needFormat = true;
        } else {
            needFormat = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (needFormat) {
            //记录光标位置
            int index = editText.getSelectionEnd();
            //去掉字符串中的空格
            for (int i = 0; i < digits.length(); i++) {
                if (digits.charAt(i) == ' ') {
                    digits.deleteCharAt(i);
                    i--;
                }
            }
            int newSpaceCount = 0;
            for (int i = 0; i < digits.length(); i++) {
                // These positions are checked against the growing buffer, which gives groups of
                // four: "123456789" gets a space at 4 and then at 9, giving "1234 5678 9".
                if (i== 4 || i == 9 || i == 14|| i == 19|| i==24) {
                    digits.insert(i, ' ');
                    newSpaceCount++;
                }
            }
            // Moves the cursor past any added spaces, e.g. typing a fifth digit after "1234" turns
            // cursor 5 into 6 in "1234 5".
            if (newSpaceCount > spaceCount) {
                index += (newSpaceCount - spaceCount);
            }

            char[] tempChar = new char[digits.length()];
            digits.getChars(0, digits.length(), tempChar, 0);
            String str = digits.toString();

            if (index > str.length()) {
                index = str.length();
            } else if (index < 0) {
                index = 0;
            }
            editText.setText(str);
            Editable etable = editText.getText();
            Selection.setSelection(etable, index >= maxLength ? maxLength : index);

            needFormat = false;
        }
    }
}
