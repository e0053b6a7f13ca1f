/*
 * Untyped callback that produces an Object from get with no arguments.
 */
package app.util4;

public interface Supplier {
    Object get();
}
