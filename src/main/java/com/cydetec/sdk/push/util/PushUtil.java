/*
 * Builds the values the push layer hands to vendor SDKs and turns received payloads into events.
 * Sound URIs, the OPPO action, and the vivo and Huawei click intents are derived from the app's
 * package. A token digest comes from hashing the device id, fixed salt bytes and a coarse time
 * value with SHA-256 and hex-encoding the result. dispatchPush converts a payload into a bean and
 * posts an arrived or clicked event on the default EventBus, tagged with the ROM name.
 */
package com.cydetec.sdk.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.sdk.push.activity.HuaweiPushClickActivity;
import com.cydetec.sdk.push.activity.VivoPushTargetActivity;
import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.NewPushPayload;
import com.cydetec.sdk.push.bean.PushBean;
import com.cydetec.sdk.push.bean.PushInfo;
import com.cydetec.sdk.push.bean.PushPayload;
import com.cydetec.sdk.push.event.NotificationArrivedEvent;
import com.cydetec.sdk.push.event.NotificationClickedEvent;
import com.cydetec.sdk.push.log.LogImpl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.greenrobot.eventbus.EventBus;

public class PushUtil {

    /**
     * Appended to the package name, so package a.b yields a.b.oppo.push.target.
     */
    public static final String SUFFIX_OPPO_PUSH_TARGET = ".oppo.push.target";//oppo推送目标action的后缀

    /**
     * 生成推送通知声音资源的Uri
     */
    public static Uri buildSoundUri(Context context, String soundName) {
        // getIdentifier returns 0 for an unknown raw resource name, and the int overload turns
        // that into null.
        if (!TextUtils.isEmpty(soundName)) {
            int soundResId = context.getResources()
                    .getIdentifier(soundName, "raw", context.getPackageName());
            return buildSoundUri(context, soundResId);
        }
        return null;
    }

