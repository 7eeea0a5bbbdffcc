/*
 * Runs background tasks on one shared thread pool, created on the first getInstance call, whose
 * threads come from a named factory at maximum priority. The LinkedBlockingDeque task queue has no
 * capacity limit, so ThreadPoolExecutor queues extra tasks instead of growing past four threads.
 */
package com.symetor.mobile.platform.threadpool;

import com.edog.ELibrary;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 子线程管理
 */
public class Platform_ThreadPools {
    private static final int POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 6;
    /**
     * Idle time, in seconds, after which threads above the core count may end.
     */
    private static final int KEEP_ALIVE_TIME = 30;

    private static Platform_ThreadPools threadPools;
    private final Executor mExecutor;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTg5");
    }

    private Platform_ThreadPools() {
        Platform_PriorityThreadFactory factory = new Platform_PriorityThreadFactory(
                "thread-pool", Thread.MAX_PRIORITY);
        BlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
        mExecutor=new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, taskQueue, factory);
    }

    /**
     * Creates the pool on the first call and returns the same one afterwards.
     */
    public static Platform_ThreadPools getInstance() {
        if (null == threadPools) {
            threadPools = new Platform_ThreadPools();
        }
        return threadPools;
    }

    public void submit(Runnable task) {
        // Once four threads are busy, tasks wait in the queue in arrival order.
        mExecutor.execute(task);
    }

}
