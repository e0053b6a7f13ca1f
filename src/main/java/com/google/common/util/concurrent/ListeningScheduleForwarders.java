/*
 * Static pass-throughs that call the scheduling methods of a ListeningScheduledExecutorService and
 * return the resulting future typed as a plain ScheduledFuture.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ListeningScheduleForwarders {
  public static ScheduledFuture scheduleRunnable(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long delay, TimeUnit timeUnit) {
    return listeningScheduledExecutorService.schedule(runnable, delay, timeUnit);
  }

  public static ScheduledFuture scheduleCallable(ListeningScheduledExecutorService listeningScheduledExecutorService, Callable callable, long delay, TimeUnit timeUnit) {
    return listeningScheduledExecutorService.schedule(callable, delay, timeUnit);
  }

  /**
   * Fixed rate times each run from the start of the first, so with an initial delay of 5 and a
   * period of 10 seconds, runs start at 5, 15 and 25.
   */
  public static ScheduledFuture scheduleAtFixedRate(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
    return listeningScheduledExecutorService.scheduleAtFixedRate(runnable, initialDelay, period, timeUnit);
  }

  /**
   * Fixed delay counts from the end of one run to the start of the next, so slow runs push later
   * ones back.
   */
  public static ScheduledFuture scheduleWithFixedDelay(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
    return listeningScheduledExecutorService.scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
  }
}
