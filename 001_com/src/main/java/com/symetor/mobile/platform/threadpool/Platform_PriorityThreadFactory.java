package com.symetor.mobile.platform.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按给定优先级建线程的工厂
 */
public class Platform_PriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();

    public Platform_PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mName + "-" + mNumber.getAndIncrement());
        thread.setPriority(mPriority);
        return thread;
    }
}
