/*
 * The side of a select that clauses use to claim selection, store a result and read the context.
 */
package app.coroutines.select;

import kotlin.coroutines.CoroutineContext;

public interface SelectBuilder<R> {

    public abstract boolean trySelect(Object element, Object argument);

    public abstract void setResult(Object value);

    public abstract CoroutineContext getContext();

}
