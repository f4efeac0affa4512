/*
 * Per-engine registry that bridges native code and a Flutter app running inside a WebView. A
 * static map keyed by an integer, the messenger hashCode in FlutterWebHookChannel, holds one
 * instance per engine. Native handlers and codec class names are stored under names carrying a
 * fixed method or message prefix, and getRegisterChannelByNameScript turns those names into
 * JavaScript registration calls. Flutter-side channel names mapped by the put*Channel methods
 * decide whether a native invoke or send becomes JavaScript for the bound FWebView or is queued in
 * incomingChannelWraps while collection is on. Pending result and reply callbacks are kept per
 * channel for later lookup.
 */
package com.ke.flutterrunner.web;

import android.text.TextUtils;
import android.util.Log;

import com.ke.flutterrunner.support.FlutterWebUtils;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterWebEngine {
    private static final String TAG = "FlutterWebEngine";
    private FWebView webView;
    /**
     * When false, invokes and sends to an unregistered channel are dropped instead of queued.
     */
    private boolean incomingChannelCollect = false;


    /**
     * Filled by putFlutterMethodChannel and putFlutterMessageChannel; a non-empty value here is
     * what lets a native call reach the WebView.
     */
    private Map<String/*methodChannelName*/, String/*fullMethodChannelName*/> flutterMethodChannelMap = new HashMap<>();
    private Map<String/*messageChannelName*/, String/*fullMessageChannelName*/> flutterMessageChannelMap = new HashMap<>();


    /**
     * Handlers are held weakly, so this map alone does not keep them alive; the getter returns
     * null once a handler has been collected.
     */
    private Map<String/*fullMethodChannelName*/, WeakReference<MethodChannel.MethodCallHandler>> nativeMethodChannelMethodCallHandlerMap = new HashMap<>();
    /**
     * Holds the codec class name, not the instance; StandardMethodCodec's name is recorded when no
     * codec is given.
     */
    private Map<String/*fullMethodChannelName*/, String/*methodCodecClassName*/> nativeMethodChannelMethodMethodCodecMap = new HashMap<>();


    private Map<String/*fullMessageChannelName*/, WeakReference<BasicMessageChannel.MessageHandler<Object>>> nativeMessageChannelMessageHandlerMap = new HashMap<>();
    private Map<String/*fullMessageChannelName*/, String/*messageCodecClassName*/> nativeMessageChannelMessageCodecMap = new HashMap<>();


    /**
     * Keyed by the bare channel name plus "_" plus the method, so a second call to the same method
     * on the same channel replaces the earlier callback.
     */
    private Map<String/*fullMethodChannelName_Method*/, WeakReference<MethodChannel.Result>> nativeInvokeFlutterMethodResult = new HashMap<>();
    private Map<String/*fullMessageChannelName*/, WeakReference<BasicMessageChannel.Reply<Object>>> nativeInvokeFlutterMessageResult = new HashMap<>();
    /**
     * The holder maps keep strong references to the same callbacks stored weakly above, so a
     * callback stays reachable while its holder entry exists.
     */
    private Map<String/*fullMethodChannelName_Method*/, MethodChannel.Result> nativeInvokeFlutterMethodResultHolder = new HashMap<>();
    private Map<String/*fullMessageChannelName*/, BasicMessageChannel.Reply<Object>> nativeInvokeFlutterMessageResultHolder = new HashMap<>();

    /**
     * Calls queued while their channel was unregistered; the getter returns this live list, and
     * nothing in this class drains it.
     */
    private List<IncomingChannelWrap> incomingChannelWraps = new ArrayList<>();

    /**
     * Static and unsynchronized; an instance stays reachable here until release is called with its
     * key.
     */
    private static final Map<Integer,FlutterWebEngine> flutterWebEngineMap = new HashMap<>();

    /**
     * A second put with the same key replaces the earlier engine.
     */
    public static void putFlutterWebEngine(int key,FlutterWebEngine flutterWebEngine){
        flutterWebEngineMap.put(key,flutterWebEngine);
    }

    public static FlutterWebEngine getFlutterWebEngine(int key){
        return flutterWebEngineMap.get(key);
    }

    public static void release(int key){
        flutterWebEngineMap.remove(key);
    }

    public void setIncomingChannelCollect(boolean incomingChannelCollect) {
        this.incomingChannelCollect = incomingChannelCollect;
    }

    public List<IncomingChannelWrap> getIncomingChannelWraps() {
        return incomingChannelWraps;
    }

    /**
     * One queued call. Method calls set method and methodResult; message sends leave method null
     * and set objectReply. Callbacks are held weakly, so they may be gone by the time the queue is
     * read.
     */
    public static class IncomingChannelWrap {
        public String channelName;
        public Object args;
        public String method;
        public WeakReference<MethodChannel.Result> methodResult;
        public WeakReference<BasicMessageChannel.Reply<Object>> objectReply;

        public IncomingChannelWrap(String channelName, String method, Object args, MethodChannel.Result result) {
            this.channelName = channelName;
            this.method = method;
            this.args = args;
            methodResult = new WeakReference<>(result);
        }

        public IncomingChannelWrap(String channelName, Object args, BasicMessageChannel.Reply<Object> reply) {
            this.channelName = channelName;
            this.args = args;
            objectReply = new WeakReference<>(reply);
        }
    }

    /**
     * 绑定对应的webview
     */
    public void bindingWebView(FWebView webView) {
        this.webView = webView;
    }

    /**
     * 获取绑定的webview
     */
    public FWebView getBindingWebView() {
        return webView;
    }

    public String getFlutterMethodChannel(String methodChannelName) {
        return flutterMethodChannelMap.get(methodChannelName);
    }

    public String getFlutterMessageChannel(String messageChannelName) {
        return flutterMessageChannelMap.get(messageChannelName);
    }


    public void putFlutterMethodChannel(String methodChannelName, String fullMethodChannelName) {
        flutterMethodChannelMap.put(methodChannelName, fullMethodChannelName);
    }

    public void putFlutterMessageChannel(String messageChannelName, String fullMessageChannelName) {
        flutterMessageChannelMap.put(messageChannelName, fullMessageChannelName);
    }


    /**
     * Returns null both when nothing was stored under the key and when the stored callback has
     * been collected.
     */
    public MethodChannel.Result getNativeInvokeFlutterMethodResult(String fullMessageChannelName_method) {
        WeakReference<MethodChannel.Result> result = nativeInvokeFlutterMethodResult.get(fullMessageChannelName_method);
        if (result != null) {
            return result.get();
        } else {
            return null;
        }
    }

    public BasicMessageChannel.Reply<Object> getNativeInvokeFlutterMessageResult(String fullMessageChannelName) {
        WeakReference<BasicMessageChannel.Reply<Object>> result = nativeInvokeFlutterMessageResult.get(fullMessageChannelName);
        if (result != null) {
            return result.get();
        } else {
            return null;
        }
    }


    /**
     * Key example: channel "pay" with method "open" gives "pay_open".
     */
    public void putNativeInvokeFlutterMethodResult(String fullMessageChannelName_method, MethodChannel.Result result) {
        nativeInvokeFlutterMethodResult.put(fullMessageChannelName_method, new WeakReference<>(result));
        nativeInvokeFlutterMethodResultHolder.put(fullMessageChannelName_method, result);
    }


    public void putNativeSendFlutterMessageResult(String fullMessageChannelName, BasicMessageChannel.Reply<Object> objectReply) {
        nativeInvokeFlutterMessageResult.put(fullMessageChannelName, new WeakReference<>(objectReply));
        nativeInvokeFlutterMessageResultHolder.put(fullMessageChannelName, objectReply);
    }


    /**
     * Native invokes a method on the FlutterWeb method channel, or queues the call while the channel isn't registered.
     */
    public void nativeInvokeFlutterMethod(String nativeCallFlutterMessageChannelName, String method, Object message, MethodChannel.Result result) {
        // The lookup key adds the "cydetec_method_channel_" prefix to the bare name used by
        // putNativeInvokeFlutterMethodResult.
        String fullMessageChannelName = getFlutterMethodChannel("cydetec_method_channel_" + nativeCallFlutterMessageChannelName);
        // An empty or missing full name means Flutter has not registered the channel. Only a
        // mapped value makes the call go out as JavaScript, with the method-channel response
        // function passed as the callback name.
        if (!TextUtils.isEmpty(fullMessageChannelName)) {
            //如果存在对应的flutter正在执行
            FlutterWebUtils.WebUtils.notifyWebView(webView, FlutterWebUtils.WebUtils.buildCallFunJS(fullMessageChannelName, FlutterWebUtils.TransformUtils.standardMessageTransformJavaToJs(method, message), "'WebViewJavascriptBridge.callFlutterMethodChannelResponse'"));
            if (result != null) {
                // A null result stores nothing, so a later lookup for this key still returns
                // whatever was stored before.
                putNativeInvokeFlutterMethodResult(nativeCallFlutterMessageChannelName + "_" + method, result);
            }

            Log.d(TAG, String.format("Native invoke FlutterWeb methodChannel Success, Channel: %s Method: %s", nativeCallFlutterMessageChannelName, method));
        } else {
            //如果暂时没有，把所有invoke都缓存起来
            if (incomingChannelCollect) {
                // Queued method calls need a non-empty method; message sends below are queued
                // without that check.
                if (!TextUtils.isEmpty(method)) {
                    incomingChannelWraps.add(new IncomingChannelWrap(nativeCallFlutterMessageChannelName, method, message, result));
                }
            }
        }
    }


    /**
     * Mirrors nativeInvokeFlutterMethod for message channels: when the prefixed name is mapped,
     * the message goes to the WebView and the reply is stored under the bare channel name,
     * replacing any earlier reply for that channel; otherwise the message is queued only while
     * collection is on.
     */
    public void nativeSendFlutterMessage(String nativeCallFlutterMessageChannelName, Object message, BasicMessageChannel.Reply<Object> reply) {
        String fullMessageChannelName = getFlutterMessageChannel("cydetec_message_channel_" + nativeCallFlutterMessageChannelName);
        if (!TextUtils.isEmpty(fullMessageChannelName)) {
            FlutterWebUtils.WebUtils.notifyWebView(webView, FlutterWebUtils.WebUtils.buildCallFunJS(fullMessageChannelName, FlutterWebUtils.TransformUtils.standardMessageTransformJavaToJs(message), "'WebViewJavascriptBridge.callFlutterMessageChannelResponse'"));
            if (reply != null) {
                putNativeSendFlutterMessageResult(nativeCallFlutterMessageChannelName, reply);
            }
            Log.d(TAG, String.format("Native invoke FlutterWeb methodChannel Success, Channel: %s", nativeCallFlutterMessageChannelName));
        } else {
            if (incomingChannelCollect) {
                incomingChannelWraps.add(new IncomingChannelWrap(nativeCallFlutterMessageChannelName, message, reply));
            }
        }


    }


    /**
     * Expects the already prefixed name, because the put methods below add the prefix themselves.
     */
    public MethodChannel.MethodCallHandler getNativeMethodChannelMethodCallHandler(String fullMethodChannelName) {
        WeakReference<MethodChannel.MethodCallHandler> result = nativeMethodChannelMethodCallHandlerMap.get(fullMethodChannelName);
        if (result != null) {
            return result.get();
        } else {
            return null;
        }
    }

    public String getNativeMethodChannelMethodCodec(String fullMethodChannelName) {
        return nativeMethodChannelMethodMethodCodecMap.get(fullMethodChannelName);
    }


    public void putNativeMethodChannelMethodCallHandler(String nativeMethodChannelMethodName, MethodChannel.MethodCallHandler methodCallHandler) {
        String fullMethodChannelName = "cydetec_method_channel_" + nativeMethodChannelMethodName;
        nativeMethodChannelMethodCallHandlerMap.put(fullMethodChannelName, new WeakReference<>(methodCallHandler));
    }


    /**
     * For example, the name "pay" is stored under the method prefix followed by "pay"; once this
     * has run, a codec name always exists for that channel.
     */
    public void putNativeMethodChannelMethodCodec(String nativeMethodChannelMethodName, MethodCodec methodCodec) {
        String fullMethodChannelName = "cydetec_method_channel_" + nativeMethodChannelMethodName;
        if (methodCodec != null) {
            nativeMethodChannelMethodMethodCodecMap.put(fullMethodChannelName, methodCodec.getClass().getName());
        } else {
            nativeMethodChannelMethodMethodCodecMap.put(fullMethodChannelName, StandardMethodCodec.class.getName());
        }
    }


    public BasicMessageChannel.MessageHandler<Object> getNativeMessageChannelMessageHandle(String fullMessageChannelName) {
        WeakReference<BasicMessageChannel.MessageHandler<Object>> result = nativeMessageChannelMessageHandlerMap.get(fullMessageChannelName);
        if (result != null) {
            return result.get();
        } else {
            return null;
        }
    }

    public String getNativeMessageChannelMessageCodec(String fullMessageChannelName) {
        return nativeMessageChannelMessageCodecMap.get(fullMessageChannelName);
    }


    public void putNativeMessageChannelMessageHandler(String nativeMessageChannelName, BasicMessageChannel.MessageHandler<Object> messageHandler) {
        String fullMessageChannelName = "cydetec_message_channel_" + nativeMessageChannelName;
        nativeMessageChannelMessageHandlerMap.put(fullMessageChannelName, new WeakReference<>(messageHandler));
    }


    /**
     * Same rule as the method variant: the message prefix is added, and StandardMessageCodec's
     * name is recorded when no codec is given.
     */
    public void putNativeMessageChannelMessageCodec(String nativeMessageChannelName, MessageCodec messageCodec) {
        String fullMessageChannelName = "cydetec_message_channel_" + nativeMessageChannelName;
        if (messageCodec != null) {
            nativeMessageChannelMessageCodecMap.put(fullMessageChannelName, messageCodec.getClass().getName());
        } else {
            nativeMessageChannelMessageCodecMap.put(fullMessageChannelName, StandardMessageCodec.class.getName());
        }
    }


    /**
     * Builds two JavaScript calls, one registering the channel and one binding it to the
     * 'NativeHandler' handler name.
     */
    public String getRegisterMethodChannelByNativeScript(String methodChannelName) {
        return "cydetec_method_channel_register('" + methodChannelName + "');"
                + "cydetec_method_channel_register_by_native('" + methodChannelName + "','NativeHandler');";
    }


    public String getRegisterMessageChannelByNativeScript(String messageChannelName) {
        return "cydetec_message_channel_register('" + messageChannelName + "');"
                + "cydetec_message_channel_register_by_native('" + messageChannelName + "','NativeHandler');";
    }


    /**
     * Concatenates one registration script per stored handler key, method channels first; empty
     * maps yield an empty script. The keys already carry their prefix, so a handler registered as
     * "pay" appears under its prefixed name. HashMap order fixes the sequence within each kind.
     */
    public String getRegisterChannelByNameScript() {
        String s = "";
        for (String methodChannelName : nativeMethodChannelMethodCallHandlerMap.keySet()) {
            s = s + getRegisterMethodChannelByNativeScript(methodChannelName);
        }
        for (String messageChannelName : nativeMessageChannelMessageHandlerMap.keySet()) {
            s = s + getRegisterMessageChannelByNativeScript(messageChannelName);
        }
        return s;
    }
}
