/*
 * Keeps process-wide user identity: a name, phone, user id and push token cached in static fields,
 * plus a concurrent map of extra key/value entries. The static block seeds that map from the first
 * KeUserAttachInfoInterface implementation loaded through KeServiceLoader. Each getter returns its
 * cached value when non-empty; otherwise it asks that first implementation again, then falls back
 * through a fixed list of map keys and caches what it finds. Setters overwrite the cache directly,
 * so a set value wins over the implementation until it is set to null or empty.
 */
package com.ke.httpserver.collector;

import android.text.TextUtils;

import com.prirevio.crashlyinterface.KeUserAttachInfoInterface;
import com.ke.httpserver.LJQTools;
import com.ke.serviceloader.KeServiceLoader;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LJQUserInfoCollector {
  /**
   * Holds the extra user entries. As a ConcurrentHashMap it rejects null keys and values itself,
   * and putUserAdditionInfo caps it at MAX_USER_ADDTION_SIZE.
   */
  private static Map<String, String> mUserAdditionMaps;
  private static String userName;
  private static String phone;
  private static String userId;
  private static String pushToken;

  static {
    // MAX_USER_ADDTION_SIZE is a compile-time constant, so reading it here before its declaration
    // yields 20. Here it only sets the initial capacity.
    mUserAdditionMaps = new ConcurrentHashMap<>(LJQUserInfoCollector.MAX_USER_ADDTION_SIZE);
    ArrayList<KeUserAttachInfoInterface> impls =
        KeServiceLoader.loadAllImpl(KeUserAttachInfoInterface.class, true);
    if (impls != null && impls.size() > 0) {
      KeUserAttachInfoInterface info = impls.get(0);

      if (info != null) {
        // Only non-empty values are copied, under userId, userName, phone and employId. These
        // seeded entries count toward the 20-entry cap, leaving as few as 16 slots for callers.
        if (!TextUtils.isEmpty(info.getUserId())) {
          mUserAdditionMaps.put("userId", info.getUserId());
        }

        if (!TextUtils.isEmpty(info.getUsername())) {
          mUserAdditionMaps.put("userName", info.getUsername());
        }

        if (!TextUtils.isEmpty(info.getPhoneNumber())) {
          mUserAdditionMaps.put("phone", info.getPhoneNumber());
        }

        if (!TextUtils.isEmpty(info.getEmployId())) {
          mUserAdditionMaps.put("employId", info.getEmployId());
        }

      }
    }
  }

  public static final String KEY_CURRENT_ACTIVITY = "currentActivity";
  /**
   * Upper bound on map entries enforced by putUserAdditionInfo.
   */
  public static final int MAX_USER_ADDTION_SIZE = 20;

  /**
   * Unlike the other getters, this one asks the implementation first on every call. A non-empty
   * token from it replaces the cache, and only an empty or missing one falls back to the last
   * cached or set token.
   */
  public static String getPushToken() {
    ArrayList<KeUserAttachInfoInterface> impls =
        KeServiceLoader.loadAllImpl(KeUserAttachInfoInterface.class, true);
    if (impls != null && impls.size() > 0) {
      KeUserAttachInfoInterface info = impls.get(0);
      String token = info.getPushToken();
      if (!TextUtils.isEmpty(token)) {
        pushToken = token;
        return token;
      }
    }
    return pushToken;
  }

  /**
   * The value set here is replaced the next time getPushToken receives a non-empty token from the
   * implementation.
   */
  public static void setPushToken(String pushToken) {
    LJQUserInfoCollector.pushToken = pushToken;
  }

  public static String getUserName() {
    if (!TextUtils.isEmpty(userName)) {
      return userName;
    }

    ArrayList<KeUserAttachInfoInterface> impls =
        KeServiceLoader.loadAllImpl(KeUserAttachInfoInterface.class, true);
    if (impls != null && impls.size() > 0) {
      KeUserAttachInfoInterface info = impls.get(0);
      String name = info.getUsername();
      if (!TextUtils.isEmpty(name)) {
        userName = name;
        return name;
      }
    }

    // Map fallbacks are tried in the order name, userName, user_name, agent_mame, and the first
    // non-empty value is cached.
    String name = mUserAdditionMaps.get("name");
    if (!TextUtils.isEmpty(name)) {
      userName = name;
      return name;
    }
    name = mUserAdditionMaps.get("userName");
    if (!TextUtils.isEmpty(name)) {
      userName = name;
      return name;
    }
    name = mUserAdditionMaps.get("user_name");
    if (!TextUtils.isEmpty(name)) {
      userName = name;
      return name;
    }
    name = mUserAdditionMaps.get("agent_mame");
    if (!TextUtils.isEmpty(name)) {
      userName = name;
      return name;
    }

    // Reached only when no key gave a non-empty value, so this caches null or an empty string.
    // Because the cache test is isEmpty, the next call repeats the whole search.
    userName = mUserAdditionMaps.get("name");
    return userName;
  }

  /**
   * Setting null or empty makes the next getUserName call search again.
   */
  public static void setUserName(String userName) {
    LJQUserInfoCollector.userName = userName;
  }

  public static String getPhone() {
    if (!TextUtils.isEmpty(phone)) {
      return phone;
    }

    ArrayList<KeUserAttachInfoInterface> impls =
        KeServiceLoader.loadAllImpl(KeUserAttachInfoInterface.class, true);
    if (impls != null && impls.size() > 0) {
      KeUserAttachInfoInterface info = impls.get(0);
      String phoneNumber = info.getPhoneNumber();
      if (!TextUtils.isEmpty(phoneNumber)) {
        phone = phoneNumber;
        return phoneNumber;
      }
    }

    // Phone fallbacks are login_phonenumber, userMobile, userPhone, user_phone and agent_mobile,
    // in that order.
    String phoneNum = mUserAdditionMaps.get("login_phonenumber");
    if (!TextUtils.isEmpty(phoneNum)) {
      phone = phoneNum;
      return phoneNum;
    }
    phoneNum = mUserAdditionMaps.get("userMobile");
    if (!TextUtils.isEmpty(phoneNum)) {
      phone = phoneNum;
      return phoneNum;
    }
    phoneNum = mUserAdditionMaps.get("userPhone");
    if (!TextUtils.isEmpty(phoneNum)) {
      phone = phoneNum;
      return phoneNum;
    }
    phoneNum = mUserAdditionMaps.get("user_phone");
    if (!TextUtils.isEmpty(phoneNum)) {
      phone = phoneNum;
      return phoneNum;
    }
    phoneNum = mUserAdditionMaps.get("agent_mobile");
    if (!TextUtils.isEmpty(phoneNum)) {
      phone = phoneNum;
      return phoneNum;
    }

    // The seeded phone entry is read only at this last step, and it is cached even when null.
    phone = mUserAdditionMaps.get("phone");
    return phone;
  }

  public static void setPhone(String phone) {
    LJQUserInfoCollector.phone = phone;
  }

  /**
   * Lookup order: cached value, the implementation, then userId, ucid, cydetec_ucid, agent_id, and
   * finally "userid" as it stands.
   */
  public static String getUserId() {

    if (!TextUtils.isEmpty(userId)) {
      return userId;
    }
    ArrayList<KeUserAttachInfoInterface> impls =
        KeServiceLoader.loadAllImpl(KeUserAttachInfoInterface.class, true);
    if (impls != null && impls.size() > 0) {
      KeUserAttachInfoInterface info = impls.get(0);
      String id = info.getUserId();
      if (!TextUtils.isEmpty(id)) {
        userId = id;
        return id;
      }
    }

    // If the implementation's id was non-empty at class load but is empty now, the copy seeded
    // under userId is found here.
    String id = mUserAdditionMaps.get("userId");
    if (!TextUtils.isEmpty(id)) {
      userId = id;
      return id;
    }
    id = mUserAdditionMaps.get("ucid");
    if (!TextUtils.isEmpty(id)) {
      userId = id;
      return id;
    }
    id = mUserAdditionMaps.get("cydetec_ucid");
    if (!TextUtils.isEmpty(id)) {
      userId = id;
      return id;
    }
    id = mUserAdditionMaps.get("agent_id");
    if (!TextUtils.isEmpty(id)) {
      userId = id;
      return id;
    }

    // The final fallback reads lowercase userid, and its result is cached even when null.
    userId = mUserAdditionMaps.get("userid");
    return userId;
  }

  public static void setUserId(String userId) {
    LJQUserInfoCollector.userId = userId;
  }

  /**
   * 添加用户自定义扩展信息。key 最长 100，value 最长 1024，最多保存 MAX_USER_ADDTION_SIZE 条，超出时添加失败
   *
   * @param key key
   * @param value value
   * @return 是否添加成功
   */
  public static boolean putUserAdditionInfo(String key, String value) {
    // An empty key or value is refused before any length check.
    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
      return false;
    }
    int keyMaxSize = 100;
    // Lengths count Java chars, so a 101-char key or a 1025-char value is rejected.
    if (key.length() > keyMaxSize) {
      LJQTools.w("putUserAdditionInfo key.length is %d,over %d,put failed!", key.length(),
          keyMaxSize);
      return false;
    }

    int valueMaxSize = 1024;
    if (value.length() > valueMaxSize) {
      LJQTools.w("putUserAdditionInfo value.length is %d,over %d,put failed!", value.length(),
          valueMaxSize);
      return false;
    }

    // The cap is checked before put, so once 20 entries exist even replacing an existing key
    // fails.
    if (mUserAdditionMaps.size() >= MAX_USER_ADDTION_SIZE) {
      LJQTools.w("putUserAdditionInfo hashmap size over %d,put failed!", MAX_USER_ADDTION_SIZE);
      return false;
    }

    mUserAdditionMaps.put(key, value);
    return true;
  }

  /**
   * Returns the live map, so writes through it skip the length and size checks above.
   */
  public static Map getUserAdditionMaps() {
    return mUserAdditionMaps;
  }

  public static String getUserAdditionInfo(String key) {
    // Guards the map lookup, since ConcurrentHashMap throws on a null key. An empty key also
    // returns null.
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    if (mUserAdditionMaps != null) {
      return mUserAdditionMaps.get(key);
    } else {
      return null;
    }
  }
}
