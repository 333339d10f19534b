/*
 * Shows one picture full screen with the header hidden, and closes on a tap on it. With
 * "browserAvatar" set, "avatarPath" is looked up in the NativeImageLoader memory cache first and
 * decoded from disk only on a miss. Without the flag the image view stays empty.
 */
package com.taltafen.qredpacket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.NativeImageLoader;

/**
 * Full-screen picture viewer. With "browserAvatar" the picture is "avatarPath": a key of the
 * NativeImageLoader memory cache, or else a file path. A tap closes it.
 */
public class BrowserViewPagerActivity extends KTBaseActivity {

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
        setContentView(R.layout.activity_browser_view_pager);
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        ImageView imageView = findViewById(R.id.browser_img);
        if (getIntent().getBooleanExtra("browserAvatar", false)) {
            String path = getIntent().getStringExtra("avatarPath");
            // A null path skips both lookups.
            Bitmap bitmap = path == null ? null : NativeImageLoader.getInstance().getBitmapFromMemCache(path);
            if (bitmap == null && path != null) {
                // Decodes the file at full size; an unreadable or missing file gives null and the
                // view stays blank.
                bitmap = BitmapFactory.decodeFile(path);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        // The listener is set whether or not a picture loaded, so the screen can always be closed.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
