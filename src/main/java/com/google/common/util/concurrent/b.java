/*
 * A Guava Supplier holding an AbstractService and a kind; get casts the service and returns the
 * result of AbstractExecutionThreadService$1.b for kind 0, or of
 * AbstractScheduledService.ServiceDelegate.c otherwise.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class b implements Supplier {
  public final int c;
  public final AbstractService d;

  public b(AbstractService abstractService, int kind) {
    this.c = kind;
    this.d = abstractService;
  }

  @Override // com.google.common.base.Supplier
  public final Object get() {
    switch (this.c) {
      case 0:
        return AbstractExecutionThreadService$1.b((AbstractExecutionThreadService$1) this.d);
      default:
        return AbstractScheduledService.ServiceDelegate.c((AbstractScheduledService.ServiceDelegate) this.d);
    }
  }
}
