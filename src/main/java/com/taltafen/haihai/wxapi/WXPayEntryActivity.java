/*
 * Receives WeChat Open SDK payment results. onCreate and onNewIntent pass the launching intent to
 * IWXAPI.handleIntent, which calls back onResp with the payment response. onResp records a result
 * code and message in ShareDataLocal. It then broadcasts the action "WEIXINPAY" so other screens
 * know to read them, and leaves through onBackPressed. Incoming requests in onReq are ignored.
 */
package com.taltafen.haihai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.ShareDataLocal;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // wxApi is created here before the first handleIntent; onNewIntent relies on this field
        // already being set.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Replacing the stored intent makes later getIntent calls return this newer one rather
        // than the one that first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareDataLocal shareDataLocal = ShareDataLocal.getInstance(KTApplication.getInstance());
        // Only errCode 0 (paid), -1 (failed) and -2 (cancelled) write values; any other code
        // leaves whatever was stored before, yet the broadcast below still fires.
        if (resp.errCode == 0) {
            shareDataLocal.setIntValue("KEY_WEIXIN_PAY_RESULT_CODE", 0);
            shareDataLocal.setStringValue("KEY_WEIXIN_PAY_RESULT_INFO", "支付成功");
        } else if (resp.errCode == -1) {
            shareDataLocal.setIntValue("KEY_WEIXIN_PAY_RESULT_CODE", resp.errCode);
            shareDataLocal.setStringValue("KEY_WEIXIN_PAY_RESULT_INFO", "支付失败");
        } else if (resp.errCode == -2) {
            shareDataLocal.setIntValue("KEY_WEIXIN_PAY_RESULT_CODE", resp.errCode);
            shareDataLocal.setStringValue("KEY_WEIXIN_PAY_RESULT_INFO", "支付取消");
        }
        
        // The broadcast is sent only after both values are written, so a receiver that reads
        // ShareDataLocal on "WEIXINPAY" sees this payment's result.
        Intent intent = new Intent();
        intent.setAction("WEIXINPAY");
        sendBroadcast(intent);
        onBackPressed();
    }
}
