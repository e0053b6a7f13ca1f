/*
 * An Executor holding a service and a kind; execute hands the runnable and the service to
 * AbstractExecutionThreadService.a for kind 0, or to AbstractIdleService.a for any other kind.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.Executor;

public final class a_2 implements Executor {
  public final int c;
  public final Object d;

  public a_2(Object target, int kind) {
    this.c = kind;
    this.d = target;
  }

  @Override // java.util.concurrent.Executor
  public final void execute(Runnable runnable) {
    switch (this.c) {
      case 0:
        AbstractExecutionThreadService.a((AbstractExecutionThreadService) this.d, runnable);
        return;
      default:
        AbstractIdleService.a((AbstractIdleService) this.d, runnable);
        return;
    }
  }
}
