/*
 * Static entry points that route channel registration and traffic to the FlutterWebEngine tied to
 * a BinaryMessenger, found by the messenger hashCode. Registration creates and stores that engine
 * on first use. invokeMethod and send do nothing unless an engine is already stored for the
 * messenger. Every path ignores input that fails its checks and swallows any Throwable, so callers
 * get no error signal.
 */
package com.ke.flutterrunner.web;

import android.text.TextUtils;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodCodec;

/**
 * FlutterWeb ChannelName系列
 */
public class FlutterWebHookChannel {
    private static final String TAG = "HookChannel";


    /**
     * method  channel register
     *
     * @param channelName       channel name
     * @param methodCallHandler method handler
     * @param flutterEngine     flutter engine
     */
    @Deprecated
    public static void registerMethodCallHandler(String channelName, MethodChannel.MethodCallHandler methodCallHandler, BinaryMessenger flutterEngine) {
        // Passing a null codec makes the engine record StandardMethodCodec's class name.
        registerMethodCallHandler(channelName, methodCallHandler, flutterEngine, null);
    }


    /**
     * method  channel register
     *
     * @param channelName       channel name
     * @param methodCallHandler method handler
     * @param flutterEngine     flutter engine
     * @param methodCodec       method codec
     */
    public static void registerMethodCallHandler(String channelName, MethodChannel.MethodCallHandler methodCallHandler, BinaryMessenger flutterEngine, MethodCodec methodCodec) {

        // An empty name, a null handler or a null messenger ends the call with no effect.
        if (TextUtils.isEmpty(channelName)||methodCallHandler==null||flutterEngine==null) {
            return;
        }

        try {

            //避免使用前缀
            if(channelName.startsWith("cydetec_method_channel")){
                // Names that already carry the prefix are refused, because the engine adds that
                // prefix itself when storing.
                return;
            }

            // The first registration for a messenger creates and stores its engine, and later
            // calls with the same hashCode reuse it.
            FlutterWebEngine flutterWebEngine = FlutterWebEngine.getFlutterWebEngine(flutterEngine.hashCode());

            if(flutterWebEngine == null){
                flutterWebEngine = new FlutterWebEngine();
                FlutterWebEngine.putFlutterWebEngine(flutterEngine.hashCode(),flutterWebEngine);
            }

            // Handler and codec name are stored under the same prefixed name, so a later
            // registration with that name replaces both.
            flutterWebEngine.putNativeMethodChannelMethodCallHandler(channelName,methodCallHandler);
            flutterWebEngine.putNativeMethodChannelMethodCodec(channelName,methodCodec);
        }catch (Throwable e){

        }

    }


    /**
     * message  handler register
     *
     * @param channelName    channel name
     * @param messageHandler message handler
     * @param flutterEngine  flutter engine
     */
    @Deprecated
    public static void registerMessageHandler(String channelName, BasicMessageChannel.MessageHandler messageHandler, BinaryMessenger flutterEngine) {
        registerMessageHandler(channelName, messageHandler, flutterEngine, null);
    }


    /**
     * message  handler register
     *
     * @param channelName    channel name
     * @param messageHandler message handler
     * @param flutterEngine  flutter engine
     * @param messageCodec   message codec
     */
    public static void registerMessageHandler(String channelName, BasicMessageChannel.MessageHandler messageHandler, BinaryMessenger flutterEngine, MessageCodec messageCodec) {

        // Unlike the method variant, only the name is checked before the try block.
        if (TextUtils.isEmpty(channelName)) {
            return;
        }
        try {

            //避免使用前缀
            if(channelName.startsWith("cydetec_message_channel")){
                return;
            }


            FlutterWebEngine flutterWebEngine = FlutterWebEngine.getFlutterWebEngine(flutterEngine.hashCode());

            if(flutterWebEngine == null){
                flutterWebEngine = new FlutterWebEngine();
                FlutterWebEngine.putFlutterWebEngine(flutterEngine.hashCode(),flutterWebEngine);
            }


            flutterWebEngine.putNativeMessageChannelMessageHandler(channelName,messageHandler);
            flutterWebEngine.putNativeMessageChannelMessageCodec(channelName,messageCodec);
        }catch (Throwable e){

        }
    }


    /**
     * 委托给FlutterWeb的MethodChannel进行处理
     */
    @Deprecated
    public static void invokeMethod(String channelName, String method, Object arguments, MethodChannel.Result result, BinaryMessenger flutterEngine){
        // Passes a null codec; this invoke path does not read the codec.
        invokeMethod(channelName,method,arguments,result,flutterEngine,null);
    }

    /**
     * 委托给FlutterWeb的MethodChannel进行处理
     */
    public static void invokeMethod(String channelName, String method, Object arguments, MethodChannel.Result result, BinaryMessenger flutterEngine, MethodCodec methodCodec) {

        // An empty channel or method, or a null messenger, drops the call without invoking the
        // result callback.
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(method)||flutterEngine==null) {
            return;
        }

        try {

            FlutterWebEngine webEngine = FlutterWebEngine.getFlutterWebEngine(flutterEngine.hashCode());
            // With no engine stored for this messenger, the call is dropped and the result
            // callback is never called.
            if (webEngine == null) {
                return;
            }

            // The engine then sends the call to the WebView, queues it or drops it, depending on
            // Flutter-side registration and collection.
            webEngine.nativeInvokeFlutterMethod(channelName,method,arguments,result);
        }catch (Throwable e){
        }

    }


    /**
     * 委托给FlutterWebMessageChannel进行处理
     */
    @Deprecated
    public static void send(String channelName, Object message, BasicMessageChannel.Reply<Object> reply, BinaryMessenger flutterEngine){
        send(channelName,message,reply,flutterEngine,null);
    }


    /**
     * 委托给FlutterWebMessageChannel进行处理
     */
    public static void send(String channelName, Object message, BasicMessageChannel.Reply<Object> reply, BinaryMessenger flutterEngine, MessageCodec messageCodec) {
        // An empty channel name or a null messenger drops the message, and the reply is never
        // called.
        if (TextUtils.isEmpty(channelName)||flutterEngine==null) {
            return;
        }

        try {
            FlutterWebEngine webEngine = FlutterWebEngine.getFlutterWebEngine(flutterEngine.hashCode());

            if (webEngine == null) {
                return;
            }

            // As with invokeMethod, the engine decides between sending to the WebView, queuing and
            // dropping.
            webEngine.nativeSendFlutterMessage(channelName,message,reply);

        }catch (Throwable e){

        }
    }
}
