/*
 * Reads and writes MessagePack maps. The reflective parser fills a Java object field by field from
 * a top-level map with string keys. Two scanners pull a single key out of such a map. The packer
 * writes a string-to-string map. Every reader skips values it does not need with unpackValue, so
 * the cursor stays on the next key. Every method closes its packer or unpacker and reports failure
 * as null or 0 instead of throwing checked exceptions.
 */
package com.cydetec.sdk.im.util;

import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.io.CloseableUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class MsgPackParseUtil {

    private static final String TAG = "MsgPackParseUtil";

    public static <T> T parseMsgPack(byte[] bytes, Class<T> clazz) {
        if (bytes == null || clazz == null) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor. If instantiation or parsing
            // fails with an exception, the error is logged and null is returned.
            return parseMsgPack(bytes, clazz.newInstance());
        } catch (Exception e) {
            Logg.e(TAG, "parseMsgPack error", e);
        }
        return null;
    }

    public static <T> T parseMsgPack(byte[] bytes, T t) {
        MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(bytes);
        try {
            // The data must start with a map header. Any other first value throws, which the outer
            // catch turns into null.
            int sizeHeader = messageUnpacker.unpackMapHeader();
            Class cls = t.getClass();
            for (int i = 0; i < sizeHeader; i++) {
                String key = messageUnpacker.unpackString();
                Field field = null;
                try {
                    // Only fields declared on the object's own class are looked up, so keys that
                    // match inherited fields are skipped like unknown keys.
                    field = cls.getDeclaredField(key);
                } catch (NoSuchFieldException e) {
                    Logg.e(TAG, "parseMsgPack:" + e.getMessage());
                }
                if (field == null) {
                    messageUnpacker.unpackValue();
                } else {
                    field.setAccessible(true);
                    String key_type = field.getType().getName();
                    // Only int, boolean, String, long and double fields are filled. For a field of
                    // any other type the value is skipped, so the reader stays lined up with the
                    // next key.
                    if (key_type == int.class.getName()) {
                        field.set(t, messageUnpacker.unpackInt());
                    } else if (key_type == boolean.class.getName()) {
                        field.set(t, messageUnpacker.unpackBoolean());
                    } else if (key_type == String.class.getName()) {
                        field.set(t, messageUnpacker.unpackString());
                    } else if (key_type == long.class.getName()) {
                        field.set(t, messageUnpacker.unpackLong());
                    } else if (key_type == double.class.getName()) {
                        field.set(t, messageUnpacker.unpackDouble());
                    } else {
                        messageUnpacker.unpackValue();
                    }
                }
            }
        } catch (Exception e) {
            Logg.e(TAG, "parseMsgPack:" + e.getMessage());
            // Fields are set on the caller's object in place, so after a null return the passed
            // object may already hold some of the values.
            return null;
        } finally {
            CloseableUtil.closeSilently(messageUnpacker);
        }
        return t;
    }


    public static byte[] toMsgPackData(Map<String, String> data) {
        // An empty map gives null rather than an empty MessagePack map, and so does a failed pack.
        if (data == null || data.isEmpty()) {
            return null;
        }
        MessageBufferPacker messagePacker = MessagePack.newDefaultBufferPacker();
        byte[] result = null;
        try {
            Set<String> keys = data.keySet();
            // The header count comes from the key set, and each key is followed by its value,
            // which keeps count and entries consistent.
            messagePacker.packMapHeader(keys.size());
            for (String key : keys) {
                messagePacker.packString(key);
                messagePacker.packString(data.get(key));
            }
            result = messagePacker.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "getMarsLongLinkIdentify", e);
        } finally {
            CloseableUtil.closeSilently(messagePacker);
        }

        return result;
    }

    public static long parseIMMsgSyncData(byte[] buf) {
        if (buf == null) {
            return 0;
        }
        MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(buf);
        try {
            int sizeHeader = messageUnpacker.unpackMapHeader();
            for (int i = 0; i < sizeHeader; i++) {
                String key = messageUnpacker.unpackString();
                if (TextUtils.equals(key, "latest_seq")) {
                    // The first "latest_seq" key wins and returns at once, and the finally block
                    // still closes the unpacker. A missing key, null input or read error gives 0.
                    return messageUnpacker.unpackLong();
                }
                messageUnpacker.unpackValue();
            }
        } catch (IOException e) {
            Log.e(TAG, "parseIMMsgSyncData error: ", e);
        } finally {
            CloseableUtil.closeSilently(messageUnpacker);
        }
        return 0;
    }

    public static String parseXRequestId(byte[] buf) {
        if (buf == null) {
            return null;
        }
        MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(buf);
        try {
            int sizeHeader = messageUnpacker.unpackMapHeader();
            for (int i = 0; i < sizeHeader; i++) {
                String key = messageUnpacker.unpackString();
                // The key match is case-sensitive. A missing key, null input or read error gives
                // null.
                if (TextUtils.equals(key, "x-Request-Id")) {
                    return messageUnpacker.unpackString();
                }
                messageUnpacker.unpackValue();
            }
        } catch (IOException e) {
            Log.e(TAG, "parseXRequestId error: ", e);
        } finally {
            CloseableUtil.closeSilently(messageUnpacker);
        }
        return null;
    }
}
