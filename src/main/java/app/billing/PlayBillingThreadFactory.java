/*
 * Thread factory that lets the platform default factory create each thread, then names it
 * PlayBillingLibrary-1, PlayBillingLibrary-2 and so on from a counter starting at 1.
 */
package app.billing;

import app.billing.c;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayBillingThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    /**
     * getAndIncrement keeps the numbers unique when threads are created concurrently.
     */
    public final AtomicInteger threadCount;

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.delegate.newThread(runnable);
        newThread.setName("PlayBillingLibrary-" + this.threadCount.getAndIncrement());
        return newThread;
    }

    public PlayBillingThreadFactory(c client) {
        this.delegate = Executors.defaultThreadFactory();
        this.threadCount = new AtomicInteger(1);
    }
}
