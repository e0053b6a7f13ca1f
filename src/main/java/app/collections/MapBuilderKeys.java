/*
 * Exposes a MapBuilder's keys as a live set backed by the same builder. Lookups, clearing and
 * removals act on the map itself, and removing a key also drops its value. Adding keys always
 * throws UnsupportedOperationException.
 */
package app.collections;

import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.builders.MapBuilder;

import abstractcollections.BaseMutableSet;

import runtime.NullChecks;

public final class MapBuilderKeys<E> extends BaseMutableSet<E> {
    public final MapBuilder<E, ?> backing;

    public MapBuilderKeys(MapBuilder<E, ?> backing) {
        NullChecks.checkParameterNotNull(backing, "backing");
        this.backing = backing;
    }

    @Override
    public int getSize() {
        return this.backing.size;
    }

    @Override
    public boolean isEmpty() {
        boolean isEmpty;
        isEmpty = this.backing.isEmpty();
        return isEmpty;
    }

    @Override
    public boolean add(E element) {
        // Refused outright; unlike addAll, there is no argument check first.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.backing.clear();
    }

    @Override
    public boolean contains(Object element) {
        // Delegates to the builder's key lookup, so membership always agrees with the map's
        // containsKey.
        return this.backing.containsKey(element);
    }

    @Override
    public Iterator<E> iterator() {
        MapBuilder<E, ?> mapBuilder = this.backing;
        return new MapBuilder.KeysItr<>(mapBuilder);
    }

    @Override
    public boolean remove(Object element) {
        // The builder's result is compared against zero: a negative value means the key was
        // absent, and anything else means the key and its value were removed.
        return this.backing.removeKey((E) element) >= 0;
    }

    @Override
    public boolean removeAll(Collection elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        this.backing.checkIsMutable();
        // Checked before the inherited removal, so a read-only builder throws even when no key
        // matches.
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        this.backing.checkIsMutable();
        // Same early mutability check as removeAll, applied before any key is kept or dropped.
        return super.retainAll(elements);
    }
}
