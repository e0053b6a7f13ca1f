/*
 * A marker type for select clauses, declaring no members.
 */
package app.coroutines.select;

public interface SelectClause<P, Q> {
}
