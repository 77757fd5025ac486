/*
 * Presents an ArrayHashMap's entries or keys as a Set that reads and removes straight through to
 * the map, with no copy. Iteration uses MapIterator with mode 0 for entries and mode 1 for keys.
 * Size, emptiness, clear and removal all act on the backing map, so changes show in both
 * directions. Adding is never allowed, and every removing path calls checkMutable on the map
 * first.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import kotlin.collections.AbstractMutableSet;
import kotlin.jvm.internal.Intrinsics;

// kind 0 views the map's entries, any other kind its keys.
public final class MapViewCollection extends AbstractMutableSet {

    /**
     * The backing map, shared with its other views; this set keeps no state of its own.
     */
    public final ArrayHashMap map;
    public final int kind;

    @Override
    public Iterator iterator() {
        switch (this.kind) {
            case 0:
                ArrayHashMap arrayHashMap = this.map;
                arrayHashMap.getClass();
                // getClass here only forces a null check on the map before the iterator is built.
                return new MapIterator(arrayHashMap, 0);
            default:
                ArrayHashMap keyMap = this.map;
                keyMap.getClass();
                return new MapIterator(keyMap, 1);
        }
    }

    @Override
    public boolean add(Object obj) {
        switch (this.kind) {
            case 0:
                // For the entry view the element is cast to Map.Entry first, so a wrong type fails
                // with ClassCastException before reaching UnsupportedOperationException.
                Intrinsics.checkNotNullParameter((Map.Entry) obj, "element");
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean addAll(Collection collection) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(collection, "elements");
                throw new UnsupportedOperationException();
            default:
                Intrinsics.checkNotNullParameter(collection, "elements");
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void clear() {
        switch (this.kind) {
            case 0:
                this.map.clear();
                return;
            default:
                this.map.clear();
                return;
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 0:
                // A non-entry gives false at once, without reaching containsEntry.
                return obj instanceof Map.Entry && this.map.containsEntry((Map.Entry) obj);
            default:
                return this.map.containsKey(obj);
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(collection, "elements");
                return this.map.containsAllEntries(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override
    public int getSize() {
        switch (this.kind) {
            case 0:
                // Both views have exactly one element per mapping, so both report map.size.
                return this.map.size;
            default:
                return this.map.size;
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override
    public boolean remove(Object obj) {
        switch (this.kind) {
            case 0:
                if (!(obj instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) obj;
                ArrayHashMap arrayHashMap = this.map;
                arrayHashMap.getClass();
                // checkMutable runs before the lookup, so it applies even when nothing would be
                // removed.
                arrayHashMap.checkMutable();
                int entryIndex = arrayHashMap.findKey(entry.getKey());
                // findKey reports a missing key with a negative index.
                if (entryIndex < 0) {
                    return false;
                }
                Object[] values = arrayHashMap.valuesArray;
                Intrinsics.checkNotNull(values);
                // A key that matches but holds a different value leaves the map unchanged:
                // removing entry (k, 2) when k maps to 1 returns false.
                if (!Intrinsics.areEqual(values[entryIndex], entry.getValue())) {
                    return false;
                }
                arrayHashMap.removeAt(entryIndex);
                return true;
            default:
                ArrayHashMap keyMap = this.map;
                keyMap.checkMutable();
                int keyIndex = keyMap.findKey(obj);
                if (keyIndex < 0) {
                    return false;
                }
                // Removing a key removes its whole mapping, whatever its value.
                keyMap.removeAt(keyIndex);
                return true;
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(collection, "elements");
                this.map.checkMutable();
                // checkMutable runs before the inherited bulk removal, so it is reached even when
                // the argument is empty.
                return super.removeAll(collection);
            default:
                Intrinsics.checkNotNullParameter(collection, "elements");
                this.map.checkMutable();
                return super.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(collection, "elements");
                this.map.checkMutable();
                // Same order as removeAll: checkMutable first, then the inherited retainAll.
                return super.retainAll(collection);
            default:
                Intrinsics.checkNotNullParameter(collection, "elements");
                this.map.checkMutable();
                return super.retainAll(collection);
        }
    }

    public MapViewCollection(ArrayHashMap arrayHashMap, int i) {
        super();
        this.kind = i;
        this.map = arrayHashMap;
    }
}
