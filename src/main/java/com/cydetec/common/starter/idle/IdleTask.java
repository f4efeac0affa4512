/*
 * Wraps a Runnable with a description, priority and delay so LJIdleExecutor can queue, rank and
 * run it. Running it stamps the start time and the executor's running execute index, then calls
 * the wrapped task.
 */
package com.cydetec.common.starter.idle;

import android.os.SystemClock;

public class IdleTask implements Runnable, Comparable<IdleTask> {

    final protected String desc;
    protected Runnable task;//可以在构造方法中设置
    /**
     * Assigned by LJIdleExecutor.execute, and assigned again each time a delayed task is re-added.
     */
    int order = 0;//自动赋值

    private long startTime = IdleConstants.INVALID;//任务开始执行的时间
    private int executeOrder = IdleConstants.INVALID;//executor中任务开始执行索引

    protected IdlePriority priority = IdlePriority.MIDDLE;//默认为中优先级
    protected long delayTime = 0;//默认不延迟

    public IdleTask(String desc) {
        this.desc = desc;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setPriority(IdlePriority priority) {
        this.priority = priority;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    long getDelayTime() {
        return delayTime;
    }

    long getStartTime() {
        return startTime;
    }

    int getExecuteOrder() {
        return executeOrder;
    }

    @Override
    public final void run() {
        // With no task set, run does nothing and both stamps stay at IdleConstants.INVALID.
        if (task != null) {
            startTime = SystemClock.uptimeMillis();
            executeOrder = LJIdleExecutor.instance.getExecuteOrder();
            task.run();
        }
    }

    @Override
    public final int compareTo(IdleTask idleTask) {
        // Ranks by priority value minus add order, higher first. A HIGH task added fifth scores
        // 2995 and runs before a MIDDLE task added first, which scores 1999. Tasks of equal
        // priority run in add order.
        return idleTask.priority.value - idleTask.order - (this.priority.value - this.order);
    }

}
