/*
 * A Guava Function over a stored target, with the kind number choosing among four behaviors. Kinds
 * 0 to 2 call static helpers; any other kind casts the target to Network and returns incidentNodes
 * for the argument.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class c_2 implements Function {
  public final int c;
  public final Object d;

  public c_2(Object target, int kind) {
    this.c = kind;
    this.d = target;
  }

  @Override // com.google.common.base.Function
  public final Object apply(Object obj) {
    switch (this.c) {
      case 0:
        return AbstractBaseGraph$2.a((AbstractBaseGraph$2) this.d, obj);
      case 1:
        return DirectedGraphConnections.c(this.d, obj);
      case 2:
        return Graphs$TransposedGraph$1.a((Graphs$TransposedGraph$1) this.d, (EndpointPair) obj);
      default:
        return ((Network) this.d).incidentNodes(obj);
    }
  }
}
