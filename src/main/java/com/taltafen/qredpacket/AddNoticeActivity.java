/*
 * Sends the trimmed text of the notice field to GroupNoticeAdd for the group id read in initView,
 * after refusing empty input. Success shows a toast and finishes with result 1423; there is
 * nothing to load, so initData is empty.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.http.ApiRequest;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Writes a new announcement for group "groupId" (backend GroupNoticeAdd). On success the screen
 * closes with result 1423, which makes the notice list reload.
 */
public class AddNoticeActivity extends KTBaseActivity {

    private EditText contentEdit;
    private String groupId;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notice);
    }

    @Override
    public void initView() {
        setTitle("发布公告", R.mipmap.back_img);
        setNewActionBar();
        // Read once here and reused by every submit.
        groupId = getIntent().getStringExtra("groupId");
        contentEdit = findViewById(R.id.notice_content_edit);
        findViewById(R.id.notice_submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
    }

    private void submit() {
        // Trimmed before the check, so text made only of spaces counts as empty and is refused.
        String content = contentEdit.getText().toString().trim();
        if (StringUtils2.isEmpty(content)) {
            showToast("请输入公告内容");
            return;
        }
        // The keyboard is hidden only once the input has passed the check.
        hideInputKeyboard();
        Map<String, Object> values = new HashMap<>();
        values.put("gid", groupId + "");
        values.put("content", content);
        ApiRequest.post(AddNoticeActivity.this, "GroupNoticeAdd", values, new ApiRequest.Callback() {
            @Override
            public void onData(String data) {
                showToast("发布成功");
                // Set only inside onData, so a failed post leaves the screen open with the typed
                // text kept for another try.
                setResult(1423);
                finish();
            }
        });
    }


}
