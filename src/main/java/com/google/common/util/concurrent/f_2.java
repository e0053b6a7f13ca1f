/*
 * A Runnable that, for kind 0, calls AbstractScheduledService.ServiceDelegate.a on the target, and
 * for any other kind treats the target as a Callable and hands it to WrappingExecutorService.a.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Callable;

public final class f_2 implements Runnable {
  public final int c;
  public final Object d;

  public f_2(Object target, int kind) {
    this.c = kind;
    this.d = target;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.c) {
      case 0:
        AbstractScheduledService.ServiceDelegate.a((AbstractScheduledService.ServiceDelegate) this.d);
        return;
      default:
        WrappingExecutorService.a((Callable) this.d);
        return;
    }
  }
}
