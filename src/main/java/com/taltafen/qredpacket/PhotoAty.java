/*
 * Lets the user crop an image given by the "path" extra. onCreate decodes the file no larger than
 * the screen, rotates it by its EXIF orientation and hands it to MyCropView. The right header
 * action writes the crop as JPEG to the fixed clipPath. It then returns that path in the "path"
 * extra with RESULT_OK, or returns RESULT_CANCELED when the write fails.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.view.MyCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoAty extends KTBaseActivity implements View.OnClickListener {

    private String imagePath;
    private MyCropView cropView;
    private ScrollView scrollView;
    private Bitmap bitmap;
    private Matrix savedMatrix = new Matrix();
    private Matrix matrix = new Matrix();
    private int mode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDist = 1f;

    /**
     * Maps only the three rotate orientations to 90, 180 or 270 degrees; normal, flipped or
     * unknown orientations and an unreadable file all give 0.
     */
    private int readExifRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * For 90 or 270 the new bitmap has width and height swapped, for example 1000x750 becomes
     * 750x1000.
     */
    private Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * A single fixed file under external storage, so each save overwrites the previous crop.
     */
    public String clipPath = Environment.getExternalStorageDirectory().getPath() + "/haihai/clip1.png";

    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Decodes the image file, subsampled when it is larger than the given size in both dimensions.
     *
     * @param path   image file path
     * @param width  maximum width
     * @param height maximum height
     * @return the decoded bitmap, or null on error
     */
    public Bitmap decodeSampledBitmap(String path,
                                      int width, int height) {

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int w = options.outWidth;
            int h = options.outHeight;

            double scale = 0;
            // If only one side exceeds the bound, for example a 2000x1000 image on a 1080x1920
            // screen, scale stays 0 and inSampleSize becomes 1, so the image decodes at full size.
            if (w > width || h > height) {
                if (w >= width && h >= height) {
                    if (w > h) {
                        // Example: a 4000x3000 image on a 1080x1920 screen gives scale 4000/1080 ≈
                        // 3.70 and h = 810, and inSampleSize becomes 3 + 1 = 4, which decodes to
                        // 1000x750.
                        scale = (double) w / width;
                        h = (int) ((double) h / scale);
                        w = width;
                    } else {
                        scale = (double) h / height;
                        w = (int) ((double) w / scale);
                        h = height;
                    }
                }
            } else {
                // An unreadable file leaves outWidth and outHeight at -1 and lands here, and
                // decodeFile then returns null.
                return BitmapFactory.decodeFile(path);
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = (int) scale + 1;
            options2.inJustDecodeBounds = false;
            // Only inSampleSize changes the decode; outWidth and outHeight are output fields that
            // decodeFile fills in.
            options2.outHeight = h;
            options2.outWidth = w;

            return BitmapFactory.decodeFile(path, options2);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cut_image);
        setTitle("头像", R.mipmap.back_img);
        setTextRight(R.string.save);
        setNewActionBar();
        setTextRightColor("#FFFFFF");
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                // An existing crop is deleted first. A failed write is logged, and the screen
                // returns RESULT_CANCELED without a path.
                Bitmap bm = cropView.getCroppedImage();

                File file = new File(clipPath);
                if (file.exists()) {
                    file.delete();
                }
                boolean saved = false;
                try {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        // The parent folder is created when missing; without it, FileOutputStream
                        // would throw and the screen would return RESULT_CANCELED.
                        dir.mkdirs();
                    }

                    FileOutputStream out = new FileOutputStream(file);
                    // compress returns false when encoding fails, which also leads to
                    // RESULT_CANCELED.
                    saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    saved = false;
                    e.printStackTrace();
                }
                if (!saved) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("path", clipPath);

                setResult(RESULT_OK, intent);
                finish();

            }
        });

        // Must run before decoding, because screenWidth and screenHeight are the decode bounds.
        initScreenSize();

        imagePath = getIntent().getStringExtra("path");

        bitmap = decodeSampledBitmap(imagePath, screenWidth, screenHeight);

        int rotation = readExifRotation(imagePath);
        if (bitmap == null) {
            finish();
        } else {
            if (rotation != 0) {
                bitmap = rotateBitmap(rotation, bitmap);
            }
        }
        cropView = findViewById(R.id.myCropView);
        scrollView = findViewById(R.id.scrollview);
        if (bitmap != null) {
            cropView.setBmpPath(imagePath, bitmap);
        } else {
            finishActivity();
        }
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // This lets the ScrollView intercept touches again. Returning false lets the
                // scroll view also handle the event itself.
                cropView.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected int getLayoutId() {
        // The layout is set in onCreate with setContentView, so this returns 0.
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }
}
