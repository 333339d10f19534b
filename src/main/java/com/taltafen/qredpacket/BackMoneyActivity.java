/*
 * Shows a QR image built from the user's keyword plus a money and note value, and lets the user
 * save the image or change those values. initView reads keyword, hhNo and u_name from the intent,
 * fills the name label and renders the image from KTConstant.backmoney with money, note and
 * username query parameters. set_tv opens SetMoneyActivity with the current values. When it
 * returns result code 9654, onActivityResult stores the new money and note and redraws the image.
 * save_tv snapshots two_code_layout and saves it to the gallery, checking storage permissions
 * first on API 23 and above.
 */
package com.taltafen.qredpacket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.util.BitmapUtil;
import com.taltafen.qredpacket.util.ToolsUtil;
import com.taltafen.qredpacket.util.ZXingUtil;

public class BackMoneyActivity extends KTBaseActivity {
    @BindView(R.id.two_code_img)
    ImageView two_code_img;
    @BindView(R.id.save_tv)
    TextView save_tv;
    @BindView(R.id.set_tv)
    TextView set_tv;
    @BindView(R.id.two_code_layout)
    LinearLayout two_code_layout;
    @BindView(R.id.name_tv)
    TextView name_tv;

    /**
     * keyword fills the username parameter of the QR link; hhNo and u_name only feed the label,
     * shown as u_name(hhNo).
     */
    String keyword, hhNo,uName;

    /**
     * Both start empty, so the first QR carries empty values, e.g. "?money=&note=&username=abc".
     */
    String money="";
    String note="";
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_money);
    }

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
        setTitle("个人收钱", R.mipmap.back_img);
        setNewActionBar();
        keyword = getIntent().getStringExtra("keyword");
        hhNo=getIntent().getStringExtra("hhNo");
        uName=getIntent().getStringExtra("u_name");
        name_tv.setText(uName+"("+hhNo+")");
        // The link is built by plain concatenation. For example, money "10", note "tea" and
        // keyword "abc" give backmoney + "?money=10&note=tea&username=abc", drawn 150dp square
        // after conversion to pixels.
        Bitmap qrImage = ZXingUtil.createQRImage(KTConstant.backmoney + "?money="+money+"&note="+note+"&username="+ keyword, ToolsUtil.dip2px(mContext, 150), ToolsUtil.dip2px(mContext, 150));
        two_code_img.setImageBitmap(qrImage);
        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SDK_INT above 22 means API 23 or later, where storage access needs a runtime
                // grant; earlier versions capture the image at once.
                if (Build.VERSION.SDK_INT>22){
                    int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // Permissions are requested only when both read and write are denied; if
                    // either one is granted, the capture branch runs.
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mContext, PERMISSIONS_STORAGE,
                                1);
                    } else {
                        // Clearing focus and pressed state keeps highlight states out of the
                        // snapshot. The cache is copied with createBitmap before caching is
                        // switched off, because disabling the cache destroys the cached bitmap.
                        two_code_layout.clearFocus();
                        two_code_layout.setPressed(false);
                        two_code_layout.setDrawingCacheBackgroundColor(0x000000);


                        two_code_layout.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                        two_code_layout.setDrawingCacheEnabled(false);
                        saveBitmap(bitmap);

                    }
                }else {
                    two_code_layout.clearFocus();
                    two_code_layout.setPressed(false);
                    two_code_layout.setDrawingCacheBackgroundColor(0x000000);


                    two_code_layout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(two_code_layout.getDrawingCache());
                    two_code_layout.setDrawingCacheEnabled(false);
                    saveBitmap(bitmap);

                }

            }
        });
        set_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext,SetMoneyActivity.class);
                intent.putExtra("note",note);
                intent.putExtra("money",money);
                // 9654 serves as this request code and as the result code SetMoneyActivity must
                // return; onActivityResult checks only the result code.
                startActivityForResult(intent,9654);
            }
        });
    }
    /**
     * The result of saveImageToGallery is not checked; the confirmation toast appears once the
     * call returns.
     */
    private void saveBitmap(Bitmap bitmap) {
        BitmapUtil.saveImageToGallery(mContext, bitmap);
        Toast.makeText(mContext, "已保存到相册。", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so a 9654 result must come with an intent; a missing
        // extra becomes null and is written into the link as the text "null".
        if(resultCode==9654){
            money=data.getStringExtra("money");
            note=data.getStringExtra("note");
            Bitmap qrImage = ZXingUtil.createQRImage(KTConstant.backmoney+"?money="+money+"&note="+note+"&username="+ keyword, ToolsUtil.dip2px(mContext, 150), ToolsUtil.dip2px(mContext, 150));
            two_code_img.setImageBitmap(qrImage);
        }
    }

    @Override
    public void initData() {

    }
}
