/*
 * Lets the user enter an amount and attach a transfer screenshot, then submits both as a
 * card-transfer recharge. initView reads the transfer fields from Intent extras and wires the
 * views. Tapping the image checks permissions and opens the photo chooser. When the chooser's
 * callback also supplies a picture path, the bitmap is Base64-encoded and posted as an UploadImg
 * request, and the decrypted reply is stored in uploadedImage. The save button needs both a
 * non-empty amount and a non-empty uploadedImage before it calls submitCardTransfer. Both requests
 * sign the method, param and a millisecond timestamp with MD5 and the API key, and both handle the
 * reply status the same way.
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
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.CashierInputFilter;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.photochoose.ChoosePhoto;
import com.taltafen.qredpacket.view.LoadingHelper;
import com.taltafen.qredpacket.view.SuccessDialog;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Holds the three views assigned by the view-binding class and the transfer state copied from the
 * launching Intent.
 */
public class TransferVoucherActivity extends KTBaseActivity {

    @BindView(R.id.account_tv)
    EditText account_tv;
    @BindView(R.id.uplod_img)
    ImageView uplod_img;
    @BindView(R.id.save_tv)
    TextView save_tv;

    /**
     * Created in initView; onActivityResult forwards request codes 2 to 4 to its photoUtils, so it
     * must exist before any such result arrives.
     */
    private ChoosePhoto photoChooser;

    /**
     * Last bitmap delivered by the chooser; it is shown in uplod_img and, on the path-carrying
     * callback, encoded for upload.
     */
    Bitmap photoBitmap;

    /**
     * Decrypted server data from a successful UploadImg reply; it stays null until then, and the
     * save button refuses to submit while it is empty.
     */
    String uploadedImage;

