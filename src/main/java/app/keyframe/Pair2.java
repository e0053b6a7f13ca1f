/*
 * A mutable holder for two values of one type, with public fields.
 */
package app.keyframe;

public final class Pair2<T> {
    public T first;
    public T second;

    public Pair2() {
    }
}
