/*
 * A Guava Supplier of fresh lock objects: the shared instance d yields a new WeakSafeReadWriteLock
 * on each get, and f a new PaddedLock.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

public final class u_2 implements Supplier {
  public final int c;
  public static final u_2 d = new u_2(0);
  public static final u_2 f = new u_2(1);

  public u_2(int kind) {
    this.c = kind;
  }

  @Override // com.google.common.base.Supplier
  public final Object get() {
    switch (this.c) {
      case 0:
        return new Striped.WeakSafeReadWriteLock();
      default:
        return new Striped.PaddedLock();
    }
  }
}