    /**
     * Extras read from the launching Intent in initView; transferParam is forwarded as param1 when
     * the transfer is submitted.
     */
    String transferParam;
    String transferAmount;
    String recipientName;
    String cardNumber;
    String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_voucher);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Reads the extras, sets the title, restricts the amount field and wires the chooser callbacks
     * and both click listeners; no request is sent until the user picks a photo or taps save.
     */
    @Override
    public void initView() {
        Intent intent = getIntent();
        transferParam = intent.getStringExtra("param1");
        transferAmount = intent.getStringExtra("amount");
        recipientName = intent.getStringExtra("name");
        cardNumber = intent.getStringExtra("cardNo");
        remark = intent.getStringExtra("remark");

        setTitle("提交转账截图", R.mipmap.back_img);
        setNewActionBar();
        InputFilter[] filters = {new CashierInputFilter()};//设置只能输入钱的格式
        account_tv.setFilters(filters);

        photoChooser = new ChoosePhoto();
        //初始化
        photoChooser.setTransferVoucherListener(mContext);
        // The one-argument callback only previews the image; only the variant that also receives a
        // picture path starts an upload, so uploadedImage can only be set along that path.
        photoChooser.setPhotoUploadListener(new ChoosePhoto.PhotoUploadListener() {
            @Override
            public void callback(Bitmap bitmap) {
                photoBitmap = bitmap;
                uplod_img.setImageBitmap(photoBitmap);
            }

            @Override
            public void callback(Bitmap bitmap, String picPath) {
                photoBitmap = bitmap;
                uplod_img.setImageBitmap(photoBitmap);

                //将图片转换成base64上传
                uploadImage(bitmapToBase64(photoBitmap));
            }
        });

        uplod_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above, camera and external-storage write access must both be
                // granted at runtime before the chooser opens. Otherwise both are requested with
                // code 1 and no dialog is shown, so the user taps again after granting.
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        photoChooser.setInfo(mContext, true);
                        photoChooser.showPhotoDialog(mContext);
                    } else {
                        ActivityCompat.requestPermissions(mContext,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                } else {
                    photoChooser.setInfo(mContext, true);
                    photoChooser.showPhotoDialog(mContext);
                }
            }
        });

        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty amount is reported first, then a missing uploaded
                // image; only when both are present is the raw entered text sent as the amount.
                String account = account_tv.getText().toString();
                if (StringUtils2.isEmpty(account)) {
                    showToast("请输入金额");
                } else if (StringUtils2.isEmpty(uploadedImage)) {
                    showToast("请选择图片");
                } else {
                    submitCardTransfer(transferParam, account,uploadedImage);
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param baseImg
     */
    private void uploadImage(String baseImg) {
        // The overlay is reset in onError and at the start of ResultJson.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();

        if (null != loadingHelper) {
            loadingHelper.show();
        }

        // The endpoint is the same one submitCardTransfer uses. The method name is RSA-encrypted
        // with the app key, while the JSON param holding device, user id, token and the Base64
        // image is sent as plain text.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("UploadImg", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("device", "2");
        map2.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map2.put("token", UserCahe.getInstance().getUser().getToken());
        map2.put("base64Data", baseImg);
        map2.put("zip", "0");

        String param = GsonUtil.mapToJson1(map2);
        params.addBodyParameter("param", param);
        // Dividing by 1 leaves the millisecond timestamp unchanged; the string is used both as the
        // reqtime field and in the signature.
        String reqTime = System.currentTimeMillis() / 1 + "";
        params.addBodyParameter("reqtime", reqTime);
        String sign = null;
        try {
            // The signature is the MD5 of method, param, reqTime and API key concatenated in that
            // order, so each field must be sent exactly as signed; if MD5 is unavailable, sign
            // stays null.
            sign = Md5.getMD532(method + param + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ResultJson(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
            }

            //解析
            public void ResultJson(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" means success: the data is decrypted and kept as the image reference
                // for submitCardTransfer. Status "99" forces a re-login. Otherwise, a lost
                // connection gets a network toast and a non-empty server message is shown; a null
                // model while online shows nothing.
                if (null != model && model.getStatus().equals("1")) {

                    result = (String) model.getData();
                    uploadedImage = EncryptUtil.httpdecrypt(result);
                    showToast("上传成功");

                } else if (null != model && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (null != model && model.getMsg() != null && !model.getMsg().equals("")) {
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the card-transfer recharge; unlike uploadImage, the whole JSON param is encrypted with
     * EncryptUtil before it is sent.
     */
    private void submitCardTransfer(String param, String amount, String image) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (null != loadingHelper) {
            loadingHelper.show();
        }

        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("CardTransferRecharge", Url.RSA_KRY);
        params.addBodyParameter("method", method);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("device", "2");
        map2.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map2.put("token", UserCahe.getInstance().getUser().getToken());
        map2.put("param1", param);
        map2.put("amount", amount);
        // Quote characters are stripped from the stored image reference, so a value held as "abc"
        // in quotes is sent as abc.
        map2.put("tranImg", image.replace("\"",""));

        String param2 = GsonUtil.mapToJson1(map2);
        // Encryption comes before signing, so the MD5 below covers the ciphertext rather than the
        // plain JSON.
        String encrpytParm = EncryptUtil.httpencrypt(param2);

        params.addBodyParameter("param", encrpytParm);

        String reqTime = System.currentTimeMillis() / 1 + "";
        params.addBodyParameter("reqtime", reqTime);

        String sign = null;
        try {
            sign = Md5.getMD532(method + encrpytParm + reqTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ResultJson(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            //解析
            public void ResultJson(String result) {
                loadingHelper.reset();
                ServiceModel model = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Same status handling as the upload reply, except that success shows a
                // SuccessDialog instead of storing data.
                if (null != model && model.getStatus().equals("1")) {

                    SuccessDialog.Builder builder = new SuccessDialog.Builder(mContext);
                    builder.create().show();
                } else if (null != model && model.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else if (!NetUtils.isNet(mContext)) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else if (null != model && model.getMsg() != null && !model.getMsg().equals("")) {
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Code 1 matches the camera and storage request made by the image click. A grant does nothing
     * further here, and a denial shows a toast asking the user to enable the permission by hand.
     * Code 2 is handled the same way with a gallery message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(mContext, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(mContext, "请手动打开相册权限", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Encodes the bitmap as lossless PNG, for which the quality value 100 has no effect, and
     * returns the bytes as a single unchunked Base64 string from commons-codec.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        byte[] base64 = Base64.encodeBase64(bitmapBytes);
        return new String(base64);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getExtras() != null) {
            data.getExtras();
        }
        switch (requestCode) {
            // request codes used by the photo chooser
            case 2:
            case 3:
            case 4:
                // Passes the activity context, request code, result code and data to the chooser's
                // photo utilities; results with any other request code are ignored.
                photoChooser.photoUtils.onActivityResult(mContext, requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }
}
