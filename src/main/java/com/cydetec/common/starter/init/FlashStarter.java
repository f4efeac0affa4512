/*
 * Runs a set of startup steps in a fixed order on the calling thread and forks the independent
 * ones to run in parallel. start runs the head runnable, then each runnable of the async list one
 * by one on the caller, then forks every recursive action. It runs the common runnable while those
 * proceed, and finally joins them all, so it returns only after every forked step is done. Builder
 * collects the pieces and replaces null lists with empty ones.
 */
package com.cydetec.common.starter.init;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RecursiveAction;

/**
 * 初始化框架
 * 1、将稍微耗时的操作单独作为一个任务并行调度，以更好地利用多核优势
 * 2、抽取某几个操作在 MainThread 中处理，可以理解为这部分操作要优先处理
 * 3、将操作都抽象成 Runnable，来做线程的控制，简单明了
 */
public class FlashStarter {

    private final List<RecursiveAction> recursiveActions = new ArrayList<>(); // 可以并行的，独立的操作/初始化
    private final Runnable headMainThreadRunnable; // 需要在主线程中优先执行的
    private final Runnable commonMainThreadRunnable; // 需要在主线程中处理的
    /**
     * Run in list order on the thread that calls start, before anything is forked.
     */
    private final List<Runnable> runnableList;

    private FlashStarter(
            final List<Runnable> recursiveRunnableList,
            Runnable headMainThreadRunnable, Runnable commonMainThreadRunnable,
            List<Runnable> runnableList
    ) {
        // Each runnable is wrapped so it can be forked into the common ForkJoinPool. The builder
        // supplies an empty list if setRecursiveAction was never called.
        for (final Runnable runnable : recursiveRunnableList) {
            this.recursiveActions.add(
                    new RecursiveAction() {
                        @Override
                        protected void compute() {
                            runnable.run();
                        }
                    }
            );
        }

        this.headMainThreadRunnable = headMainThreadRunnable;
        this.commonMainThreadRunnable = commonMainThreadRunnable;
        this.runnableList = runnableList;
    }


    public void start() {
        if (headMainThreadRunnable != null) {
            headMainThreadRunnable.run();
        }
        // The builder supplies an empty list if setAsyncRunnableList was never called. Null
        // entries inside the list are skipped.
        for (Runnable r : runnableList) {
            if (r != null) {
                r.run();
            }
        }
        for (RecursiveAction r : recursiveActions) {
            r.fork();
        }
        // Runs on the caller while the forked actions proceed, overlapping main-thread work with
        // them.
        if (commonMainThreadRunnable != null) {
            commonMainThreadRunnable.run();
        }
        for (RecursiveAction r : recursiveActions) {
            // Blocks until each action finishes; join rethrows a RuntimeException thrown inside a
            // forked runnable.
            r.join();
        }

    }

    public static class Builder {
        private Runnable headMainThreadRunnable;
        private Runnable commonMainThreadRunnable;
        private List<Runnable> recursiveActions = new ArrayList<>();
        private List<Runnable> runnableList = new ArrayList<>();


        public Builder setHeadMainThreadRunnable(Runnable headMainThreadRunnable) {
            this.headMainThreadRunnable = headMainThreadRunnable;
            return this;
        }

        public Builder setCommonMainThreadRunnable(Runnable commonMainThreadRunnable) {
            this.commonMainThreadRunnable = commonMainThreadRunnable;
            return this;
        }

        public Builder setAsyncRunnableList(List<Runnable> runnables) {
            if (runnables == null) {
                runnables = new ArrayList<>();
            }

            // The list is kept by reference, so changes the caller makes before start are seen
            // when start iterates it.
            runnableList = runnables;

            return this;
        }

        public Builder setRecursiveAction(List<Runnable> runnables) {
            if (runnables == null) {
                runnables = new ArrayList<>();
            }

            // Unlike the async list, this one is read only once, when build wraps each entry in a
            // RecursiveAction.
            recursiveActions = runnables;

            return this;
        }

        public FlashStarter build() {
            return new FlashStarter(recursiveActions, headMainThreadRunnable, commonMainThreadRunnable, runnableList);
        }
    }

}
