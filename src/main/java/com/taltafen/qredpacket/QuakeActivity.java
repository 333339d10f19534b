/*
 * A full-screen alert that is shown when someone invites the user to chat. onCreate wakes and
 * unlocks the screen, holds a bright wake lock, starts vibration and a looping sound from assets,
 * and loads the sender's portrait through SealAction. It labels the action for a private or group
 * chat according to the Intent's target_type. hlView dismisses the alert, while goView opens the
 * RongIM chat and reports this with sendShakeRemind. A handler message stops the sound and
 * vibration 12 seconds after the sound starts, and onDestroy releases the wake lock, the keyguard
 * lock and the player.
 */
package com.taltafen.qredpacket;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ShowImageUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.CircularImageView;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class QuakeActivity extends Activity {
    CircularImageView photoView;
    TextView fromNameView, hlView, goView;
    /**
     * Both click handlers null vibrator after cancelling it, and stopAlarmSound nulls mediaPlayer.
     * Every stop path checks for null first, so stopping twice does nothing.
     */
    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    /**
     * All of these come from Intent extras. targetType must be non-null, because onCreate and the
     * goView handler call equals on it.
     */
    String sender, recipient, senderName, recipientName, targetType;
    protected SealAction sealAction;


    /**
     * Kept so onDestroy can release the wake lock and re-enable the keyguard.
     */
    KeyguardManager km;
    PowerManager.WakeLock wl;
    KeyguardManager.KeyguardLock kl;
    String shakeMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window show over the lock screen, turn the display on and keep it on
        // while the alert is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getAttributes().systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        setContentView(R.layout.activity_quake);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is held
        // without a timeout until onDestroy releases it.
        wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");

        wl.acquire();

        km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("SimpleTimer");
        // The keyguard is disabled only when the device is currently in restricted input mode.
        if (km.inKeyguardRestrictedInputMode()) {
            kl.disableKeyguard();
        }
        sender = getIntent().getStringExtra("sender");
        senderName = getIntent().getStringExtra("senderName");
        recipient = getIntent().getStringExtra("recipient");
        recipientName = getIntent().getStringExtra("recipientName");
        targetType = getIntent().getStringExtra("target_type");
        shakeMessage = getIntent().getStringExtra("ShakeMessage");
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // There are 18 entries of 1000 ms, starting with a 1000 ms delay and then alternating
        // vibration on and off. A repeat index of -1 plays the pattern once, lasting about 18 s,
        // although the handler cancels it after 12 s.
        long[] pattern = {1000,
                1000, 1000, 1000, 1000, 1000, 1000, 1000,
                1000, 1000, 1000, 1000, 1000, 1000, 1000,
                1000, 1000, 1000};
        vibrator.vibrate(pattern, -1);
        playAlarmSound();
        photoView = findViewById(R.id.photo_img);
        fromNameView = findViewById(R.id.from_name_tv);
        hlView = findViewById(R.id.hl_tv);
        goView = findViewById(R.id.go_tv);
        sealAction = new SealAction(this);
        // Fetches the sender's profile in the background with request code 1. Code 200 shows the
        // portrait, and 404 and 500 show toasts; any other code or failure leaves the view
        // unchanged.
        AsyncTaskManager.getInstance(this).request(sender, 1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String param) throws HttpException {
                return sealAction.getUserInfoById(sender);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (requestCode == 1) {
                    GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                    if (response.getCode() == 200) {
                        ShowImageUtils.showImageViewNormal(QuakeActivity.this, photoView, response.getResult().getPortraitUri().toString());
                    } else if (response.getCode() == 404) {
                        ToastUtil.showShort(QuakeActivity.this, "未知群组");
                    } else if (response.getCode() == 500) {
                        ToastUtil.showShort(QuakeActivity.this, "应用服务器内部错误");
                    }

                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });

        // Both branches show the same invitation text; only the action label differs: "去聊天" for
        // single, "进群" otherwise.
        if (targetType.equals("single")) {
            fromNameView.setText(senderName + "邀请您聊天");
            goView.setText("去聊天");
        } else {
            fromNameView.setText(senderName + "邀请您聊天");
            goView.setText("进群");
        }

        hlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops vibration and sound at once, before the activity closes.
                if (vibrator != null) {
                    vibrator.cancel();
                    vibrator = null;
                }
                if (mediaPlayer != null) {
                    stopAlarmSound();

                }
                QuakeActivity.this.finish();
            }
        });
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vibrator != null) {
                    vibrator.cancel();
                    vibrator = null;
                }
                if (mediaPlayer != null) {
                    stopAlarmSound();

                }
                // For "single", a private chat opens with sender. Any other type opens the group
                // chat identified by recipient, and the remind request is sent with "group".
                if (targetType.equals("single")) {
                    RongIM.getInstance().startPrivateChat(QuakeActivity.this, sender, senderName);
                    sendShakeRemind("single");
                    QuakeActivity.this.finish();
                } else {
                    RongIM.getInstance().startGroupChat(QuakeActivity.this, recipient, recipientName);
                    sendShakeRemind("group");
                    QuakeActivity.this.finish();
                }
            }
        });

    }

    /**
     * Handles the delayed message from playAlarmSound: whatever the message's what value, it stops
     * the sound and vibration. onDestroy removes pending message 1 so it cannot fire after
     * teardown.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (mediaPlayer != null) {
                stopAlarmSound();

            }
            if (vibrator != null) {
                vibrator.cancel();

            }
            return true;
        }
    });

    private void stopAlarmSound() {
        // Stops the player only while it is playing, then releases it and nulls the field, so
        // repeated calls do nothing.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playAlarmSound() {

        AssetManager am = getAssets();
        try {
            // Plays the asset using its offset and length from the asset descriptor; looping keeps
            // it going until something stops it. Any IOException is printed, and the 12 s stop
            // message is still scheduled.
            AssetFileDescriptor afd = am.openFd("7.wav");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Message 1, sent after 12000 ms, sets the time limit for the sound and vibration.
        handler.sendEmptyMessageDelayed(1, 12000);


    }

    /**
     * Uses the same signed, encrypted envelope as the app's other calls, with the method name
     * "SendShakeRemind". The recipient is the sender in both cases; groups also send gid =
     * recipient, and type is passed as target_type.
     */
    private void sendShakeRemind(String type) {
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String name = "SendShakeRemind";
        String httprsa = RSAUtil.httprsa(name, Url.RSA_KRY);
        params.addBodyParameter("method", httprsa);

        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());

        if (type.equals("single")) {
            map.put("recipient", sender);
        } else {
            map.put("recipient", sender);
            map.put("gid", recipient);
        }
        map.put("target_type", type);

        String json = GsonUtil.mapToJson1(map);
        String param = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", param);

        String stringTime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", stringTime);
        String sign = null;
        try {
            sign = Md5.getMD532(httprsa + param + stringTime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleResponse(String result) {
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (null != serviceModel && serviceModel.getStatus().equals("1")) {
                    EncryptUtil.httpdecrypt((String) serviceModel.getData());
                } else {
                    // A failed reply shows either a network warning or the server's non-empty
                    // message; on error nothing is shown.
                    if (!NetUtils.isNet(QuakeActivity.this)) {
                        Toast.makeText(QuakeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (serviceModel != null && serviceModel.getMsg() != null && !serviceModel.getMsg().equals("")) {
                        Toast.makeText(QuakeActivity.this, serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            public void onError(Throwable ex, boolean isOnCallback) {

            }

            public void onFinished() {
            }

            public void onSuccess(String result) {
                handleResponse(result);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs however the activity ended: vibration stops, the pending 12 s message is
        // dropped, and the single wake lock acquired in onCreate is released.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (handler != null) {
            handler.removeMessages(1);

        }
        if (wl != null) {
            wl.release();

        }
        // reenableKeyguard is called only when the device is not in restricted input mode.
        if (!km.inKeyguardRestrictedInputMode()) {
            kl.reenableKeyguard();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
