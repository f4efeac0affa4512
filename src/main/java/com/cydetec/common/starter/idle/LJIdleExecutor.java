/*
 * Runs queued IdleTasks one at a time on a single background thread, pacing them by how idle the
 * main thread is. start posts to the main thread to capture its MessageQueue and launch the
 * worker. The worker calls the start callback and then loops: wait for the main looper to go idle,
 * take the highest-ranked task (blocking while the queue is empty), defer it if its delay since
 * executor start has not passed, filter it through the white and black lists, adjust thread
 * priority and run it. A CountDownLatch, released by a main-thread IdleHandler, links the two
 * threads.
 */
package com.cydetec.common.starter.idle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.cydetec.common.utils.base.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 闲时执行器
 */
public

enum LJIdleExecutor {

    instance;

    private static final String TAG = "LJIdleExecutor";//Log TAG
    private static final long MIN_IDLE_EXECUTE_INTERVAL = 500;//两个任务的最小执行间隔
    /**
     * Static timeout for each latch wait. With the default of 0, await returns at once unless the
     * idle handler has already counted the latch down, so the worker does not pause between tasks.
     */
    private static long MAX_IDLE_WAIT_TIME = 0;//等待空闲时间最大值

    private Context mContext = null;
    private int addOrder = 1;
    private int executeOrder = 1;
    private volatile boolean hasExecutorStarted = false;//Executor是否已启动
    private volatile long executorStartTime = IdleConstants.INVALID;//Executor启动时的系统时间
    private volatile long startWaitTime = 0;//开始等待空闲的时间（即任务上次执行完成时，时点）
    private volatile CountDownLatch latch;//线程之间同步的工具：等待->唤醒

    private IdleStartCallback idleStartCallback;
    private Handler mainHandler; //运行在主线程
    private MessageQueue mainMessageQueue; //主线程消息队列

    private ArrayList<String> whiteList;//仅执行白名单中的任务
    private ArrayList<String> blackList;//取消黑名单中的任务

    private final PriorityBlockingQueue<IdleTask> idleTasks = new PriorityBlockingQueue<>();//IdleTask优先级队列

