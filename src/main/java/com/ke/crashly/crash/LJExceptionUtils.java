/*
 * Static helpers that turn throwables and live thread stacks into text or lists for crash and ANR
 * reports, and print a crash summary to the log. Stack text is built as one "\tat <frame>\n" line
 * per frame and keyed by "name(id)". Some methods cap the text at a character limit and append a
 * cut marker, while the non-main-thread variants trim each stack with a shared strategy object
 * built from LJCrashManager limits. getMainThreadStateIfBlock reads each thread's hidden
 * nativePeer field by reflection and asks LJMessageCanaryInternals to map those values to native
 * thread ids. The class holds no state between calls.
 */
package com.ke.crashly.crash;

import android.os.Looper;
import android.text.TextUtils;

import com.ke.crashly.LJCLog;
import com.ke.crashly.adapter.bean.BlockThreadInfo;
import com.ke.crashly.adapter.bean.LJCrashDetailNetBean;
import com.ke.crashly.adapter.bean.LJThreadInfo;
import com.ke.crashly.common.LJCStringUtils;
import com.ke.crashly.common.LJCTimeUtils;
import com.ke.crashly.crash.anr.LJMessageCanaryInternals;
import com.ke.httpserver.LJQSysUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LJExceptionUtils {

    /**
     * Returns "" for a null message, the message itself when it fits, otherwise the first max
     * characters plus a marker; e.g. a 10-character message with max 4 gives its first 4
     * characters, then the note. max must not be negative, or substring throws.
     */
    public static String getLimitMessage(Throwable throwable, int max){
        if(throwable.getMessage() == null){
            return "";
        }else if(throwable.getMessage().length() <= max){
            return throwable.getMessage();
        }
        return (throwable.getMessage().substring(0, max) + "\n[Message over limit size:" + max + ", has been cutted!]");
    }

    /**
     * Returns null for a null throwable, unlike getLimitMessage's "". The limit is checked before
     * each frame is added, so the text can pass max by one frame line plus the marker; e.g. with
     * max 100 and 120 characters after two frames, the third pass appends the marker and stops. A
     * max of zero or less means no limit. Only this throwable's own frames are used, not its
     * causes.
     */
    public static String getLimitStacktrace(Throwable throwable, int max){
        if (throwable == null) {
            return null;
        }

        StringBuilder currentStacktrace = new StringBuilder();

        try{
            if(throwable.getStackTrace()!=null) {
                for (StackTraceElement element : throwable.getStackTrace()) {
                    if (max > 0 && currentStacktrace.length() >= max) {
                        currentStacktrace.append("\n[Stack over limit size :");
                        currentStacktrace.append(max);
                        currentStacktrace.append(" , has been cutted !]");
                        break;
                    }

                    currentStacktrace.append("\tat ");
                    currentStacktrace.append(element.toString());
                    currentStacktrace.append("\n");
                }
            }
        }catch (Throwable e){
            LJCLog.w("gen stack error %s", e.toString());
        }


        return currentStacktrace.toString();

    }

    /**
     * Covers every live thread, the main thread included, with the same per-thread cap as
     * getLimitStacktrace. Threads with an empty stack are left out. The id in the key keeps
     * threads that share a name apart.
     */
    public static Map<String, String> getLimitAllStacktraces(int max){
        Map<String, String> stackTraces = new HashMap<>();
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        if(map == null){
            return null;
        }

        for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            if(entry.getValue() == null ||entry.getValue().length == 0){
                continue;
            }
            StringBuilder currentStacktrace = new StringBuilder();
            for (StackTraceElement element : entry.getValue()) {
                if (max > 0 && currentStacktrace.length() >= max) {
                    currentStacktrace.append("\n[Stack over limit size :");
                    currentStacktrace.append(max);
                    currentStacktrace.append(" , has been cutted !]");
                    break;
                }

                currentStacktrace.append("\tat ");
                currentStacktrace.append(element.toString());
                currentStacktrace.append("\n");

            }
            stackTraces.put(entry.getKey().getName() + "(" + entry.getKey().getId() + ")", currentStacktrace.toString());

        }
        return stackTraces;
    }

    /**
     * A snapshot taken at call time; read from another thread, the main thread may already have
     * moved on.
     */
    public static StackTraceElement[] getMainThreadStackTrace() {
        return Looper.getMainLooper().getThread().getStackTrace();
    }

    /**
     * Every frame of the thread, untrimmed and without a size limit, one string per frame.
     */
    public static ArrayList<String> getStackTrace(Thread thread){
        ArrayList<String> threadTraceList = new ArrayList<>();
        StackTraceElement[] threadTrace = thread.getStackTrace();
        for(StackTraceElement ele : threadTrace){
            threadTraceList.add(ele.toString());
        }
        return threadTraceList;
    }

    /**
     * Pairs threadList[i] with trimmedThreadList.get(i) by position, so both inputs must be in the
     * same order. Returns null when either input is null or empty, and skips pairs with a null on
     * either side.
     */
    public static Map<String, String> getStacktraces(Thread[] threadList, List<StackTraceElement[]> trimmedThreadList) {
        if (threadList == null || threadList.length == 0 || (trimmedThreadList == null || trimmedThreadList.isEmpty())) {
            return null;
        }

        HashMap<String, String> result = new HashMap<>();
        // Stops at the shorter input, so unfilled trailing slots in threadList are never read.
        int exceptionIndex = Math.min(threadList.length, trimmedThreadList.size());

        for (int i = 0; i < exceptionIndex; ++i) {
            StringBuilder currentStacktrace = new StringBuilder();
            if (trimmedThreadList.get(i) == null || threadList[i] == null) {
                continue;
            }

            for (StackTraceElement element : trimmedThreadList.get(i)) {
                currentStacktrace.append("\tat ");
                currentStacktrace.append(element.toString());
                currentStacktrace.append("\n");
            }

            result.put((threadList[i].getName() + "(" + threadList[i].getId() + ")"), currentStacktrace.toString());
        }

        return result;
    }

    public static Map<String, String> getOtherStacktraces(){
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        // Sized for all threads, but only the non-main slots up to index are filled, and the list
        // below gets exactly that many entries.
        Thread[] threadList = new Thread[map.size()];

        List<StackTraceElement[]> trimmedThreadList = new LinkedList<>();

        // One strategy instance trims every non-main stack, configured with LJCrashManager's stack
        // size and allowed repetition count.
        LJMiddleOutFallbackStrategy fallbackStrategy = new LJMiddleOutFallbackStrategy(LJCrashManager.MAX_STACK_SIZE, new LJRemoveRepeatsStrategy(LJCrashManager.NUM_STACK_REPETITIONS_ALLOWED));

        int index = 0;
        for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            // The match is by name and ignores case, so any other thread named "main" is dropped
            // as well.
            if (entry.getKey().getName().equalsIgnoreCase("main")) {
                continue;
            }
            threadList[index] = entry.getKey();
            trimmedThreadList.add(fallbackStrategy.getTrimmedStackTrace(entry.getValue()));
            index++;
        }

        return getStacktraces(threadList, trimmedThreadList);
    }

    /**
     * Returns null if any step before the BlockThreadInfo is created throws. Otherwise the result
     * holds the native id reported for the main thread, plus the name and full stack of the first
     * Java thread whose native id equals it. Any exception is logged and the partly filled result
     * is returned.
     */
    public static BlockThreadInfo getMainThreadStateIfBlock(){
        BlockThreadInfo blockThreadInfo = null;
        try {
            ThreadGroup currentThreadGroup = Thread.currentThread().getThreadGroup();
            if (currentThreadGroup != null) {
                // Climbs to the root group so that enumerate below sees threads in every group.
                while (currentThreadGroup.getParent() != null) {
                    currentThreadGroup = currentThreadGroup.getParent();
                }

                Looper mainLooper = Looper.getMainLooper();
                Thread mainThread = mainLooper.getThread();

                // getDeclaredField only looks at the exact class, so this lookup expects the main
                // thread object to be a plain java.lang.Thread; otherwise the catch below ends the
                // call with null.
                Field nativePeerField = mainThread.getClass().getDeclaredField("nativePeer");
                nativePeerField.setAccessible(true);
                long mainThreadNativePeer = (Long) nativePeerField.get(mainThread);
                // The native peer value goes to LJMessageCanaryInternals, and the returned id is
                // what the other threads are compared against.
                int mainThreadTid = LJMessageCanaryInternals.getInstance().getBlockThread(mainThreadNativePeer);

                blockThreadInfo = new BlockThreadInfo();
                blockThreadInfo.setNativeThreadId(mainThreadTid);

                // activeCount is an estimate, and enumerate copies at most count threads into the
                // array.
                int count = currentThreadGroup.activeCount();
                Thread[] childThreads = new Thread[count];
                currentThreadGroup.enumerate(childThreads);

                for (Thread thread : childThreads) {
                    if (thread != mainThread) {
                        // walk up to java.lang.Thread, which declares nativePeer
                        Class otherClass = thread.getClass();
                        while (otherClass != null && !otherClass.getName().equals(Thread.class.getName())) {
                            otherClass = otherClass.getSuperclass();
                        }
                        Field otherNativePeerField = otherClass.getDeclaredField("nativePeer");
                        otherNativePeerField.setAccessible(true);
                        long otherPeer = (Long) otherNativePeerField.get(thread);

                        // Each other thread's native peer is turned into a native id so it can be
                        // compared with the id reported for the main thread.
                        int tid = LJMessageCanaryInternals.getInstance().getThreadIdFromAddress(otherPeer);
                        // Only the first match is recorded; if none matches, the result carries
                        // just the native id.
                        if (mainThreadTid == tid) {
                            blockThreadInfo.setThreadName(thread.getName());
                            blockThreadInfo.setThreadBlockTrace(getStackTrace(thread));
                            break;
                        }
                    }
                }
            }
        }catch (Throwable e){
            LJCLog.w("getMainThreadStateIfBlock exception %s", e);
        }
        return blockThreadInfo;
    }

    /**
     * Does a substring test against the lowercased brand, then the lowercased manufacturer, so
     * brandName must be lowercase to match; e.g. passing "Abc" never matches.
     */
    public static boolean isTargetBrand(String brandName){
        String brand = LJQSysUtil.getBrand();
        if (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains(brandName)) {
            return true;
        }
        String manufacturer = LJQSysUtil.getManufacturer();
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains(brandName)) {
            return true;
        }
        return false;
    }

    /**
     * Collects and trims stacks the same way as getOtherStacktraces, but returns a list of thread
     * names with their frames as strings. Returns null when there are no threads or only threads
     * named "main".
     */
    public static ArrayList<LJThreadInfo> getOtherStackInList() {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        Thread[] threadList = new Thread[map.size()];

        List<StackTraceElement[]> trimmedThreadList = new LinkedList<>();

        LJMiddleOutFallbackStrategy fallbackStrategy = new LJMiddleOutFallbackStrategy(LJCrashManager.MAX_STACK_SIZE, new LJRemoveRepeatsStrategy(LJCrashManager.NUM_STACK_REPETITIONS_ALLOWED));

        int index = 0;
        for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
            if (entry.getKey().getName().equalsIgnoreCase("main")) {
                continue;
            }
            threadList[index] = entry.getKey();
            trimmedThreadList.add(fallbackStrategy.getTrimmedStackTrace(entry.getValue()));
            index++;
        }

        if (threadList.length == 0 || trimmedThreadList.isEmpty()) {
            return null;
        }

        // The trimmed list has one entry per filled slot, so this bounds the loop to those slots.
        int length = Math.min(threadList.length, trimmedThreadList.size());
        ArrayList<LJThreadInfo> ThreadInfoList = new ArrayList<>();
        for (int i = 0; i < length; ++i) {
            if (trimmedThreadList.get(i) == null || threadList[i] == null) {
                continue;
            }
            LJThreadInfo ljThreadInfo = new LJThreadInfo();
            ljThreadInfo.setThreadName(threadList[i].getName());
            ArrayList<String> stackList = new ArrayList<>();
            for (StackTraceElement ele : trimmedThreadList.get(i)) {
                stackList.add(ele.toString());
            }
            ljThreadInfo.setThreadStack(stackList);
            ThreadInfoList.add(ljThreadInfo);
        }

        return ThreadInfoList;
    }


    /**
     * Produces the full printStackTrace output, which includes causes and suppressed exceptions.
     * Returns "" for null and "fail" if printing throws.
     */
    public static String getStackTrace(Throwable t) {
        if(t == null){
            return "";
        }

        try{
            final StringWriter writer = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(writer);
            t.printStackTrace(printWriter);
            printWriter.flush();
            printWriter.close();

            return writer.getBuffer().toString();
        }catch (Throwable e){
            LJCLog.w("getStackTrace exception %s", e.toString());
        }

        return "fail";
    }


    /**
     * Logs a fixed block at error level, or nothing if the bean or its report is null. Launch and
     * crash times are treated as epoch milliseconds. The memory lines appear only when runtime
     * info is present, and the stack only when it is not empty.
     */
    public static void printCrashInfo(LJCrashDetailNetBean crashDetailNetBean){
        if(crashDetailNetBean==null || crashDetailNetBean.report==null){
            return;
        }

        LJCLog.e(
                "#++++++++++Record By Crashly++++++++++#"
        );
        LJCLog.e("# PKG NAME: %s" ,crashDetailNetBean.report.packageName);
        LJCLog.e("# APP VER: %s(%s)" ,crashDetailNetBean.report.appVersion ,crashDetailNetBean.report.buildVersion);
        LJCLog.e("# LAUNCH TIME: %s" ,LJCTimeUtils.format2DateString(new Date(crashDetailNetBean.report.launchTime)));
        LJCLog.e("# CRASH TYPE: %s" ,crashDetailNetBean.report.crashType);
        LJCLog.e("# CRASH TIME: %s" ,LJCTimeUtils.format2DateString(new Date(crashDetailNetBean.report.crashTime)));
        LJCLog.e("# CRASH PROCESS: %s" ,crashDetailNetBean.report.processName);
        LJCLog.e("# CRASH THREAD: %s(%s)" ,crashDetailNetBean.report.crashThread ,crashDetailNetBean.report.crashThreadId);
        LJCLog.e("# REPORT ID: %s" ,crashDetailNetBean.report.id);
        LJCLog.e("# CRASH DEVICE: %s" ,crashDetailNetBean.report.model);

        if(crashDetailNetBean.user!=null && crashDetailNetBean.user.runtimeInfo!=null) {
            LJCLog.e("# RUNTIME AVAIL RAM:%d ROM:%d" ,crashDetailNetBean.user.runtimeInfo.availableRAM ,crashDetailNetBean.user.runtimeInfo.availableROM);
            LJCLog.e("# RUNTIME TOTAL RAM:%d ROM:%d" ,crashDetailNetBean.user.runtimeInfo.totalRAM ,crashDetailNetBean.user.runtimeInfo.totalROM);
        }

        if(!LJCStringUtils.isEmpty(crashDetailNetBean.report.crashStack)){
            LJCLog.e("# CRASH STACK: ");
            LJCLog.e(crashDetailNetBean.report.crashStack);
        }

        LJCLog.e(
                "#++++++++++++++++++++++++++++++++++++++++++#"
        );
    }
}
