/*
 * Untyped callback that receives one Object through accept and returns nothing.
 */
package app.util4;

public interface Consumer {
    void accept(Object obj);
}
