/*
 * Immutable key/value node chained to neighbours through next and previous, whose equality and
 * hash depend only on key and value, with modification through setValue refused.
 */
package unnamed;

import java.util.Map;

public final class LinkedMapEntry implements Map.Entry {
    /**
     * The link fields are mutable but ignored by equals and hashCode, so relinking an entry never
     * changes how it compares or hashes.
     */
    public LinkedMapEntry next;
    public LinkedMapEntry previous;
    public final Object key;
    public final Object value;

    public LinkedMapEntry(Object _key, Object _value) {
        this.key = _key;
        this.value = _value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedMapEntry)) {
            return false;
        }
        LinkedMapEntry linkedMapEntry = (LinkedMapEntry) obj;
        // Only another LinkedMapEntry can be equal, never some other Map.Entry; key and value must
        // be non-null, since a null in either throws NullPointerException here and in hashCode.
        return this.key.equals(linkedMapEntry.key) && this.value.equals(linkedMapEntry.value);
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public final Object setValue(Object _value) {
        // Key and value are final, so the entry always reports the pair it was built with.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
