package com.prirevio.m_servicer.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.NoticeChannel;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.router2.Router;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.prirevio.m_servicer.utils.SchemeRouteUtil;

import java.util.List;

/**
 * The app's side of the push SDK: a pass-through push runs its executeUrl (else its actionUrl), a
 * tapped notification opens its page; a method route (e.g. haishen://salvage) is called, any other link
 * opens through SchemeRouteUtil. The SDK shows the notifications.
 * A push's tts text is spoken (SpeechManager) when it arrives.
 */
public class AppPushSdkDependency implements IPushSdkDependency {
    private final Context mContext;
    private final SpeechManager mSpeechManager = new SpeechManager();

    public AppPushSdkDependency(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public List<NoticeChannel> buildSystemNoticeChannel(String pushChannel) {
        return null;
    }

    @Override
    public void onReceivePassThroughPush(NewPushBean pushBean) {
        // a notification's push ("default", "alert") was spoken when it arrived; this is its executeUrl
        if (!"default".equals(pushBean.openType) && !"alert".equals(pushBean.openType)) {
            speak(pushBean);
        }
        open(TextUtils.isEmpty(pushBean.executeUrl) ? pushBean.actionUrl : pushBean.executeUrl);
    }

    @Override
    public boolean onInterceptNotification(PushBean pushBean) {
        return false;
    }

    @Override
    public boolean onInterceptNotification(NewPushBean pushBean) {
        speak(pushBean);
        return false;
    }

    @Override
    public String getNotificationTag(PushBean pushBean) {
        return "";
    }

    @Override
    public String getNotificationTag(NewPushBean pushBean) {
        return "";
    }

    @Override
    public boolean getSoundSwitch(NewPushBean pushBean) {
        return true;
    }

    @Override
    public boolean getVibrationSwitch(NewPushBean pushBean) {
        return true;
    }

    @Override
    public void onPushNotificationClicked(PushBean pushBean) {
        open(pushBean.data);
    }

    @Override
    public void onPushNotificationClicked(NewPushBean pushBean) {
        open(pushBean.actionUrl);
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
    }

    @Override
    public void onGetuiStatusChange(boolean isOnline) {
    }

    private void speak(NewPushBean pushBean) {
        if (!TextUtils.isEmpty(pushBean.tts)) {
            mSpeechManager.speech(pushBean.tts, SpeechManager.location);
        }
    }

    private void open(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        if (Router.isMethod(scheme)) {
            Router.create(scheme).call();
        } else {
            SchemeRouteUtil.INSTANCE.open(mContext, scheme);
        }
    }
}
