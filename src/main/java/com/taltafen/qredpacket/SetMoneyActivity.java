/*
 * Screen for entering an amount and, optionally, a reason note, which it returns to the caller
 * with result code 9654. The incoming "money" and "note" extras prefill the fields. A non-empty
 * note, or a tap on change_tv, reveals the note area and sets noteMode to 1. On ok, mode 1
 * requires both fields and returns both, while mode 0 requires only the amount and returns just
 * "money". Back finishes without setting a result.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.StatusBarUtils;

public class SetMoneyActivity extends KTBaseActivity {

    @BindView(R.id.ok_tv)
    TextView ok_tv;

    @BindView(R.id.change_tv)
    TextView change_tv;

    @BindView(R.id.account_edit_text)
    EditText account_edit_text;

    @BindView(R.id.back_layout)
    LinearLayout back_layout;

    @BindView(R.id.note_layout)
    RelativeLayout note_layout;

    @BindView(R.id.note_edit_text)
    EditText note_edit_text;

    /**
     * 0 means amount only and 1 means amount plus note; nothing here sets it back to 0 once it is
     * 1.
     */
    int noteMode = 0;

    String money;

    String note;


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.white);
        setHeadVisibility(View.GONE);
        money = getIntent().getStringExtra("money");
        note = getIntent().getStringExtra("note");
        // An empty or missing money extra leaves the amount box as laid out.
        if (!StringUtils2.isEmpty(money))
            account_edit_text.setText(money);
        // A prefilled note switches straight to note mode, hiding change_tv so the mode cannot be
        // toggled off.
        if (!StringUtils2.isEmpty(note)) {
            noteMode = 1;
            note_layout.setVisibility(View.VISIBLE);
            change_tv.setVisibility(View.GONE);
            note_edit_text.setText(note);
        }
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller gets no "money" or "note" data.
                finish();
            }
        });
        // Reveals the note field once; later taps cannot happen because the button hides itself.
        change_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note_layout.setVisibility(View.VISIBLE);
                change_tv.setVisibility(View.GONE);
                noteMode = 1;
            }
        });

        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteMode == 1) {
                    // In note mode the amount is checked before the note, so with both empty only
                    // the amount message appears.
                    if (StringUtils2.isEmpty(account_edit_text.getText().toString())) {
                        showToast("请输入金额");
                    } else if (StringUtils2.isEmpty(note_edit_text.getText().toString())) {
                        showToast("请输入理由");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("money", account_edit_text.getText().toString());
                        intent.putExtra("note", note_edit_text.getText().toString());
                        // The data comes back under result code 9654 rather than RESULT_OK.
                        setResult(9654, intent);
                        finish();
                    }
                } else {
                    // Only emptiness is checked, so any non-empty text is returned as the "money"
                    // string unchanged.
                    if (StringUtils2.isEmpty(account_edit_text.getText().toString())) {
                        showToast("请输入金额");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("money", account_edit_text.getText().toString());
                        setResult(9654, intent);
                        finish();
                    }
                }


            }
        });


    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_money);
    }
}
