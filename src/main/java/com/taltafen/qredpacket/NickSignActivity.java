/*
 * Lets the user edit one short text value, such as a group name, group description or nickname,
 * and returns it to the calling screen. initView prefills the box from whichever known intent
 * extra is present. It then reads the intent's flags as a mode number that picks the title, a byte
 * limit for InputLengthFilter and the remaining-count watcher. The commit listener uses the same
 * mode number to pick the result key and result code, then finishes. Byte counts come from
 * String.getBytes, which on Android encodes as UTF-8, so one CJK character counts as three bytes.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.StatusBarUtils;

public class NickSignActivity extends KTBaseActivity {

    private EditText signEdit;
    private LinearLayout inputLayout;
    private TextView countText;
    private Button commitButton;
    private ImageButton backButton;
    private TextView titleText;
    private TextView leftTitleText;
    /**
     * Byte length of the text from the start of the latest change to the end, written by the
     * watcher in addByteCounter.
     */
    int byteCount;


    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

        setHeadVisibility(View.GONE);
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);

        signEdit = findViewById(R.id.ed_sign);
        inputLayout = findViewById(R.id.ll_nickSign);
        countText = findViewById(R.id.tv_count);
        commitButton = findViewById(R.id.jmui_commit_btn);

        // Each present extra overwrites the text set by the checks before it, so if several are
        // passed the last one in this order wins; for example, old_nick plus single_nick leaves
        // single_nick's value.
        if (getIntent().getStringExtra("group_name") != null){
            signEdit.setText(getIntent().getStringExtra("group_name"));
        }
        if (getIntent().getStringExtra("group_desc") != null){
            signEdit.setText(getIntent().getStringExtra("group_desc"));
        }
        if (getIntent().getStringExtra("old_nick") != null){
            signEdit.setText(getIntent().getStringExtra("old_nick"));
        }
        if (getIntent().getStringExtra("old_sign") != null){
            signEdit.setText(getIntent().getStringExtra("old_sign"));
        }

        if (getIntent().getStringExtra("group_mynick") != null){
            signEdit.setText(getIntent().getStringExtra("group_mynick"));
        }

        if (getIntent().getStringExtra("single_nick") != null){
            signEdit.setText(getIntent().getStringExtra("single_nick"));
        }

        // Puts the cursor after the prefilled text; with no matching extra the length is 0 and the
        // cursor stays at the start.
        int position = signEdit.getText().length();
        signEdit.setSelection(position);

        final Intent intent = getIntent();
        // The flag bits are compared as one whole number to select the mode; any other value gets
        // no title bar setup, no filter and no counter, and its commit finishes without calling
        // setResult.
        int flags = intent.getFlags();

        if (flags == 71) {

            // Mode 71 allows 900 bytes, which is 300 CJK characters at three bytes each.
            setupLimitedInput("群介绍", 900);
            addByteCounter(900);
        }

        if (flags == 73) {
            setupLimitedField("群名称", 25);
            addByteCounter(25);
        }

        if (flags == 75) {

            setupLimitedInput("我的群昵称", 25);
            addByteCounter(25);
        }

        if (flags == 76) {

            setupLimitedInput("好友备注", 25);
            addByteCounter(25);
        }

        // The listener captures flags, so a click maps the same mode to its result key and code.
        setupCommitListener(flags);

    }

    @Override
    public void initData() {

    }

    /**
     * Mode 71 returns group_desc_key with code 70, 73 returns group_name_key with 72, 75 returns
     * group_my_nick_name_key with 74, and 76 returns signle_nick_name_key with 75; the text is
     * returned exactly as typed, even when empty.
     */
    private void setupCommitListener(final int flags) {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = signEdit.getText().toString();
                    Intent intent = new Intent();
                    if (flags == 71) {
                        intent.putExtra("group_desc_key", text);
                        setResult(70, intent);
                    } else if (flags == 73) {
                        intent.putExtra("group_name_key", text);
                        setResult(72, intent);
                    } else if (flags == 75) {
                        intent.putExtra("group_my_nick_name_key", text);
                        setResult(74, intent);
                    } else if (flags == 76) {
                        intent.putExtra("signle_nick_name_key", text);
                        setResult(75, intent);
                    }
                    NickSignActivity.this.finish();
            }

        });
    }

    /**
     * Sets the title bar, installs the byte filter, widens the input row to the parent width and
     * seeds the counter with len minus the current length, e.g. 25 - 5 = 20 for a five-letter
     * prefill.
     */
    private void setupLimitedField(String comTitle, final int len) {
        initTitleBar(true, true, comTitle, "", true, "完成");
        signEdit.setFilters(new InputFilter[]{new InputLengthFilter(len)});
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputLayout.setLayoutParams(textParam);
        int length = signEdit.getText().toString().length();
        int count = len - length;
        countText.setText(count + "");
    }

    /**
     * Keeps countText at len minus the UTF-8 byte length after each edit; for example, with len 25
     * and two CJK characters (6 bytes) it shows 19.
     */
    private void addByteCounter(final int len) {
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                byteCount = s.toString().substring(start).getBytes().length;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = len - s.toString().getBytes().length;
                countText.setText(count + "");
            }
        });
    }

    private void setupLimitedInput(String comTitle, final int len) {
        initTitleBar(true, true, comTitle, "", true, "完成");
        signEdit.setFilters(new InputFilter[]{new InputLengthFilter(len)});
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputLayout.setLayoutParams(textParam);
        int length = signEdit.getText().toString().length();
        int count = len - length;
        countText.setText(count + "");
    }

    /**
     * Shows the back button (which finishes the screen), the left label and the commit button only
     * when their flags are true; every caller here passes true for all three. It also looks up
     * commitButton again by the id used in initView.
     */
    public void initTitleBar(boolean showReturnBtn, boolean showLeftTitle, String centerTitle, String rightTitle, boolean showCommitBtn, String commitText) {
        backButton = findViewById(R.id.return_btn);
        leftTitleText = findViewById(R.id.jmui_title_left);
        titleText = findViewById(R.id.jmui_title_tv);
        commitButton = findViewById(R.id.jmui_commit_btn);
        if (showReturnBtn) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (showLeftTitle) {
            leftTitleText.setVisibility(View.VISIBLE);
            leftTitleText.setText("取消");
        }
        titleText.setText(centerTitle);
        if (showCommitBtn) {
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText(commitText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView's findViewById lookups depend on this layout being in place.
        setContentView(R.layout.activity_nick_sign);

    }

    /**
     * Drops an edit whose UTF-8 size would go past MAX bytes. Returning null keeps the source
     * unchanged and returning an empty string drops it, so an insert that doesn't fit is discarded
     * whole rather than cut short.
     */
    public static class InputLengthFilter implements InputFilter {
        private final int MAX;

        public InputLengthFilter(int maxByte) {
            this.MAX = maxByte;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            byte[] destBytes = dest.toString().getBytes();
            byte[] sourceBytes = source.toString().getBytes();

            int destLength = destBytes.length;
            int newLength = dend - dstart;
            int count = destLength - newLength;
            // For example, with MAX 25, dest "abcdef" (6 bytes) and one letter typed with no
            // selection, count is 6 and keep is 19, so the 1-byte insert fits and null keeps it;
            // once dest holds 25 bytes, keep is 0 and any input is dropped.
            int keep = MAX - count;

            if (keep <= 0) {
                return "";
            } else if (keep >= sourceBytes.length) {
                return null;
            } else {
                return "";
            }
        }
    }
}
