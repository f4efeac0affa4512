package com.cydetec.alliance.share.util;

import android.content.Context;
import android.widget.Toast;

import com.cydetec.alliance.share.R;
import com.cydetec.alliance.share.ShareManager;
import com.cydetec.alliance.share.SingleShareUtil;
import com.cydetec.alliance.share.model.WeWorkModel;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;

import java.io.File;

/**
 * Shares to WeWork through its SDK, registered with the share config's WeWork model (corp app id,
 * agent id, schema): a picture as a saved file, else the page as a link.
 */
public class WeWorkShareUtil {

    public static void doShareWeWork(final SingleShareUtil.Builder builder) {
        final Context context = builder.mContext;
        if (builder.mThirdAppBean == null) {
            Toast.makeText(context, context.getString(R.string.share_not_support,
                    context.getString(R.string.share_work_wechat)), Toast.LENGTH_LONG).show();
            return;
        }
        final WeWorkModel model = ShareManager.getInstance().getShareConfig().getWeWorkModel();
        final IWWAPI api = WWAPIFactory.createWWAPI(context);
        api.registerApp(model.schema);
        if (!api.isWWAppInstalled()) {
            Toast.makeText(context, R.string.share_uninstall_work_wechat, Toast.LENGTH_LONG).show();
            return;
        }
        if (builder.mShareType == ShareConstants.ShareType.SHARE_TYPE_PICTURE) {
            SingleShareUtil.saveAndShare(builder, new ImageUtil.OnSaveListener() {
                @Override
                public void onSuccess(String filePath) {
                    WWMediaImage image = new WWMediaImage();
                    image.fileName = new File(filePath).getName();
                    image.filePath = filePath;
                    send(context, api, model, image);
                }

                @Override
                public void onFail() {
                    Toast.makeText(context, R.string.share_failed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            WWMediaLink link = new WWMediaLink();
            link.webpageUrl = builder.mThirdAppBean.mWebUrl;
            link.title = builder.mThirdAppBean.mTitle;
            link.description = builder.mThirdAppBean.mDesc;
            link.thumbUrl = builder.mThirdAppBean.mImageUrl;
            send(context, api, model, link);
        }
    }

    private static void send(Context context, IWWAPI api, WeWorkModel model, BaseMessage message) {
        message.appPkg = context.getPackageName();
        message.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        message.appId = model.appId;
        message.agentId = model.agent_id;
        api.sendMessage(message);
    }
}
