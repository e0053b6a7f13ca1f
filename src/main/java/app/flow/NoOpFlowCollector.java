/*
 * Shared collector that ignores every emitted value and returns Unit at once, so emit never
 * suspends.
 */
package app.flow;

import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.Continuation;

public final class NoOpFlowCollector implements FlowCollector {
    public static final NoOpFlowCollector instance = new NoOpFlowCollector();

    @Override // p5.e
    public final Object emit(Object obj, Continuation continuation) {
        return kotlin.Unit.INSTANCE;
    }
}
