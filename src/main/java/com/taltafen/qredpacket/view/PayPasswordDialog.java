/*
 * The Builder inflates pay_password_dialog into a PayPasswordDialog with theme DialogStyle_Pay. It
 * fills in the title, amount and balance, makes the close icon dismiss the sheet, and watches the
 * password field. That watcher is the only path to the callback, which runs from inside
 * afterTextChanged.
 */
package com.taltafen.qredpacket.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltafen.haihai.R;

/**
 * Six-digit pay-password sheet showing the amount, the balance and a title. Once six digits are
 * typed the callback gets type 3 and the password, and the field is cleared; the dialog stays open
 * until the caller dismisses it.
 */
public class PayPasswordDialog extends Dialog {

    public PayPasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * onResult is the callback; implementers written against the older name override
     * onPasswordConfirmed instead, which onResult forwards to by default.
     */
    public interface PayCallback {
        /**
         * Callers always call onResult. If an implementer overrides neither method, the result is
         * silently dropped.
         */
        default void onResult(int type, String password) {
            onPasswordConfirmed(type, password);
        }

        default void onPasswordConfirmed(int type, String password) {
        }
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Same as create, offered as a second entry point.
         */
        public PayPasswordDialog build(PayCallback callback, String amount, String balance, String title, int type) {
            return create(callback, amount, balance, title, type);
        }

        /**
         * type names the kind of payment the sheet is for; it does not change the callback, which
         * always reports 3 for an entered password.
         */
        public PayPasswordDialog create(final PayCallback callback, String amount, String balance, String title, int type) {
            // The dialog is returned unshown; the caller must call show(). It is not made
            // non-cancellable, so the back key can close it.
            final PayPasswordDialog dialog = new PayPasswordDialog(context, R.style.DialogStyle_Pay);
            View layout = LayoutInflater.from(context).inflate(R.layout.pay_password_dialog, null);
            TextView titleTv = layout.findViewById(R.id.pay_title_tv);
            TextView amountTv = layout.findViewById(R.id.pay_amount_tv);
            TextView balanceTv = layout.findViewById(R.id.pay_balance_tv);
            View closeView = layout.findViewById(R.id.pay_close_img);
            final EditText pwdEdit = layout.findViewById(R.id.pay_pwd_edit);

            // A null or empty title falls back to the default prompt.
            titleTv.setText(title == null || title.equals("") ? "请输入支付密码" : title);
            // The amount and balance are printed as given after the ¥ sign; a null prints as
            // "null".
            amountTv.setText("¥" + amount);
            balanceTv.setText("余额 ¥" + balance);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            pwdEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Checked on every edit, so the callback fires as soon as the sixth character
                    // arrives.
                    if (s.length() == 6) {
                        // Copied before clearing, because setText("") empties the same Editable.
                        String password = s.toString();
                        // Clearing re-enters afterTextChanged with length 0, which does nothing,
                        // and leaves the field ready for another attempt.
                        pwdEdit.setText("");
                        if (callback != null) {
                            callback.onResult(3, password);
                        }
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
