/*
 * A Guava Function holding a target and a kind; apply sends the target and its argument to one of
 * four static helpers chosen by kind, with any kind other than 0, 1 or 2 taking the last one.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class b implements Function {
  public final int c;
  public final Object d;

  public b(Object target, int kind) {
    this.c = kind;
    this.d = target;
  }

  @Override // com.google.common.base.Function
  public final Object apply(Object obj) {
    switch (this.c) {
      case 0:
        return AbstractBaseGraph$2.b((AbstractBaseGraph$2) this.d, obj);
      case 1:
        return AbstractNetwork$1$1.a((AbstractNetwork$1$1) this.d, obj);
      case 2:
        return DirectedGraphConnections.b(this.d, obj);
      default:
        return ImmutableNetwork.c((Network) this.d, obj);
    }
  }
}
