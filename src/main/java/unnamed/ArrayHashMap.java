/*
 * A small insertion-ordered map kept in two parallel arrays, the backing map of MapViewCollection:
 * entrySet() is a live MapViewCollection view of it. findKey gives a key's slot or -1, removeAt
 * closes the gap, and once isReadOnly is set every change throws UnsupportedOperationException
 * (checkMutable).
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Entries sit in slots 0 to size-1 of the two arrays, key i paired with value i in insertion
 * order. Every lookup is a linear scan with Objects.equals, so its cost grows with the number of
 * entries.
 */
public final class ArrayHashMap extends AbstractMap {
    /**
     * Both arrays start with eight slots. removeAt and clear null out the slots they vacate, so no
     * slot at or above size keeps a stale key or value.
     */
    public Object[] keysArray = new Object[8];
    public Object[] valuesArray = new Object[8];
    public int size;
    public boolean isReadOnly;

    /**
     * Returns the first slot whose key equals the argument under Objects.equals, so a null key
     * matches a stored null key. Slots at or above size are never looked at.
     */
    public int findKey(Object key) {
        for (int i = 0; i < this.size; i++) {
            if (Objects.equals(this.keysArray[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public void checkMutable() {
        if (this.isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Expects 0 <= index < size. With size 5 and index 1, tail is 3: slots 2 to 4 shift down to 1
     * to 3, size becomes 4, and slot 4 is nulled. checkMutable runs first, so a read-only map
     * throws before anything moves.
     */
    public void removeAt(int index) {
        checkMutable();
        int tail = this.size - index - 1;
        System.arraycopy(this.keysArray, index + 1, this.keysArray, index, tail);
        System.arraycopy(this.valuesArray, index + 1, this.valuesArray, index, tail);
        this.size--;
        this.keysArray[this.size] = null;
        this.valuesArray[this.size] = null;
    }

    @Override
    public void clear() {
        checkMutable();
        // Only the used slots are nulled. The arrays keep their length for later entries.
        Arrays.fill(this.keysArray, 0, this.size, null);
        Arrays.fill(this.valuesArray, 0, this.size, null);
        this.size = 0;
    }

    @Override
    public boolean isEmpty() {
        return this.size == 0;
    }

    @Override
    public boolean containsKey(Object key) {
        return findKey(key) >= 0;
    }

    /**
     * An entry matches only when its key is present and the stored value equals its value. A key
     * mapped to null therefore matches an entry whose value is null.
     */
    public boolean containsEntry(Map.Entry entry) {
        int index = findKey(entry.getKey());
        return index >= 0 && Objects.equals(this.valuesArray[index], entry.getValue());
    }

    /**
     * Any element that is not a Map.Entry makes the answer false. An empty collection gives true.
     */
    public boolean containsAllEntries(Collection entries) {
        for (Object element : entries) {
            if (!(element instanceof Map.Entry) || !containsEntry((Map.Entry) element)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Set entrySet() {
        // Each call builds a new view over this map, with mode 0.
        return new MapViewCollection(this, 0);
    }
}
