/*
 * Exposes a MapBuilder's values as a live collection that may hold duplicates, unlike the key and
 * entry views. Reads and iteration go to the shared builder. Removing a value deletes the whole
 * key-value pair it belongs to, and adding throws UnsupportedOperationException. It builds on
 * AbstractCollection rather than a set base and marks itself with MutableCollectionMarker.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.builders.MapBuilder;

import markers.MutableCollectionMarker;

import runtime.NullChecks;

public final class MapBuilderValues<V> extends AbstractCollection<V> implements MutableCollectionMarker {
    public final MapBuilder<?, V> backing;
    
    public MapBuilderValues(MapBuilder<?, V> backing) {
        NullChecks.checkParameterNotNull(backing, "backing");
        this.backing = backing;
    }

    public Iterator<V> iterator() {
        MapBuilder<?, V> mapBuilder = this.backing;
        return new MapBuilder.ValuesItr<>(mapBuilder);
    }

    public int size() {
        // Uses the builder's live entry count, which equals the number of values because each
        // entry holds exactly one.
        return this.backing.size;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean isEmpty() {
        boolean isEmpty;
        isEmpty = this.backing.isEmpty();
        return isEmpty;
    }

    @Override
    public boolean add(V v) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends V> elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        // Clearing the values clears the whole map, keys included.
        this.backing.clear();
    }

    @Override
    public boolean contains(Object obj) {
        return this.backing.containsValue(obj);
    }

    @Override
    public boolean remove(Object obj) {
        MapBuilder<?, V> mapBuilder = this.backing;
        // Checked first, so a read-only builder throws even when the value is absent.
        mapBuilder.checkIsMutable();
        // findValue gives the slot of one matching value, or a negative number if there is none,
        // so a call removes at most one pair. For example, with a=1 and b=1, remove(1) leaves one
        // of the two pairs in place.
        int i2 = mapBuilder.findValue((V) obj);
        if (i2 < 0) {
            return false;
        }
        // Removes the key at that slot together with its value.
        mapBuilder.removeKeyAt(i2);
        return true;
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        this.backing.checkIsMutable();
        // The mutability check runs before the inherited bulk removal starts.
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        // Same early check, so a read-only builder throws before any value is examined.
        this.backing.checkIsMutable();
        return super.retainAll(elements);
    }
}
