/*
 * Implements ThreadFactory; its static initializer makes one ELibrary call when the class first
 * loads.
 */
package com.vellarex.scan;

import com.edog.ELibrary;

import java.util.concurrent.ThreadFactory;

final class DecodeThreadFactory
implements ThreadFactory {

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTY0");
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return null;
    }
}
