/*
 * Base for idle tasks that fix priority and delay in the constructor and supply their work by
 * overriding doIdle, which the wrapped Runnable calls when the executor runs the task.
 */
package com.cydetec.common.starter.idletask;

import com.cydetec.common.starter.idle.IdlePriority;
import com.cydetec.common.starter.idle.IdleTask;

/**
 * 基于IdleTask的实现，提供内置空闲任务的基本功能
 */
public abstract class BaseIdleTask extends IdleTask {

    public BaseIdleTask(String desc, IdlePriority priority, long delay) {
        super(desc);
        this.priority = priority;
        this.delayTime = delay;
        task = new Runnable() {
            @Override
            public void run() {
                doIdle();
            }
        };
    }

    public BaseIdleTask(String desc, IdlePriority priority) {
        // A delay of 0 makes the task eligible as soon as it is taken.
        this(desc, priority, 0);
    }

    protected abstract void doIdle();

}
