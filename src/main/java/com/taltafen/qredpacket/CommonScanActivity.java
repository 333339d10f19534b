/*
 * Turns a picture into text with ZXing and acts on that text. The picture comes either from the
 * intent's data Uri at start or from an album pick handled in onActivityResult. Both go through
 * scan, which calls decode and hands any text to handleResult. A possible user number is looked up
 * through the base-class request cycle: doInBackground fetches it under USER_CARD, and onSuccess
 * opens a profile and closes the screen.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.KTConstant;

import java.io.InputStream;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture: the intent's data Uri, or one picked from the album. No camera
 * preview is rebuilt here. "ScanMode" 512 (the only mode used) reads QR codes only. A receive-
 * money code (KTConstant.backmoney) opens TranferByBackActivity, a group code (JSON of type
 * "group") opens SearchGroupInfoActivity, a user card (TwoCodeActivity: the share address ending
 * with the HaiHai number) opens that user's profile; any other text is shown as it is.
 */
public class CommonScanActivity extends KTBaseActivity {

    /**
     * Request code of the album pick, matched in onActivityResult.
     */
    private static final int PICK_IMAGE = 601;
    /**
     * Request code of the user lookup, matched in doInBackground and onSuccess.
     */
    private static final int USER_CARD = 602;
    private TextView resultText;
    /**
     * Set by handleResult just before the lookup starts and read by doInBackground.
     */
    private String userCard;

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
        setContentView(R.layout.activity_common_scan);
    }

    @Override
    public void initView() {
        setTitle("扫一扫", R.mipmap.back_img);
        setNewActionBar();
        resultText = findViewById(R.id.scan_result_tv);
        findViewById(R.id.scan_album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent().getData() != null) {
            scan(getIntent().getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, is ignored and the last result stays on screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            scan(data.getData());
        }
    }

    private void scan(Uri uri) {
        String text = decode(uri);
        if (text == null) {
            // Clears any earlier result so a failed scan leaves no old text showing.
            resultText.setText("");
            showToast("未识别到二维码");
            return;
        }
        handleResult(text);
    }

    /**
     * The text of the code in the picture, or null when none is found.
     */
    private String decode(Uri uri) {
        Bitmap bitmap = null;
        try {
            // Errors while opening or decoding are printed and treated like a picture with nothing
            // in it.
            InputStream in = getContentResolver().openInputStream(uri);
            if (in != null) {
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel: a 1000 × 1000 picture needs a million ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time searching the picture; UTF-8 sets how the code's bytes are
        // read as text.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // A missing extra defaults to 512 and so to QR only; any other value lets the reader try
        // every format it knows.
        if (getIntent().getIntExtra("ScanMode", 512) == 512) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void handleResult(String text) {
        if (text.startsWith(KTConstant.backmoney)) {
            // The link's username, money and note query values become extras; an absent parameter
            // gives a null extra.
            Uri uri = Uri.parse(text);
            Intent intent = new Intent(mContext, TranferByBackActivity.class);
            intent.putExtra("targetId", uri.getQueryParameter("username"));
            intent.putExtra("money", uri.getQueryParameter("money"));
            intent.putExtra("note", uri.getQueryParameter("note"));
            startActivity(intent);
            finish();
            return;
        }
        // Checked only after the money prefix fails, so a money link is never read as JSON.
        String groupId = readGroupId(text);
        if (groupId != null) {
            Intent intent = new Intent(mContext, SearchGroupInfoActivity.class);
            intent.putExtra("groupId", groupId);
            startActivity(intent);
            finish();
            return;
        }
        resultText.setText(text);
        // Takes what follows the later of the last '=' and the last '/'. So "x/card?id=123" gives
        // "123", text with neither gives the whole text (since -1 + 1 is 0), and text ending in
        // '/' gives an empty string and no lookup.
        userCard = text.substring(Math.max(text.lastIndexOf('='), text.lastIndexOf('/')) + 1);
        if (userCard.length() > 0) {
            // The shown text stays visible unless the lookup finds a user.
            request(USER_CARD);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == USER_CARD) {
            // Fetches the user by the scanned number through the inherited action.
            return action.friend_view(userCard);
        }
        // Other request codes fall through to the base class.
        return super.doInBackground(requestCode, id);
    }

    /**
     * A user card found by its HaiHai number: a friend's opens FriendInfoActivity, anyone else's
     * (me or a stranger) PersonalActivity. Text that names nobody stays shown as it is.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode != USER_CARD || result == null) {
            return;
        }
        GetUserInfoByIdResponse1 response = (GetUserInfoByIdResponse1) result;
        if (response.getCode() != 200 || response.getResult() == null || response.getResult().getUser() == null) {
            return;
        }
        String userId = response.getResult().getUser().getId();
        Intent intent = new Intent();
        // Friendship is judged only by a non-null getFriendByID answer.
        if (SealUserInfoManager.getInstance().getFriendByID(userId) != null) {
            intent.setClass(mContext, FriendInfoActivity.class);
            // addFriend true is set on the friend path only.
            intent.putExtra("addFriend", true);
        } else {
            intent.setClass(mContext, PersonalActivity.class);
        }
        intent.putExtra("targetId", userId);
        startActivity(intent);
        finish();
    }

    /**
     * A group code is the JSON {"type":"group","user":{...}} built by TwoCodeActivity, whose
     * payload holds an empty value, the group id and "haihai"; the group id is the remaining one.
     */
    private String readGroupId(String text) {
        try {
            // Text that is not JSON makes the parser throw, and the catch turns that into null.
            JsonElement element = new JsonParser().parse(text);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            // getAsString on a "type" that is not a primitive throws and is caught the same way.
            if (!object.has("type") || !"group".equals(object.get("type").getAsString())
                    || !object.has("user") || !object.get("user").isJsonObject()) {
                return null;
            }
            // Entries are taken in the object's order, and the first non-empty primitive other
            // than "haihai" wins: {"a":"","b":"g7","c":"haihai"} gives "g7".
            for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject("user").entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    String value = entry.getValue().getAsString();
                    if (value.length() > 0 && !value.equals("haihai")) {
                        return value;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
