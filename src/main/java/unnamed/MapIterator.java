/*
 * Iterates an ArrayHashMap in insertion order: mode 0 gives its entries (setValue writes through),
 * mode 1 its keys. remove() drops the mapping last returned.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an ArrayHashMap by slot, from index 0 up to map.size, over its keysArray and valuesArray.
 * Mode 1 returns keys; any other mode returns entries whose setValue checks that the map is
 * mutable and writes into valuesArray. remove() deletes the last returned slot through removeAt.
 */
public final class MapIterator implements Iterator {
    public final ArrayHashMap map;
    public final int mode;
    public int index;
    public int lastIndex = -1;

    public MapIterator(ArrayHashMap map, int mode) {
        this.map = map;
        this.mode = mode;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        final int i = this.index++;
        this.lastIndex = i;
        if (this.mode == 1) {
            return this.map.keysArray[i];
        }
        // The entry keeps slot i, so setValue updates the map's array and the entry's own copy.
        return new AbstractMap.SimpleEntry(this.map.keysArray[i], this.map.valuesArray[i]) {
            @Override
            public Object setValue(Object value) {
                map.checkMutable();
                map.valuesArray[i] = value;
                return super.setValue(value);
            }
        };
    }

    @Override
    public void remove() {
        if (this.lastIndex < 0) {
            throw new IllegalStateException();
        }
        this.map.removeAt(this.lastIndex);
        // Moves back to the removed slot: after next() returns slot 2, remove() sets index to 2,
        // so the next call reads slot 2 again.
        this.index = this.lastIndex;
        // Resetting makes a second remove() without next() throw.
        this.lastIndex = -1;
    }
}
