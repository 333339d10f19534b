/*
 * Collects a six-digit code in a PopupWindow and mirrors each digit into one of six text boxes.
 * The length of the input string is the only cursor: appending fills the box at that index,
 * deleting clears the last filled box, and the sixth digit submits to the listener and wipes the
 * boxes. Keypad clicks arrive through onClick and are dispatched by view id.
 */
package com.taltafen.qredpacket.view;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltafen.haihai.R;

public class PasswordPopup extends PopupWindow implements View.OnClickListener{

    private String input;
    PasswordListener listener;
    TextView digitBox1;
    TextView digitBox2;
    TextView digitBox3;
    TextView digitBox4;
    TextView digitBox5;
    TextView digitBox6;

    /**
     * 拼接输入数字
     */
    private void appendDigit(String digit) {

        // The current length picks the box. For example, with input "12", length 2 writes into
        // digitBox3 and input becomes three characters. At six or more characters, the default
        // branch ignores the digit.
        switch (input.length()) {
            case 0:
                digitBox1.setText(digit);
                input = input + digit;
                break;
            case 1:
                digitBox2.setText(digit);
                input = input + digit;
                break;
            case 2:
                digitBox3.setText(digit);
                input = input + digit;
                break;
            case 3:
                digitBox4.setText(digit);
                input = input + digit;
                break;
            case 4:
                digitBox5.setText(digit);
                input = input + digit;
                break;
            case 5:
                digitBox6.setText(digit);
                input = input + digit;
                break;
            default:
                break;
        }
        // The code is submitted as soon as the sixth digit lands, without waiting for the done
        // key.
        if (input.length() == 6) {
            submit();
        }
    }


    /**
     * 提交六位密码
     */
    private void submit() {
        // With fewer than six digits nothing happens, so pressing done on partial input is
        // ignored.
        if (input.length()==6) {
            // The constant type 3 is passed on every submit. clear runs after the callback, so the
            // listener gets the full string while the boxes are emptied afterwards.
            listener.onPasswordComplete(3,input);
            clear();
        }
    }

    /**
     * 缩短输入数字
     */
    private void deleteDigit() {
        // An empty input falls through to default, so deleting with nothing entered does nothing.
        switch (input.length()) {
            case 1:
                digitBox1.setText("");
                input = "";
                break;
            case 2:
                digitBox2.setText("");
                input = input.substring(0, 1);
                break;
            case 3:
                digitBox3.setText("");
                input = input.substring(0, 2);
                break;
            case 4:
                digitBox4.setText("");
                input = input.substring(0, 3);
                break;
            case 5:
                digitBox5.setText("");
                input = input.substring(0, 4);
                break;
            case 6:
                digitBox6.setText("");
                input = input.substring(0, 5);
                break;
            default:
                break;
        }
    }

    /**
     * 清空密码
     */
    public void clear() {
        digitBox1.setText("");
        digitBox2.setText("");
        digitBox3.setText("");
        digitBox4.setText("");
        digitBox5.setText("");
        digitBox6.setText("");
        input = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zero:
                appendDigit("0");
                break;
            case R.id.rl_undo:
                deleteDigit();
                break;
            case R.id.ll_do:
                submit();
                break;
            case R.id.iv_close_key:
                dismiss();
                break;
        }
    }

    public interface PasswordListener{
        void onPasswordComplete(int type, String pass);
    }
}
