/*
 * Runs one picture choice at a time. A call to setInfo or one of the set*Listener methods fixes
 * the mode, crop flag, request code and target view; showPhotoDialog then starts the camera or
 * album through photoUtils, and the activity's results come back into this same instance.
 * PhotoUtils keeps the camera and crop files between starting a screen and receiving its result,
 * so the ChoosePhoto that started a screen must also receive its result. Every picture is first
 * written to a timestamped JPEG under pictureDir, then decoded and handed to deliver, which picks
 * the listener overload by mode.
 */
package com.taltafen.qredpacket.util.photochoose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture picker: a sheet offering camera or album, then (when asked) the system crop screen,
 * then the chosen Bitmap goes to the PhotoUploadListener. The activity forwards its results for
 * the request codes 2 (camera), 3 (album) and 4 (crop) to photoUtils.onActivityResult.
 */
public class ChoosePhoto {
    private static final String AUTHORITY = "com.taltafen.haihai.FileProvider";
    /**
     * The modes only decide which listener overload deliver calls: MODE_PORTRAIT passes the bitmap
     * alone, and the other two also pass the file path.
     */
    private static final int MODE_PORTRAIT = 0;
    private static final int MODE_GROUP_AVATAR = 1;
    private static final int MODE_TRANSFER_VOUCHER = 2;

    public PhotoUtils photoUtils = new PhotoUtils();

    private Activity activity;
    /**
     * When true, every camera or album picture goes through startCrop before it is delivered.
     */
    private boolean crop;
    private int mode = MODE_PORTRAIT;
    private ImageView portraitView;
    /**
     * Base of the three request codes that onActivityResult matches against; only
     * setPortraitChangeListener changes it.
     */
    private int requestCode = 2;
    private PhotoUploadListener photoUploadListener;

    public interface PhotoUploadListener {
        // the portrait flows (CompleteInfoActivity, UpdatPhotoActivity)
        void callback(Bitmap bitmap);

        // the group avatar and transfer voucher flows, with the picture's file
        void callback(Bitmap bitmap, String path);
    }

    public void setInfo(Activity activity, boolean crop) {
        this.activity = activity;
        this.crop = crop;
    }

    public void setPhotoUploadListener(PhotoUploadListener listener) {
        this.photoUploadListener = listener;
    }

    /**
     * The chosen picture is also shown in imageView; requestCode is the camera request code
     * (album = +1, crop = +2).
     */
    public void setPortraitChangeListener(Activity activity, ImageView imageView, int requestCode) {
        this.activity = activity;
        this.portraitView = imageView;
        this.requestCode = requestCode;
        this.mode = MODE_PORTRAIT;
    }

    /**
     * Square cropped group avatar (the activity uploads it for groupId itself).
     */
    public void setGroupAvatarChangeListener(Activity activity, String groupId) {
        this.activity = activity;
        // Forces cropping, so the avatar arrives as the 300 x 300 square from startCrop, unless
        // the device has no crop screen.
        this.crop = true;
        this.mode = MODE_GROUP_AVATAR;
    }

    public void setTransferVoucherListener(Activity activity) {
        this.activity = activity;
        // Leaves crop as setInfo or an earlier setter left it.
        this.mode = MODE_TRANSFER_VOUCHER;
    }

    public void showPhotoDialog(final Activity activity) {
        this.activity = activity;
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the index of the tapped item; index 2 (cancel) only closes the
                        // sheet.
                        if (which == 0) {
                            photoUtils.takePicture(activity);
                        } else if (which == 1) {
                            photoUtils.selectPicture(activity);
                        }
                    }
                })
                .show();
    }

    private void deliver(Bitmap bitmap, String path) {
        // The preview is updated first and whether or not a listener is set; a null bitmap from a
        // failed decode leaves the old image in place.
        if (bitmap != null && portraitView != null) {
            portraitView.setImageBitmap(bitmap);
        }
        if (photoUploadListener == null) {
            return;
        }
        // bitmap can be null here when decoding failed, and the listener receives it as it is.
        if (mode == MODE_PORTRAIT) {
            photoUploadListener.callback(bitmap);
        } else {
            photoUploadListener.callback(bitmap, path);
        }
    }

    private static File pictureDir(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), "haihai");
        // If the external folder neither exists nor can be created, pictures go to the app's cache
        // directory instead.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = activity.getCacheDir();
        }
        return dir;
    }

    /**
     * Starts the camera / album / crop screens and turns their results into a Bitmap.
     */
    public class PhotoUtils {
        private File cameraFile;
        private File cropFile;

        void takePicture(Activity activity) {
            // The camera writes straight into this file, and onActivityResult later reads it from
            // cameraFile rather than from the result intent.
            cameraFile = new File(pictureDir(activity), "camera_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, cameraFile));
            // The grant flags let the camera app write through a content Uri from FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
        }

        void selectPicture(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, requestCode + 1);
        }

        private Uri uriOf(Activity activity, File file) {
            try {
                // getUriForFile throws IllegalArgumentException when the file is not under a path
                // configured for this authority; the fallback is then a plain file Uri.
                return FileProvider.getUriForFile(activity, AUTHORITY, file);
            } catch (IllegalArgumentException e) {
                return Uri.fromFile(file);
            }
        }

        private void startCrop(Activity activity, File source) {
            cropFile = new File(pictureDir(activity), "crop_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uriOf(activity, source), "image/*");
            intent.putExtra("crop", "true");
            // Asks for a square selection scaled to 300 x 300. Because return-data is false, the
            // cropped picture is written to cropFile instead of coming back inside the intent.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(activity, cropFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                // no crop screen on this device: use the picture as it is
                finish(source);
                return;
            }
            activity.startActivityForResult(intent, requestCode + 2);
        }

        public void onActivityResult(Activity activity, int code, int resultCode, Intent data) {
            // Cancelled or failed screens end silently, with no toast and no callback.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            File picture = null;
            // Any code other than these three leaves picture null and ends in the failure toast,
            // so only these three codes should be forwarded here.
            if (code == requestCode) {
                picture = cameraFile;
            } else if (code == requestCode + 1) {
                // The album returns a content Uri; copying it to a local file gives the crop
                // screen and the decoder a real file to work with.
                picture = copyToFile(activity, data == null ? null : data.getData());
            } else if (code == requestCode + 2) {
                // The crop result is delivered without an existence check: a missing file decodes
                // to null, and the listener then gets a null bitmap.
                finish(cropFile);
                return;
            }
            // This check catches a camera file that was never written and an album copy that
            // failed.
            if (picture == null || !picture.exists()) {
                Toast.makeText(activity, "选取图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (crop) {
                startCrop(activity, picture);
            } else {
                finish(picture);
            }
        }

        private void finish(File file) {
            Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
            deliver(bitmap, file == null ? null : file.getAbsolutePath());
        }

        private File copyToFile(Activity activity, Uri uri) {
            if (uri == null) {
                return null;
            }
            // Each copy gets a new timestamped name, so earlier picks are not overwritten.
            File file = new File(pictureDir(activity), "album_" + System.currentTimeMillis() + ".jpg");
            InputStream in = null;
            OutputStream out = null;
            try {
                in = activity.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Both streams are closed on every path, including the early return when
                // openInputStream gives null.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
