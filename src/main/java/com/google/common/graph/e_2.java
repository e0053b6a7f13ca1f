/*
 * A Guava Function that, for kind 0, passes the target and a NodeConnection to
 * DirectedGraphConnections.a, and for any other kind hands the target and the argument to
 * UndirectedGraphConnections.a.
 */
package com.google.common.graph;

import com.google.common.base.Function;

public final class e_2 implements Function {
  public final int c;
  public final Object d;

  public e_2(Object target, int kind) {
    this.c = kind;
    this.d = target;
  }

  @Override // com.google.common.base.Function
  public final Object apply(Object obj) {
    int kind = this.c;
    Object target = this.d;
    switch (kind) {
      case 0:
        return DirectedGraphConnections.a(target, (DirectedGraphConnections.NodeConnection) obj);
      default:
        return UndirectedGraphConnections.a(target, obj);
    }
  }
}
