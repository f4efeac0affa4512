/*
 * Hooks the Android main thread so an LJMessageComputer is told which system message or activity
 * lifecycle step is running. initHHandler first records the string form of ActivityThread's mH
 * handler, then calls hookHHandler. hookHHandler replaces that handler's mCallback with an
 * HHandlerCallback and registers activity lifecycle callbacks on the current Application. Both
 * feed updateMessagePropertyDetail with a detail string and a label. getPendingMessageProperty
 * later uses the recorded handler string to turn a message description into a label taken from its
 * trailing code. Reflection failures go to ExceptionReporter instead of being thrown.
 */
package com.ke.crashly.crash.anr.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ke.crashly.crash.anr.LJMessageComputer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityThreadHandlerManager {
    /**
     * Message codes of ActivityThread's H handler. They are compared with msg.what in
     * HHandlerCallback and with the trailing digits of a description in getPendingMessageProperty.
     * Every code is three digits, from 110 to 160.
     */
    public static final int BIND_SERVICE = 121;
    public static final int BIND_APPLICATION = 110;
    public static final int CREATE_SERVICE = 114;
    public static final int CONFIGURATION_CHANGE = 118;
    public static final int DUMP_HEAP = 135;
    public static final int DUMP_SERVICE = 123;
    public static final int ENABLE_JIT = 132;
    public static final int EXIT_APPLICATION = 111;
    public static final int EXECUTE_TRANSACTION = 159;
    public static final int GC_WHEN_IDLE = 120;
    public static final int INSTALL_PROVIDER = 145;
    public static final int LOW_MEMORY = 124;
    public static final int RELAUNCH_ACTIVITY = 160;
    public static final int REMOVE_PROVIDER = 131;
    public static final int RECEIVER = 113;
    public static final int RUN_ISOLATED_ENTRY_POINT = 158;
    public static final int SLEEPING = 137;
    public static final int SERVICE_ARGS = 115;
    public static final int STOP_SERVICE = 116;
    public static final int UNBIND_SERVICE = 122;
    public static final int SUICIDE = 130;
    public static final int SCHEDULE_CRASH = 134;
    /**
     * Holds the toString of the main thread's mH handler, written at most once by initHHandler.
     * While it is null or empty, getPendingMessageProperty returns null for any input.
     */
    private static String mHHandler;

    /**
     * Only the handler string is guarded against repeat calls; hookHHandler runs on every call
     * even if recording failed. A second call therefore wraps the already-installed
     * HHandlerCallback in another one and registers another lifecycle listener.
     */
    public static void initHHandler(LJMessageComputer computer) {
        try {
            if (mHHandler == null) {
                Class activityThread = Class.forName("android.app.ActivityThread");

                // currentActivityThread is a public static method, so it is invoked with a null
                // receiver.
                Method m = activityThread.getMethod("currentActivityThread");
                m.setAccessible(true);
                //获取主线程对象
                Object currentActivityThread = m.invoke(null);

                // mH is a private field, so it needs getDeclaredField plus setAccessible before
                // get can read it.
                Field mH = activityThread.getDeclaredField("mH");

                mH.setAccessible(true);
                //获取Handler
                Object mHObject = mH.get(currentActivityThread);

                if (mHObject != null) {
                    // Handler.toString gives the class name and identity hash, in the form
                    // "Handler (android.app.ActivityThread$H) {hex}". That makes the string
                    // specific to this handler instance, which is what getPendingMessageProperty's
                    // contains check depends on.
                    mHHandler = mHObject.toString();
                }
            }
        } catch (Exception e) {
            ExceptionReporter.reportException("ActivityThreadHandlerManager.initHHandler", e.toString());
        }

        hookHHandler(computer);
    }

    /**
     * Expects a description that contains the recorded handler string and ends with the message
     * code. For example, a string containing that handler text and ending ": 159" yields
     * "activity生命周期". A string for another handler, or any input before initHHandler has
     * succeeded, yields null.
     */
    public static String getPendingMessageProperty(String msg) {
        String res = null;
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(mHHandler) && msg.contains(mHHandler)) {
            // Matching is a plain endsWith on the decimal code. Because all codes have three
            // distinct digits, at most one branch can match, so the order of branches does not
            // change the result.
            if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.BIND_APPLICATION))) {
                res = "bind_application";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.EXIT_APPLICATION))) {
                res = "exit_application";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.RECEIVER))) {
                res = "广播";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.CREATE_SERVICE))) {
                res = "create_service";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.SERVICE_ARGS))) {
                res = "service执行";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.STOP_SERVICE))) {
                res = "stop_service";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.GC_WHEN_IDLE))) {
                res = "gc_when_idle";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.BIND_SERVICE))) {
                res = "bind_service";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.UNBIND_SERVICE))) {
                res = "unbind_service";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.DUMP_SERVICE))) {
                res = "dump_service";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.REMOVE_PROVIDER))) {
                res = "remove_provider";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.ENABLE_JIT))) {
                res = "enable_jit";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.SCHEDULE_CRASH))) {
                res = "崩溃";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.DUMP_HEAP))) {
                res = "dump_heap";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.SLEEPING))) {
                res = "sleeping";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.INSTALL_PROVIDER))) {
                res = "install_provider";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.LOW_MEMORY))) {
                res = "低内存";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.SUICIDE))) {
                res = "自杀";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.EXECUTE_TRANSACTION))) {
                res = "activity生命周期";
            } else if (msg.endsWith(String.valueOf(ActivityThreadHandlerManager.RELAUNCH_ACTIVITY))) {
                res = "relaunch_activity";
            }
        }
        // Returns null when no branch matches. CONFIGURATION_CHANGE (118) and
        // RUN_ISOLATED_ENTRY_POINT (158) have no branch here, so they also map to null, even
        // though HHandlerCallback reports them.
        return res;
    }

    /**
     * Does two things in order: it swaps the handler callback, then registers activity lifecycle
     * callbacks. One Throwable catch covers both. If the second part fails, for example because
     * currentApplication returns null and register throws, the callback swap stays in place but no
     * lifecycle listener is added.
     */
    private static void hookHHandler(final LJMessageComputer computer) {
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method m = activityThread.getMethod("currentActivityThread");
            //获取主线程对象
            Object currentActivityThread = m.invoke(null);

            Field mH = activityThread.getDeclaredField("mH");
            mH.setAccessible(true);
            //获取Handler
            Object mHObject = mH.get(currentActivityThread);
            if (mHObject != null) {
                Class<?> handlerClass = mHObject.getClass();
                // mCallback is declared on android.os.Handler, so it is looked up on the direct
                // superclass of H. If H did not extend Handler directly, getDeclaredField would
                // throw and be reported by the catch below.
                Class<?> superClass = handlerClass.getSuperclass();
                if (superClass != null) {
                    Field mCallback = superClass.getDeclaredField("mCallback");

                    mCallback.setAccessible(true);
                    //获取原始的mCallback
                    Handler.Callback originalCallback = (Handler.Callback) mCallback.get(mHObject);
                    //这里自己写一个Callback用于替换，处理我们自己的逻辑
                    HHandlerCallback hHandlerCallback = new HHandlerCallback(originalCallback, computer);
                    //用我们自己的mCallback替换掉原来的mCallback
                    mCallback.set(mHObject, hHandlerCallback);
                }
            }

            // currentApplication is looked up on ActivityThread and invoked statically with a null
            // receiver.
            Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
            currentApplication.setAccessible(true);

            Application app = (Application)currentApplication.invoke(null);
            // Reports created, resumed, paused and destroyed events as the activity class name
            // plus the event name, with a label. Started, stopped and save-state events are
            // ignored.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    computer.updateMessagePropertyDetail(activity.getClass().getName() + " onActivityCreated", "Activity创建");
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    computer.updateMessagePropertyDetail(activity.getClass().getName() + " onActivityResumed", "Activity获得焦点");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    computer.updateMessagePropertyDetail(activity.getClass().getName() + " onActivityPaused", "Activity失去焦点");
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    computer.updateMessagePropertyDetail(activity.getClass().getName() + " onActivityDestroyed", "Activity销毁");
                }
            });
        } catch (Throwable e) {
            // Throwable is caught here, unlike the Exception catch in initHHandler, so linkage
            // errors from the reflective calls are reported too.
            ExceptionReporter.reportException("ActivityThreadHandlerManager.hookHHandler", e.toString());
        }
    }


    /**
     * Handler.dispatchMessage calls mCallback.handleMessage first and runs H's own handleMessage
     * only when that returns false. This wrapper therefore sees each H message on the main thread
     * just before it is processed. It returns the original callback's result, or false when there
     * is none, so H still handles the message exactly as before.
     */
    static class HHandlerCallback implements Handler.Callback {
        /**
         * May be null when H had no callback before the hook.
         */
        private Handler.Callback mOriginCallback;
        private LJMessageComputer mComputer;

        public HHandlerCallback(Handler.Callback originalCallback, LJMessageComputer computer) {
            mOriginCallback = originalCallback;
            mComputer = computer;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Each recognised msg.what calls updateMessagePropertyDetail once, with a detail and a
            // label. Unrecognised codes are not reported but are still passed through.
            if (msg.what == ActivityThreadHandlerManager.BIND_APPLICATION) {
                mComputer.updateMessagePropertyDetail("bind_application", "bind_application");
            } else if (msg.what == ActivityThreadHandlerManager.EXIT_APPLICATION) {
                mComputer.updateMessagePropertyDetail("exit_application", "exit_application");
            } else if (msg.what == ActivityThreadHandlerManager.RECEIVER) {
                try {
                    // Reads the private intent field of msg.obj and reports the explicit
                    // component's class name. An intent with no component makes getComponent
                    // return null. The resulting NullPointerException is reported and the message
                    // is still delegated.
                    Field intent = msg.obj.getClass().getDeclaredField("intent");
                    intent.setAccessible(true);
                    Intent obj = (Intent) intent.get(msg.obj);

                    String className = obj.getComponent().getClassName();
                    mComputer.updateMessagePropertyDetail(className, "receiver");
                } catch (Exception e) {
                    ExceptionReporter.reportException("HHandlerCallback get receiver exception", e.toString());
                }
            } else if (msg.what == ActivityThreadHandlerManager.CREATE_SERVICE) {
                try {
                    // The service info object's toString is used as the detail. A null info is
                    // skipped without reporting.
                    Field info = msg.obj.getClass().getDeclaredField("info");
                    info.setAccessible(true);
                    Object info_obj = info.get(msg.obj);
                    if (info_obj != null) {
                        mComputer.updateMessagePropertyDetail(info_obj.toString(), "create_service");
                    }
                } catch (Exception e) {
                    ExceptionReporter.reportException("HHandlerCallback create service exception", e.toString());
                }

            } else if (msg.what == ActivityThreadHandlerManager.SERVICE_ARGS) {
                try {
                    // The ActivityThread lookup and the mServices field are resolved again for
                    // every such message, not cached. This work runs on the main thread before the
                    // message itself is handled.
                    Class activityThread = Class.forName("android.app.ActivityThread");
                    Method m = activityThread.getMethod("currentActivityThread");
                    m.setAccessible(true);
                    Object currentActivityThread = m.invoke(null);
                    Field f = currentActivityThread.getClass().getDeclaredField("mServices");
                    f.setAccessible(true);
                    // mServices maps each running service's IBinder token to its Service instance,
                    // so the class name reported comes from the live service object.
                    ArrayMap<IBinder, Service> mServices = (ArrayMap<IBinder, Service>) f.get(currentActivityThread);
                    Field token = msg.obj.getClass().getDeclaredField("token");
                    token.setAccessible(true);
                    IBinder token_o = (IBinder) token.get(msg.obj);
                    // For SERVICE_ARGS, bind and unbind the token sits inside msg.obj, whereas
                    // stop below keys the map by msg.obj itself. A missing service throws here
                    // and is reported, while those other branches skip silently.
                    Service service = mServices.get(token_o);
                    String className = service.getClass().getName();
                    mComputer.updateMessagePropertyDetail(className, "service执行");
                } catch (Exception e) {
                    ExceptionReporter.reportException("HHandlerCallback service args exception", e.toString());
                }

            } else if (msg.what == ActivityThreadHandlerManager.STOP_SERVICE) {
                try {
                    Class activityThread = Class.forName("android.app.ActivityThread");
                    Method m = activityThread.getMethod("currentActivityThread");
                    m.setAccessible(true);
                    Object currentActivityThread = m.invoke(null);
                    Field f = currentActivityThread.getClass().getDeclaredField("mServices");
                    f.setAccessible(true);
                    ArrayMap<IBinder, Service> mServices = (ArrayMap<IBinder, Service>) f.get(currentActivityThread);
                    Service service = mServices.get(msg.obj);
                    if (service != null) {
                        mComputer.updateMessagePropertyDetail(service.getClass().getName(), "stop_service");
                    }
                } catch (Exception e) {
                    ExceptionReporter.reportException("HHandlerCallback stop service exception", e.toString());
                }

            } else if (msg.what == ActivityThreadHandlerManager.CONFIGURATION_CHANGE) {
                // Configuration, GC, dump, provider, JIT, sleeping, isolated-entry and relaunch
                // messages carry no detail from msg.obj, so the code name is reported as both
                // detail and label.
                mComputer.updateMessagePropertyDetail("configuration_change", "configuration_change");
            } else if (msg.what == ActivityThreadHandlerManager.GC_WHEN_IDLE) {
                mComputer.updateMessagePropertyDetail("gc_when_idle", "gc_when_idle");
            } else if (msg.what == ActivityThreadHandlerManager.BIND_SERVICE) {
                try {
                    Class activityThread = Class.forName("android.app.ActivityThread");
                    Method m = activityThread.getMethod("currentActivityThread");
                    m.setAccessible(true);
                    Object currentActivityThread = m.invoke(null);
                    Field f = currentActivityThread.getClass().getDeclaredField("mServices");
                    f.setAccessible(true);
                    ArrayMap<IBinder, Service> mServices = (ArrayMap<IBinder, Service>) f.get(currentActivityThread);
                    Field token = msg.obj.getClass().getDeclaredField("token");
                    token.setAccessible(true);
                    Service service = mServices.get((IBinder) token.get(msg.obj));
                    if (service != null) {
                        mComputer.updateMessagePropertyDetail(service.getClass().getName(), "bind_service");
                    }
                } catch (Exception e) {
                    ExceptionReporter.reportException("HHandlerCallback bind service exception", e.toString());
                }
            } else if (msg.what == ActivityThreadHandlerManager.UNBIND_SERVICE) {
                try {
                    Class activityThread = Class.forName("android.app.ActivityThread");
                    Method m = activityThread.getMethod("currentActivityThread");
                    m.setAccessible(true);
                    Object currentActivityThread = m.invoke(null);
                    Field f = currentActivityThread.getClass().getDeclaredField("mServices");
                    f.setAccessible(true);
                    ArrayMap<IBinder, Service> mServices = (ArrayMap<IBinder, Service>) f.get(currentActivityThread);
                    Field token = msg.obj.getClass().getDeclaredField("token");
                    token.setAccessible(true);
                    Service service = mServices.get((IBinder) token.get(msg.obj));
                    if (service != null) {
                        mComputer.updateMessagePropertyDetail(service.getClass().getName(), "unbind_service");
                    }
                } catch (Exception e) {
                    ExceptionReporter.reportException("HHandlerCallback unbind service exception", e.toString());
                }
            } else if (msg.what == ActivityThreadHandlerManager.DUMP_SERVICE) {
                mComputer.updateMessagePropertyDetail("dump_service", "dump_service");
            } else if (msg.what == ActivityThreadHandlerManager.REMOVE_PROVIDER) {
                mComputer.updateMessagePropertyDetail("remove_provider", "remove_provider");
            } else if (msg.what == ActivityThreadHandlerManager.ENABLE_JIT) {
                mComputer.updateMessagePropertyDetail("enable_jit", "enable_jit");
            } else if (msg.what == ActivityThreadHandlerManager.SCHEDULE_CRASH) {
                // For schedule-crash, low-memory and kill-process messages the detail is a fixed
                // descriptive text and the label is the English code name.
                mComputer.updateMessagePropertyDetail("系统服务异常", "schedule_crash");
            } else if (msg.what == ActivityThreadHandlerManager.DUMP_HEAP) {
                mComputer.updateMessagePropertyDetail("dump_heap", "dump_heap");
            } else if (msg.what == ActivityThreadHandlerManager.SLEEPING) {
                mComputer.updateMessagePropertyDetail("sleeping", "sleeping");
            } else if (msg.what == ActivityThreadHandlerManager.INSTALL_PROVIDER) {
                mComputer.updateMessagePropertyDetail("install_provider", "install_provider");
            } else if(msg.what == ActivityThreadHandlerManager.RUN_ISOLATED_ENTRY_POINT) {
                mComputer.updateMessagePropertyDetail("run_isolated_entry_point", "run_isolated_entry_point");
            } else if(msg.what == ActivityThreadHandlerManager.RELAUNCH_ACTIVITY) {
                mComputer.updateMessagePropertyDetail("relaunch_activity", "relaunch_activity");
            } else if (msg.what == ActivityThreadHandlerManager.LOW_MEMORY) {
                mComputer.updateMessagePropertyDetail("低内存", "low_memory");
            } else if (msg.what == ActivityThreadHandlerManager.SUICIDE) {
                mComputer.updateMessagePropertyDetail("自杀", "kill_process");
            }

            //将改变的事件重新交由原始Callback处理
            return (mOriginCallback != null && mOriginCallback.handleMessage(msg));
        }
    }
}
