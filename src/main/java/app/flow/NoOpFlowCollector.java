package app.flow;

import p5.e;
import r4.d_2;

/**
 * Shared singleton that drops every value and never suspends.
 */
public final class NoOpFlowCollector implements e {
    public static final NoOpFlowCollector instance = new NoOpFlowCollector();

    @Override // p5.e
    public final Object emit(Object obj, d_2 continuation) {
        return n4.e.a;
    }
}
