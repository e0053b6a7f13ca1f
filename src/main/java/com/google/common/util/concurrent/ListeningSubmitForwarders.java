/*
 * Static pass-throughs to the three submit overloads of a ListeningExecutorService, returning each
 * result as a plain Future.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public final class ListeningSubmitForwarders {
  public static Future submitRunnable(ListeningExecutorService listeningExecutorService, Runnable runnable) {
    return listeningExecutorService.submit(runnable);
  }

  /**
   * The future completes with the given value, which may be null, once the runnable finishes.
   */
  public static Future submitRunnableWithResult(ListeningExecutorService listeningExecutorService, Runnable runnable, @ParametricNullness Object obj) {
    return listeningExecutorService.submit(runnable, obj);
  }

  public static Future submitCallable(ListeningExecutorService listeningExecutorService, Callable callable) {
    return listeningExecutorService.submit(callable);
  }
}
