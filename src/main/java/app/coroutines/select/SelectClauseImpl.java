/*
 * Holds a select clause's argument together with its register and result-processing functions.
 */
package app.coroutines.select;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class SelectClauseImpl<P, Q> implements SelectClause<P, Q> {
    public final Object argument;
    public final Function3<Object, SelectBuilder<?>, Object, Unit> registerFn;
    public final Function3<Object, Object, Object, Object> processResultFn;
    public final Function3<SelectBuilder<?>, Object, Object, Function1<Throwable, Unit>> onCancellationFn;

    public SelectClauseImpl(Object argument, Function3 registerFn, Function3 processResultFn) {
        this.argument = argument;
        this.registerFn = registerFn;
        this.processResultFn = processResultFn;
        // This constructor sets no cancellation function, so onCancellationFn is always null for
        // clauses built here.
        this.onCancellationFn = null;
    }
}
