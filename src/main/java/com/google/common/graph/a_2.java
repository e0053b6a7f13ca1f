/*
 * Wraps a target and a kind number as a Guava Function; apply picks one of three static helpers by
 * kind and passes it the target and the argument.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class a_2 implements Function {
  public final int c;
  public final Object d;

  public a_2(Object target, int kind) {
    this.c = kind;
    this.d = target;
  }

  @Override // com.google.common.base.Function
  public final Object apply(Object obj) {
    switch (this.c) {
      case 0:
        return AbstractBaseGraph$2.c((AbstractBaseGraph$2) this.d, obj);
      case 1:
        return AbstractValueGraph.a((ValueGraph) this.d, (EndpointPair) obj);
      default:
        return ImmutableNetwork.b((Network) this.d, obj);
    }
  }
}
