/*
 * Receives WeChat callbacks for this app. Each launching or new intent is handed to an IWXAPI
 * built with WEIXIN_MAPBAR_APP_ID, which calls back onReq for requests coming from WeChat or
 * onResp for the result of a request this app sent. A response shows a short text and closes the
 * activity, while a request only shows a toast and leaves it open.
 */
package com.umeng.social.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.social.UMengSocialComponent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, which relies on onCreate having run first.
     */
    private IWXAPI wxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(this, UMengSocialComponent.WEIXIN_MAPBAR_APP_ID, false);
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; otherwise getIntent would
        // still return the launching one.
        this.setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    /**
     * 微信发送的请求将回调到onReq方法
     */
    @Override
    public void onReq(BaseReq req) {
        Log.e("main", "onReq");
        switch (req.getType()) {
        case 3: // get message from WeChat
            Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX",
                    Toast.LENGTH_SHORT).show();
            break;
        case 4: // show message from WeChat

            Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX",
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * 第三方应用发送到微信请求处理后的响应结果，将回调该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.e("main", "onResp");
        String result;
        // Any error code other than the three listed maps to "un known".
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            result = "success";
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            result = "cancel";
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            result = "auth_denied";
            break;
        default:
            result = "un known";
            break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // Finishing after every response keeps this activity from staying open once the result is
        // shown.
        this.finish();
    }
}
