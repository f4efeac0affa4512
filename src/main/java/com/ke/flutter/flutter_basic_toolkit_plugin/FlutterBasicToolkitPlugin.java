/*
 * Gives Dart a key-value store backed by Android SharedPreferences over the
 * "flutter_basic_toolkit_plugin" channel. Each call may name a preference file (otherwise a
 * default one is used), a key and a value. onMethodCall opens that file and runs the set, get,
 * remove or clear named by the method. Booleans, ints and strings are stored natively. Doubles are
 * stored as strings behind DOUBLE_IDENTIFIER. Lists are turned into strings, Java-serialized,
 * Base64-encoded and put behind LIST_IDENTIFIER, and getters check that prefix before decoding.
 * setupChannel must run first, since it supplies the Context every call needs.
 */
package com.ke.flutter.flutter_basic_toolkit_plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FlutterBasicToolkitPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private static final String CHANNEL_NAME = "flutter_basic_toolkit_plugin";
    /**
     * Argument names in the channel call map: key, value and the optional preference file name.
     */
    private static final String KEY_OF_KEY = "key";
    private static final String KEY_OF_VALUE = "value";
    private static final String KEY_OF_PREFERENCE_NAME = "flutterCacheName";
    private static final String DEFAULT_PREFERENCE_NAME = "defaultFlutterCache";
    /**
     * These prefixes mark a stored string as a double or a list, so the getters can tell such
     * entries apart from plain strings saved with setString.
     */
    private static final String DOUBLE_IDENTIFIER = "Vva2dq4cGy2YKJEwyNRYvSRfqsDn6xLh9LeAhlOh";
    private static final String LIST_IDENTIFIER = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
    private MethodChannel channel;
    /**
     * Set in setupChannel and left in place by teardownChannel; getSharedPreferences depends on
     * it.
     */
    private Context mContext;

    /**
     * Registration path for the registrar-based embedding; it builds its own instance and wires it
     * the same way as onAttachedToEngine.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final FlutterBasicToolkitPlugin instance = new FlutterBasicToolkitPlugin();
        instance.setupChannel(registrar.messenger(), registrar.context());
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        setupChannel(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        teardownChannel();
    }

    private void setupChannel(BinaryMessenger messenger, Context context) {
        channel = new MethodChannel(messenger, CHANNEL_NAME);
        channel.setMethodCallHandler(this);
        mContext = context;
    }

    private void teardownChannel() {
        // Assumes setupChannel ran first; afterwards the channel field is null until the next
        // attach.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    private SharedPreferences getSharedPreferences(String name) {
        // TextUtils.isEmpty covers both null and "", so a call without flutterCacheName uses
        // defaultFlutterCache.
        if (TextUtils.isEmpty(name)) {
            return mContext.getSharedPreferences(DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        } else {
            return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // All three arguments are read for every method. remove uses only the key, and clear uses
        // neither.
        String preferenceName = call.argument(KEY_OF_PREFERENCE_NAME);
        String key = call.argument(KEY_OF_KEY);
        Object value = call.argument(KEY_OF_VALUE);
        SharedPreferences sharedPreferences = getSharedPreferences(preferenceName);
        try {
            switch (call.method) {
                case "setBool":
                    // commit writes synchronously and returns whether the write succeeded, and
                    // that boolean is what Dart receives. A value of another type fails the cast
                    // and ends up in the ClassCastException branch below.
                    result.success(sharedPreferences.edit().putBoolean(key, (boolean) value).commit());
                    break;
                case "setInt":
                    result.success(sharedPreferences.edit().putInt(key, (int) value).commit());
                    break;
                case "setDouble":
                    // Stored as prefix plus text, so 2.5 is saved as DOUBLE_IDENTIFIER followed by
                    // "2.5".
                    String saveString = DOUBLE_IDENTIFIER + call.argument(KEY_OF_VALUE).toString();
                    result.success(sharedPreferences.edit().putString(key, saveString).commit());
                    break;
                case "setString":
                    result.success(sharedPreferences.edit().putString(key, (String) value).commit());
                    break;
                case "setStringList":
                    // All four list setters share setList, which stores each element's toString.
                    // An int list [1, 2] is therefore saved like the string list ["1", "2"].
                    List<String> stringList = call.argument(KEY_OF_VALUE);
                    setList(stringList, key, sharedPreferences, result);
                    break;
                case "setIntList":
                    List<Integer> intList = call.argument(KEY_OF_VALUE);
                    setList(intList, key, sharedPreferences, result);
                    break;
                case "setDoubleList":
                    List<Double> doubleList = call.argument(KEY_OF_VALUE);
                    setList(doubleList, key, sharedPreferences, result);
                    break;
                case "setBoolList":
                    List<Boolean> boolList = call.argument(KEY_OF_VALUE);
                    setList(boolList, key, sharedPreferences, result);
                    break;
                case "getBool":
                    // Missing keys give false, -1 and "" respectively. SharedPreferences throws
                    // ClassCastException when the key holds another type, and that becomes an
                    // error result.
                    result.success(sharedPreferences.getBoolean(key, false));
                    break;
                case "getInt":
                    result.success(sharedPreferences.getInt(key, -1));
                    break;
                case "getDouble":
                    // The default "-1.0" has no prefix, so a missing key returns null rather than
                    // -1.0. The same holds for a key saved by setString.
                    String valueString = sharedPreferences.getString(key, "-1.0");
                    if (valueString.startsWith(DOUBLE_IDENTIFIER)) {
                        Double value1 = Double.parseDouble(valueString.substring(DOUBLE_IDENTIFIER.length()));
                        result.success(value1);
                    } else {
                        result.success(null);
                    }
                    break;
                case "getString":
                    result.success(sharedPreferences.getString(key, ""));
                    break;
                case "getStringList":
                    // Returns null when the key is missing or its string lacks the list prefix.
                    result.success(getStringList(preferenceName, key));
                    break;
                case "getIntList":
                    // Stored lists carry no element type. Each typed getter re-parses the saved
                    // strings with its own parser, so it reads back the values written by the
                    // matching setter.
                    List<Integer> list = new ArrayList<>();
                    List<String> intStringList = getStringList(preferenceName, key);
                    if (intStringList != null) {
                        for (int i = 0; i < intStringList.size(); i++) {
                            list.add(Integer.parseInt(intStringList.get(i)));
                        }
                        result.success(list);
                    } else {
                        result.success(null);
                    }

                    break;
                case "getDoubleList":
                    List<Double> doubleList1 = new ArrayList<>();
                    List<String> doubleStringList = getStringList(preferenceName, key);
                    if (doubleStringList != null) {
                        for (int i = 0; i < doubleStringList.size(); i++) {
                            doubleList1.add(Double.parseDouble(doubleStringList.get(i)));
                        }
                        result.success(doubleList1);
                    } else {
                        result.success(null);
                    }
                    break;
                case "getBoolList":
                    List<Boolean> boolList1 = new ArrayList<>();
                    List<String> boolStringList = getStringList(preferenceName, key);
                    if (boolStringList != null) {
                        for (int i = 0; i < boolStringList.size(); i++) {
                            // Boolean.parseBoolean yields true only for "true" in any case; any
                            // other text becomes false.
                            boolList1.add(Boolean.parseBoolean(boolStringList.get(i)));
                        }
                        result.success(boolList1);
                    } else {
                        result.success(null);
                    }
                    break;
                case "remove":
                    // remove deletes the key whatever type it was stored as, including prefixed
                    // doubles and lists.
                    result.success(sharedPreferences.edit().remove(key).commit());
                    break;
                case "clear":
                    // Clears only the selected preference file, not the other named files.
                    result.success(sharedPreferences.edit().clear().commit());
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            result.error("ClassCastException", null, null);
        } catch (IOException e) {
            e.printStackTrace();
            result.error("IOException", null,null);
        }
    }

    private <T> void setList(List<T> list, String key, SharedPreferences sharedPreferences, MethodChannel.Result result) throws IOException {
        // An empty list is rejected the same way as null, so an empty list cannot be stored; Dart
        // gets the error code "NullPointerException".
        if (list != null && !list.isEmpty()) {
            ArrayList<String> saveStringList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                saveStringList.add(list.get(i).toString());
            }
            // The string list is serialized, Base64-encoded and prefixed, so getStringList can
            // recognise it later by the prefix.
            String newValue = LIST_IDENTIFIER + encodeList(saveStringList);
            boolean isDone = sharedPreferences.edit().putString(key, newValue).commit();
            result.success(isDone);
        } else {
            result.error("NullPointerException","list is null",  null);
        }
    }

    private List<String> getStringList(String preferenceName, String key) throws IOException {
        SharedPreferences sharedPreferences = getSharedPreferences(preferenceName);
        // Reads through a fresh lookup of the same file, so the result matches what onMethodCall's
        // own SharedPreferences sees.
        String valueString = sharedPreferences.getString(key, "");
        if (valueString.startsWith(LIST_IDENTIFIER)) {
            return decodeList(valueString.substring(LIST_IDENTIFIER.length()));
        }
        return null;
    }

    private List<String> decodeList(String base64String) throws IOException {
        ObjectInputStream inputStream = null;
        List<String> list;
        try {
            // Flag 0 is Base64.DEFAULT, matching the flag used in encodeList.
            ByteArrayInputStream byteStream = new ByteArrayInputStream(Base64.decode(base64String, 0));
            inputStream = new ObjectInputStream(byteStream);
            list = (List<String>)inputStream.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapping keeps the single IOException path, so onMethodCall reports it as
            // "IOException".
            throw new IOException(e);
        } finally {
            // The object stream is closed on success and on failure.
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return list;
    }

    private String encodeList(List<String> list) throws  IOException {
        ObjectOutputStream objectOutputStream = null;
        String base64String;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteStream);
            objectOutputStream.writeObject(list);
            // The flush pushes the object stream's buffered data into byteStream before
            // toByteArray reads it; without it the encoded bytes could be cut short.
            objectOutputStream.flush();
            base64String = Base64.encodeToString(byteStream.toByteArray(), 0);
        } finally {
            if (objectOutputStream != null) {
                objectOutputStream.close();
            }
        }
        return base64String;
    }

}
