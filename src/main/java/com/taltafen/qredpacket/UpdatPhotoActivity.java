/*
 * Shows the user's current avatar and lets them replace it. Tapping the image checks camera and
 * storage permissions on API 23 and above, then opens ChoosePhoto's dialog. Picked images come
 * back through onActivityResult to choosePhoto.photoUtils, and ChoosePhoto's listener compresses
 * the bitmap to Base64 and passes it to PhotoPresenter.uploadHeadImg. When the presenter reports
 * the new URL in showUploadHeadImg, the URL is stored in preferences, set as the RongIM portrait
 * and announced with a CHANGEINFO broadcast. right_tv finishes with result code 111; left_tv
 * finishes without a result.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.contract.UploadHeadImgContract;
import com.taltafen.qredpacket.presenter.PhotoPresenter;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.StatusBarUtils;
import com.taltafen.qredpacket.util.photochoose.ChoosePhoto;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

public class UpdatPhotoActivity extends KTBaseActivity implements UploadHeadImgContract.UploadHeadImgView{
    /**
     * The instance bindPresenter returns is the same one the upload listener calls.
     */
    PhotoPresenter presenter=new PhotoPresenter(this);

    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.photo_img)
    SelectableRoundedImageView photo_img;
    /**
     * Image reference from the starting intent's images extra, loaded into photo_img by initView.
     */
    String imagePath;
    /**
     * Preferences named config: loginPortrait is written after an upload, and loginid and
     * loginnickname are read for RongIM.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ChoosePhoto choosePhoto;
    @Override
    protected BasePresenter bindPresenter() {
        return presenter;

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        StatusBarUtils.setWindowStatusBarColor(mContext, R.color.actionbar_bg_new);

        imagePath=getIntent().getStringExtra("images");
        setHeadVisibility(View.GONE);
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        editor = preferences.edit();
        choosePhoto =new ChoosePhoto();
        choosePhoto.setPortraitChangeListener(mContext, photo_img, 2);

        choosePhoto.setPhotoUploadListener(new ChoosePhoto.PhotoUploadListener() {
            @Override
            public void callback(Bitmap bitmap, String photo_path) {

            }

            // Only the single-bitmap callback does any work: the image is compressed toward 100 KB
            // and uploaded as Base64.
            @Override
            public void callback(Bitmap images) {
                presenter.uploadHeadImg(bitmapToBase64(images, 100));
            }
        });
        ShowImageUtils.showImageViewNormal(mContext,photo_img,imagePath);
    }

    @OnClick({R.id.left_tv,R.id.right_tv,R.id.photo_img})
    public void click(View view) {
        Intent intent=new Intent();
        switch (view.getId()) {

            case R.id.photo_img:
                // Runtime permissions exist only from API 23, so below that the dialog opens
                // directly. If either permission is missing, both are requested with code 1 and
                // the dialog does not open on this tap.
                if (Build.VERSION.SDK_INT > 22) {

                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mContext, new String[]{
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE

                        }, 1);
                    } else {
                        choosePhoto.setInfo(mContext, true);
                        choosePhoto.showPhotoDialog(mContext);
                    }
                } else {
                    choosePhoto.setInfo(mContext, true);
                    choosePhoto.showPhotoDialog(mContext);
                }

                break;
            case R.id.left_tv:
                finish();
                overridePendingTransition(0, R.animator.scale_out);
                break;
            case R.id.right_tv:
                // The caller receives result code 111 only from right_tv.
                setResult(111);
                finish();
                overridePendingTransition(0, R.animator.scale_out);
                break;

        }
    }
    /**
     * Compresses to JPEG at quality 100, then recompresses while the output exceeds maxKb. Because
     * the size is measured in whole KB by integer division, 100 KB plus 1023 bytes still passes.
     * For example, a 300 KB first pass is redone at 100, then 90, 80 and so on. The loop ends
     * after the pass at quality 20, when options reaches 10, so the result can still exceed maxKb.
     */
    public String bitmapToBase64(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 100;
        while (baos.toByteArray().length / 1024>maxKb && options!=10) { //循环判断如果压缩后图片是否大于maxKb,大于继续压缩
            baos.reset(); //重置baos即让下一次的写入覆盖之前的内容

            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }

        byte[] bitmapBytes = baos.toByteArray();
        // Base64 output is ASCII, so converting it to a String with the platform charset keeps it
        // intact.
        return new String(Base64.encodeBase64(bitmapBytes));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle b = data.getExtras();

            switch (resultCode) {


                default:
                    break;
            }
        }
        // Request codes 2, 3 and 4 go to choosePhoto.photoUtils, possibly with null data; all
        // other codes are ignored.
        switch (requestCode) {

            case 2:
            case 3:
            case 4:
                choosePhoto.photoUtils.onActivityResult(mContext, requestCode,
                        resultCode, data);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updat_photo);
    }

    @Override
    public void showUploadHeadImg(String imgUrl) {
        // commit writes synchronously, so preferences hold the new portrait before the broadcast
        // below.
        editor.putString("loginPortrait", imgUrl);
        editor.commit();

        if (RongIM.getInstance() != null) {
            // The RongIM user info reuses the stored loginid and loginnickname, or empty strings
            // when they are absent, with the new URL as the portrait.
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(preferences.getString("loginid", ""), preferences.getString("loginnickname", ""), Uri.parse(imgUrl)));
        }
        // CHANGEINFO is sent last, once preferences and RongIM already hold the new URL.
        BroadcastManager.getInstance(mContext).sendBroadcast("CHANGEINFO");

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 matches the request in click, and only the first result is checked. A grant just
        // returns, so the dialog opens on the next tap; a denial shows a toast asking the user to
        // enable the camera permission manually.
        switch (requestCode) {

            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(mContext, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(mContext, "请手动打开相册权限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
