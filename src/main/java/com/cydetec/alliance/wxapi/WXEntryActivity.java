/*
 * Receives WeChat's callbacks for this app. Each intent, at creation or when an existing instance
 * is reused, is passed to the OpenSDK with the app id from the share config. The SDK then calls
 * onResp or onReq on this activity. Login answers go to the login SDK. Share answers are reported
 * through WeiXinShareUtil for the channel held in sChannel, with a toast on failure. Each branch
 * of onResp and onReq, and any intent the SDK rejects, ends in finish().
 */
package com.cydetec.alliance.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cydetec.alliance.share.R;
import com.cydetec.alliance.share.ShareManager;
import com.cydetec.alliance.share.util.ShareConstants;
import com.cydetec.alliance.share.util.WeiXinShareUtil;
import com.cydetec.sdk.uc.BkLogin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Channel of the pending share, set from outside before WeChat answers; onResp reports the
     * result for whatever channel it holds at that moment.
     */
    public static ShareConstants.ShareChannel sChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance handles the new intent directly; getIntent() is not replaced, so it
        // still returns the first intent.
        handleIntent(intent);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A login's answer (the auth code) is the login SDK's; only a share's answer reaches the
        // share listeners.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            BkLogin.getInstance().onWXResp(baseResp);
            finish();
            return;
        }
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
            return;
        }
        int errorStringId;
        // Only ERR_OK reports true. Cancel, denied auth and any other code all report false and
        // differ only in the message chosen: cancel gets share_cancel, every other failure
        // share_failed.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                WeiXinShareUtil.onShareResult(sChannel, true);
                errorStringId = R.string.share_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WeiXinShareUtil.onShareResult(sChannel, false);
                errorStringId = R.string.share_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                WeiXinShareUtil.onShareResult(sChannel, false);
                errorStringId = R.string.share_failed;
                break;
            default:
                WeiXinShareUtil.onShareResult(sChannel, false);
                errorStringId = R.string.share_failed;
                break;
        }

        // Success closes silently; the chosen string is shown only for failures.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, errorStringId, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that WeChat sends to the app are not acted on; the entry just closes.
        finish();
    }

    private void handleIntent(Intent intent) {
        // WeChat's OpenSDK checks the intent's token and checksum before it hands WeChat's answer to
        // onResp (or its request to onReq); anything else only closes the entry.
        if (intent != null && intent.getExtras() != null && WXAPIFactory.createWXAPI(this,
                ShareManager.getInstance().getShareConfig().getWxAppId(), true).handleIntent(intent, this)) {
            return;
        }
        finish();
    }
}