    private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            // Releases the worker only when the main queue is idle and at least 500 ms have passed
            // since registerIdle stamped startWaitTime. An idle moment at 300 ms keeps the handler
            // so it checks again on the next idle.
            if (latch != null && SystemClock.uptimeMillis() - startWaitTime >= MIN_IDLE_EXECUTE_INTERVAL) {
                latch.countDown();//latch值减一，减为0时，挂起的线程被唤醒
                return false;//返回false，移除此IdleHandler
            }
            return true;//返回true则保留此IdleHandler，下次空闲时继续检查
        }
    };//监听主线程空闲，用于两个任务之间等待空闲

    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void registerIdle() {
        startWaitTime = SystemClock.uptimeMillis();//记录开始等待的时间：也就是上一个任务运行结束时的时间
        // Removing first keeps a single registration when an earlier wait timed out and left the
        // handler attached.
        mainMessageQueue.removeIdleHandler(idleHandler);//先移除（避免重复添加）
        mainMessageQueue.addIdleHandler(idleHandler);//然后添加
    }

    private void waitUntilIdle() {
        if (latch == null) {
            latch = new CountDownLatch(1);
        }    //CountDownLatch计数为1
        registerIdle();//注册空闲监听
        try {
            // On true the spent latch is dropped so the next wait creates a fresh one. On timeout
            // the unreleased latch is kept, and a later countDown from the still-registered
            // handler lets the next await return at once.
            if (latch.await(MAX_IDLE_WAIT_TIME, TimeUnit.MILLISECONDS)) {
                latch = null;
            }//latch值为0时，等待的线程返回true
        } catch (InterruptedException e) {
            e.printStackTrace();
        }//latch值非0时，线程等待。latch值为0，或者超过设定的时间，线程被唤醒
    }

    /**
     * The single thread that runs every task; it is started only from the Runnable posted by
     * startWorkThread.
     */
    private final Thread workThread = new Thread(new Runnable() {
        @Override
        public void run() {
            if (idleStartCallback != null) {
                idleStartCallback.onStart();
            }
            takeAndRunTasks();
        }
    });

    private boolean isInWhiteList(IdleTask task) {
        // A null white list allows every task. Names are matched against the task's runtime class
        // name, not its desc.
        return (whiteList == null) || whiteList.contains(task.getClass().getName());
    }

    private boolean isInBlackList(IdleTask task) {
        // A null black list blocks nothing.
        return (blackList != null) && blackList.contains(task.getClass().getName());
    }

    /**
     * Hands out 1, 2, 3 and so on as tasks begin running; read by IdleTask.run.
     */
    int getExecuteOrder() {
        return executeOrder++;
    }

    public long getExecutorStartTime() {
        return executorStartTime;
    }

    public void setMaxIdleWaitTime(long time) {
        // A static field, so the new timeout applies to every later waitUntilIdle.
        MAX_IDLE_WAIT_TIME = time;
    }

    public void setIdleStartCallback(IdleStartCallback callback) {
        idleStartCallback = callback;
    }

    /**
     * 过滤列表的源头，只初始化一次，不允许修改
     */
    public synchronized void setWhiteList(ArrayList<String> list) {
        // Only the first list passed in is kept; later calls are ignored, so the filter cannot be
        // replaced once set.
        if (whiteList == null) {
            whiteList = list;
        }
    }

    public synchronized void setBlackList(ArrayList<String> list) {
        if (blackList == null) {
            blackList = list;
        }
    }

    /**
     * 向空闲时执行队列添加task
     */
    public void execute(IdleTask task) {
        if (task == null) {
            LogUtil.e(TAG, "idle task add failed! task is null!");
            return;
        }
        // The add order breaks ties within a priority in IdleTask.compareTo. Adding to the queue
        // wakes a worker blocked in take.
        task.order = addOrder++;
        idleTasks.add(task);
        LogUtil.e(TAG, "add idle task: " + task.getClass().getName());
    }

    /**
     * 闲时执行框架初始化
     */
    public void init(Context context) {
        LogUtil.w(TAG, "闲时框架初始化");
        mContext = context;
    }

    /**
     * 闲时执行框架启动
     */
    public synchronized boolean start() {//防止执行两次
        // Synchronized and flagged before launching, so a second call returns false rather than
        // calling Thread.start twice, which Thread rejects.
        if (hasExecutorStarted) {
            LogUtil.w(TAG, "闲时框架已启动，直接返回");
            return false;
        }
        hasExecutorStarted = true;
        LogUtil.w(TAG, "闲时框架开始启动");
        startWorkThread();
        return true;
    }

    /**
     * 在主线程中初始化 mainMessageQueue
     **/
    private void startWorkThread() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looper.myQueue returns the calling thread's queue, so it must run inside this
                // posted Runnable to get the main queue. It is set before the worker starts
                // because waitUntilIdle uses it.
                mainMessageQueue = Looper.myQueue();
                workThread.setName("lj_idleThread");
                workThread.start();
                // checkTaskDelayTime measures every task delay from this moment, not from when the
                // task was added.
                executorStartTime = SystemClock.uptimeMillis();
            }
        });
    }

    /**
     * 等待空闲->取出空闲任务->延迟+执行
     **/
    private void takeAndRunTasks() {
        while (true) {
            waitUntilIdle();
            IdleTask idleTask = null;
            try {
                //每次取一个task，如果没有，将会等待
                //基于此方法，每个task之间充分间隔，仍然可以运用闲时
                idleTask = idleTasks.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // An interrupted take leaves idleTask null, and the loop simply waits again.
            if (idleTask != null && checkTaskDelayTime(idleTask)) {
                executeIdleTask(idleTask);
            }
        }
    }

    private boolean checkTaskDelayTime(final IdleTask idleTask) {
        long now = SystemClock.uptimeMillis();
        if (now - executorStartTime >= idleTask.getDelayTime()) {
            return true;
        } else {
            // Example: a delay of 5000 ms with the executor started 2000 ms ago gives right =
            // 3000. The task is posted back to execute after 3000 ms and gets a new add order, so
            // it queues behind earlier tasks of its priority.
            long right = idleTask.getDelayTime() - (now - executorStartTime);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute(idleTask);
                }
            }, right);
            LogUtil.e(TAG, idleTask.desc + " 将被延迟" + right + "ms 执行");
            return false;
        }
    }

    private void executeIdleTask(IdleTask idleTask) {

        //白名单过滤
        if (!isInWhiteList(idleTask)) {
            LogUtil.e(TAG, "idle task add failed! " + idleTask.getClass().getName() + " is not in white list!");
            return;
        }

        if (isInBlackList(idleTask)) {
            LogUtil.e(TAG, "idle task add failed! " + idleTask.getClass().getName() + " is in black list!");
            return;
        }

        final Thread thread = Thread.currentThread();
        // The worker thread is reused, so priority is set for every task. IMPERATIVE raises it to
        // at least normal, and any other priority drops it back to the minimum.
        if ((idleTask.priority == IdlePriority.IMPERATIVE) && (thread.getPriority() < Thread.NORM_PRIORITY)) {
            thread.setPriority(Thread.NORM_PRIORITY);//正常优先级
        }

        if ((idleTask.priority != IdlePriority.IMPERATIVE) && (thread.getPriority() > Thread.MIN_PRIORITY)) {
            thread.setPriority(Thread.MIN_PRIORITY);//最低优先级
        }

        // Runs synchronously on the worker, so the next waitUntilIdle begins only after this task
        // returns.
        idleTask.run();//添加过滤后执行,通过run里的属性记录开始执行时间
        LogUtil.e(TAG, "execute idle task.className：" + idleTask.getClass().getName() + "，desc：" + idleTask.desc);
    }

}
