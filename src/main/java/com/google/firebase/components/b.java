/*
 * A ComponentFactory holding a target and a kind; create passes the target and the container to
 * Component.a for kind 0, Component.c for kind 1, and CrashlyticsRegistrar.a for any other kind.
 */
package com.google.firebase.components;

import com.google.firebase.crashlytics.CrashlyticsRegistrar;

public final class b implements ComponentFactory {
  public final int a;
  public final Object b;

  public b(Object target, int kind) {
    this.a = kind;
    this.b = target;
  }

  @Override // com.google.firebase.components.ComponentFactory
  public final Object create(ComponentContainer componentContainer) {
    switch (this.a) {
      case 0:
        return Component.a(this.b, componentContainer);
      case 1:
        return Component.c(this.b, componentContainer);
      default:
        return CrashlyticsRegistrar.a((CrashlyticsRegistrar) this.b, componentContainer);
    }
  }
}
