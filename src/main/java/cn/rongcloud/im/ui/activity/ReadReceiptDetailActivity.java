/*
 * Shows one message taken from the Parcelable "message" extra: its text above its sent time, in a
 * padded vertical layout built in code. The base-class hooks are empty, so onCreate does all the
 * work, and it closes the screen when the extra is absent.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Details of one sent group message (extra "message"): its text and when it was sent.
 */
public class ReadReceiptDetailActivity extends KTBaseActivity {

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
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息详情");
        Message message = getIntent().getParcelableExtra("message");
        if (message == null) {
            // Finishing before any view is built; the return keeps the rest of onCreate from using
            // the null message.
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels: at density 2.0 this is 32 px on every side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView content = new TextView(this);
        // Only text content fills the first line; other content types leave it blank while the
        // time still shows.
        if (message.getContent() instanceof TextMessage) {
            content.setText(((TextMessage) message.getContent()).getContent());
        }
        TextView time = new TextView(this);
        time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getSentTime()));
        root.addView(content);
        root.addView(time);
        setContentView(root);
    }
}