    /**
     * 生成推送通知声音资源的Uri
     */
    public static Uri buildSoundUri(Context context, int soundResId) {
        if (soundResId > 0) {
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId);
        }
        return null;
    }

    public static String getOppoPushTargetAction(Context context) {
        String packageName = context.getPackageName();
        return new StringBuilder(packageName).append(SUFFIX_OPPO_PUSH_TARGET).toString();
    }

    /**
     * 获取vivo点击intent参数 uri
     */
    public static String getVivoPushIntentUrl(Context context) {
        // The intent is serialized with toUri(URI_INTENT_SCHEME) into a string that
        // Intent.parseUri can rebuild; the data URI and the NEW_TASK flag travel inside it.
        Intent intentYs = new Intent(context, VivoPushTargetActivity.class);
        intentYs.setData(Uri.parse("vpushscheme://com.cydetec.push/detail"));
        intentYs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentYs.toUri(Intent.URI_INTENT_SCHEME);
    }

    /**
     * 获取华为点击intent参数 uri
     */
    public static String getHuaweiPushIntentUrl(Context context) {
        Intent intent = new Intent(context, HuaweiPushClickActivity.class);
        intent.setData(Uri.parse("hwpushscheme://com.cydetec.push/detail"));
        intent.putExtra("data", "xxx");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    public static String getRegisterParam(String key, String value) {
        // Joins the pair as key=value with no escaping. A null key throws from the StringBuilder
        // constructor, and a null value is appended as "null".
        return new StringBuilder(key).append("=").append(value).toString();
    }

    /**
     * 由设备标识、盐和取整时间做SHA-256得到匿名的pushToken
     */
    public static String getAnonymousPushToken(String deviceId) {
        // The time value is part of the hash input, so the same device id yields a different token
        // once that value changes. A null deviceId throws NullPointerException in getBytesForHash.
        String anonymousPushToken = SHA256Bytes(getBytesForHash(deviceId, SALT));
        return anonymousPushToken;
    }

    private static final char[] SALT = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '!',};

    public static final String ANONYMOUS_PUSH_TOKEN = "_anon";

    private static String SHA256Bytes(byte[] input) {
        try {
            // Null is returned only if the runtime lacks SHA-256.
            MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
            mDigest.update(input);
            byte[] result = mDigest.digest();
            return bytes2Hex(result);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    //转16进制
    private static String bytes2Hex(byte[] bts) {
        StringBuffer des = new StringBuffer();
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF avoids sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff". Single-digit results are left-padded, so 0x0A gives "0a" and a 32-byte
            // digest always yields 64 characters.
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des.append('0');
            }
            des.append(tmp);
        }
        return des.toString();
    }

    /**
     * 取整数时间
     * 1星期=604800000;一天=86400000
     */
    private static byte[] timeToByte() {
        long time = System.currentTimeMillis();
        // Integer division counts the whole 293000 ms intervals since the epoch, so the value
        // stays the same within an interval. The int cast keeps only the low 32 bits.
        time = (int) (time / (293L * 1000));
        byte[] b = new byte[4];
        // The bytes are stored big-endian, most significant byte first.
        b[0] = (byte) ((time >> 24) & 0xFF);
        b[1] = (byte) ((time >> 16) & 0xFF);
        b[2] = (byte) ((time >> 8) & 0xFF);
        b[3] = (byte) (time & 0xFF);
        return b;
    }

    private static byte[] charsToBytes(char[] chars) {
        int len = chars.length;
        byte[] b = new byte[len];
        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the low 8 bits of each char, which is lossless only for chars
            // below 256.
            b[i] = (byte) chars[i];
        }
        return b;
    }

    private static byte[] getBytesForHash(String input, char[] salt) {
        // getBytes uses the platform default charset, so the key bytes of a non-ASCII id depend on
        // that charset.
        byte[] bKey = input.getBytes();
        byte[] bSalt = charsToBytes(salt);
        byte[] bTime = timeToByte();
        // The layout is key bytes, then salt bytes, then the 4 time bytes; each part is copied at
        // the offset where the previous one ends.
        byte[] bB = new byte[bKey.length + bSalt.length + bTime.length];
        System.arraycopy(bKey, 0, bB, 0, bKey.length);
        System.arraycopy(bSalt, 0, bB, bKey.length, bSalt.length);
        System.arraycopy(bTime, 0, bB, bKey.length + bSalt.length, bTime.length);
        return bB;
    }

    public static void dispatchPush(PushPayload payload, boolean isArrived, String rom) {
        // When pushInfo parses to a PushInfo, a NewPushBean takes its display fields from it and
        // its delivery fields, such as rpcid, channel and expire, from the payload. Otherwise the
        // payload's own fields fill a plain PushBean.
        PushInfo pushInfo = JsonTools.fromJson(payload.pushInfo, PushInfo.class);
        if (pushInfo != null) {
            NewPushBean pushBean = new NewPushBean(pushInfo.icon, pushInfo.title, pushInfo.content, pushInfo.actionUrl,
                    pushInfo.openType, payload.rpcid, pushInfo.statisKey, payload.soundName,
                    payload.executeUrl, payload.channel, payload.disableInnerPush,
                    payload.expire, payload.unique_id, payload.tts);
            // isArrived chooses between the arrival event and the click event; both carry the same
            // bean and rom.
            if (isArrived) {
                EventBus.getDefault().post(new NotificationArrivedEvent(pushBean, rom));
            } else {
                EventBus.getDefault().post(new NotificationClickedEvent(pushBean, rom));
            }
        } else {
            PushBean bean = new PushBean(payload.title, payload.content, payload.type, payload.data,
                    payload.rpcid, payload.soundName, payload.channel, payload.unique_id);
            if (isArrived) {
                EventBus.getDefault().post(new NotificationArrivedEvent(bean, rom));
            } else {
                EventBus.getDefault().post(new NotificationClickedEvent(bean, rom));
            }
        }
    }

    public static void dispatchPush(NewPushPayload payload, boolean isArrived, String rom) {
        LogImpl.i("PushUtil", "dispatchPush...");
        // Unlike the PushPayload overload, this one has no fallback branch; the payload builds the
        // bean itself.
        NewPushBean pushBean = payload.buildNewPushBean();
        if (isArrived) {
            EventBus.getDefault().post(new NotificationArrivedEvent(pushBean, rom));
        } else {
            EventBus.getDefault().post(new NotificationClickedEvent(pushBean, rom));
        }
    }

    public static String getVersionName(Context context) {
        // The method returns an empty string, never null, for a null context, a missing package
        // info, a null or empty versionName, or any failure while reading it.
        if (context == null) {
            return "";
        }

        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                versionName = pInfo.versionName;
                if (versionName != null && versionName.length() > 0) {
                    return versionName;
                }
                return "";
            }
        } catch (Throwable t) {
        }

        return versionName;
    }
}
