/*
 * A Runnable whose kind picks what is done with the stored target when run. Kinds 0 and 1 call
 * helpers on a delegate service or a future adapter, kind 2 passes a Closeable to ClosingFuture.a,
 * and any other kind passes a Future to Futures.a.
 */
package com.google.common.util.concurrent;

import java.io.Closeable;
import java.util.concurrent.Future;

public final class e_2 implements Runnable {
  public final int c;
  public final Object d;

  public e_2(Object target, int kind) {
    this.c = kind;
    this.d = target;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.c) {
      case 0:
        AbstractIdleService.DelegateService.a((AbstractIdleService.DelegateService) this.d);
        return;
      case 1:
        JdkFutureAdapters.ListenableFutureAdapter.a((JdkFutureAdapters.ListenableFutureAdapter) this.d);
        return;
      case 2:
        ClosingFuture.a((Closeable) this.d);
        return;
      default:
        Futures.a((Future) this.d);
        return;
    }
  }
}
