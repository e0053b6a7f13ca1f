package app.coroutines.select;

import common.DialogResult;
import functions.Callback;
import functions.TriFunction;

public final class SelectClauseImpl<P, Q> implements SelectClause<P, Q> {
    public final Object argument;
    public final TriFunction<Object, SelectBuilder<?>, Object, DialogResult> registerFn;
    public final TriFunction<Object, Object, Object, Object> processResultFn;
    public final TriFunction<SelectBuilder<?>, Object, Object, Callback<Throwable, DialogResult>> onCancellationFn;

    /**
     * The raw TriFunction arguments go into typed fields without runtime checks.
     */
    public SelectClauseImpl(Object argument, TriFunction registerFn, TriFunction processResultFn) {
        this.argument = argument;
        this.registerFn = registerFn;
        this.processResultFn = processResultFn;
        // onCancellationFn is always null when built through this constructor.
        this.onCancellationFn = null;
    }
}
