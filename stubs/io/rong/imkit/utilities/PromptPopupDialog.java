/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.utilities.PromptPopupDialog): a confirm dialog
 * with the message, "确定" (calls the listener) and "取消". Both buttons close it. The layout given
 * to setLayoutRes is not used: the dialog is a plain AlertDialog.
 */
package io.rong.imkit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PromptPopupDialog extends AlertDialog {

    private OnPromptButtonClickedListener listener;

    private PromptPopupDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositiveButtonClicked();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    public static PromptPopupDialog newInstance(Context context, String message) {
        return new PromptPopupDialog(context, message);
    }

    public PromptPopupDialog setLayoutRes(int layoutRes) {
        return this;
    }

    public PromptPopupDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();
    }
}
