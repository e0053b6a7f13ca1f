/*
 * Presents a MapBuilder's key-value pairs as a live mutable set, with no state of its own beyond
 * the shared builder reference. Every read, iteration and removal goes straight to that builder,
 * so changes made through this view appear in the map and the reverse. Adding entries is always
 * refused with UnsupportedOperationException. Removal by entry, clear and the bulk
 * removeAll/retainAll change the builder's own storage after a mutability check.
 */
package app.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.builders.MapBuilder;

import abstractcollections.BaseMutableSet;

import runtime.NullChecks;

public final class MapBuilderEntries<K, V> extends BaseMutableSet {
    /**
     * The map that created this view; the constructor stores the reference itself, so later puts
     * and removals on the map are visible here.
     */
    public final MapBuilder<K, V> backing;

    public MapBuilderEntries(MapBuilder<K, V> backing) {
        NullChecks.checkParameterNotNull(backing, "backing");
        this.backing = backing;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        MapBuilder<K, V> mapBuilder = this.backing;
        return new MapBuilder.EntriesItr<>(mapBuilder);
    }

    @Override
    public int getSize() {
        // Reads the builder's current entry count directly rather than counting through an
        // iteration.
        return this.backing.size;
    }

    @Override
    public boolean add(Object obj) {
        // The null check runs before the refusal, so a null argument fails with the null-check
        // error instead of UnsupportedOperationException.
        NullChecks.checkParameterNotNull((Map.Entry) obj, "element");
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        MapBuilder<K, V> mapBuilder = this.backing;
        mapBuilder.clear();
    }

    @Override
    public boolean contains(Object obj) {
        // Anything that is not a Map.Entry, including null, cannot be in this set, so the answer
        // is false without touching the builder.
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<? extends K, ? extends V> entry = (Map.Entry) obj;
        NullChecks.checkParameterNotNull(entry, "element");
        return this.backing.containsEntry(entry);
    }

    @Override
    public boolean containsAll(Collection elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        MapBuilder<K, V> mapBuilder = this.backing;
        return mapBuilder.containsAllEntries(elements);
    }

    @Override
    public boolean isEmpty() {
        boolean isEmpty;
        isEmpty = this.backing.isEmpty();
        return isEmpty;
    }

    @Override
    public boolean remove(Object obj) {
        boolean removed = false;
        if (obj instanceof Map.Entry) {
            Map.Entry<? extends K, ? extends V> entry = (Map.Entry) obj;
            NullChecks.checkParameterNotNull(entry, "element");
            MapBuilder<K, V> mapBuilder = this.backing;
            Objects.requireNonNull(mapBuilder);
            // Checked before the lookup, so a read-only builder throws even when the entry is
            // absent.
            mapBuilder.checkIsMutable();
            // Finds the slot by key alone; a negative index means the key is missing and nothing
            // is removed.
            int index = mapBuilder.findKey(entry.getKey());
            if (index >= 0) {
                V[] values = mapBuilder.valuesArray;
                NullChecks.checkNotNull(values);
                // Only removes when the stored value matches the entry's value
                if (NullChecks.nullSafeEquals(values[index], entry.getValue())) {
                    // For example, with the map holding a=1, removing the entry (a, 2) finds a's
                    // slot, but 1 and 2 differ, so the map is unchanged and false is returned.
                    mapBuilder.removeKeyAt(index);
                    removed = true;
                }
            }
        }
        return removed;
    }

    @Override
    public boolean removeAll(Collection elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        // Mutability is checked up front, so a read-only builder rejects the call even when the
        // inherited removal would find nothing to remove.
        this.backing.checkIsMutable();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection elements) {
        NullChecks.checkParameterNotNull(elements, "elements");
        // Same early check as removeAll, so a read-only builder throws even if every element would
        // be kept.
        this.backing.checkIsMutable();
        return super.retainAll(elements);
    }
}
