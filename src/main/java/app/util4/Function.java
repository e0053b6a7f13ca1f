/*
 * Untyped callback whose apply maps one Object to an Object result.
 */
package app.util4;

public interface Function {
    Object apply(Object obj);
}
