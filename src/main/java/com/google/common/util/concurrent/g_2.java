/*
 * A Runnable holding a target, an argument and a kind; run passes both to AggregateFuture.b for
 * kind 0, or to Callables.b as a Supplier and a Runnable for any other kind.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableCollection;

public final class g_2 implements Runnable {
  public final int c;
  public final Object d;
  public final Object f;

  public g_2(Object target, Object argument, int kind) {
    this.c = kind;
    this.d = target;
    this.f = argument;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.c) {
      case 0:
        AggregateFuture.b((AggregateFuture) this.d, (ImmutableCollection) this.f);
        return;
      default:
        Callables.b((Supplier) this.d, (Runnable) this.f);
        return;
    }
  }
}
