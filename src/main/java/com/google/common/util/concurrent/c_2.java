/*
 * A Runnable that holds an AbstractService and a kind. When run, it casts the service to the
 * subclass that kind expects and calls one static helper. A service of the wrong subclass for its
 * kind throws ClassCastException at run time, not at construction.
 */
package com.google.common.util.concurrent;

public final class c_2 implements Runnable {
  public final int c;
  public final AbstractService d;

  public c_2(AbstractService abstractService, int kind) {
    this.c = kind;
    this.d = abstractService;
  }

  @Override // java.lang.Runnable
  public final void run() {
    int kind = this.c;
    AbstractService abstractService = this.d;
    switch (kind) {
      case 0:
        AbstractExecutionThreadService$1.a((AbstractExecutionThreadService$1) abstractService);
        return;
      case 1:
        AbstractIdleService.DelegateService.b((AbstractIdleService.DelegateService) abstractService);
        return;
      default:
        AbstractScheduledService.ServiceDelegate.b((AbstractScheduledService.ServiceDelegate) abstractService);
        return;
    }
  }
}
