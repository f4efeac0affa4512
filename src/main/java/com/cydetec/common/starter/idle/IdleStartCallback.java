/*
 * Called on the executor's worker thread before it takes any task.
 */
package com.cydetec.common.starter.idle;

/**
 * LJIdleExecutor 启动空闲处理的回调
 */
public interface IdleStartCallback {

    void onStart();

}
