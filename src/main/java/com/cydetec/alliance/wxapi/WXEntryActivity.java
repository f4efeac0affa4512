package com.cydetec.alliance.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cydetec.alliance.share.R;
import com.cydetec.alliance.share.util.ShareConstants;
import com.cydetec.alliance.share.util.WeiXinShareUtil;
import com.cydetec.sdk.uc.BkLogin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static ShareConstants.ShareChannel sChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errorStringId;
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

        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, errorStringId, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
            // A login's answer (the auth code) is the login SDK's; WeChat names the command in the extras.
            if (intent.getExtras().getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
                BkLogin.getInstance().onWXResp(resp);
                finish();
                return;
            }
            if (intent.getExtras().getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                finish();
                return;
            }
            int errorStringId;
            switch (resp.errCode) {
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
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                Toast.makeText(this, errorStringId, Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }
}
