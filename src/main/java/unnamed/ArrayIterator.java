/*
 * Walks a list, a primitive array, an Object array or a counted prefix of another iterator as one
 * read-only Iterator, and each constructor fixes the kind that picks the behavior. For lists and
 * arrays, index is the next position to read. For kind 5, index counts the elements still allowed,
 * so hasNext and next read and change it in the opposite direction. remove always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

public class ArrayIterator implements Iterator, KMappedMarker {

    /**
     * The list, array or underlying iterator being read; its runtime type must match kind, because
     * every branch casts it.
     */
    public final Object source;
    /**
     * Starts at 0 for lists and arrays, and at the count for kind 5.
     */
    public int index;
    // 0: list, 1: double[], 2: float[], 3: Object[], 4: long[], otherwise an iterator limited to a count
    public final int kind;

    public ArrayIterator(Object[] source) {
        this.kind = 3;
        Intrinsics.checkNotNullParameter(source, "array");
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.index < ((List) this.source).size();
            case 1:
                return this.index < ((double[]) this.source).length;
            case 2:
                return this.index < ((float[]) this.source).length;
            case 3:
                return this.index < ((Object[]) this.source).length;
            case 4:
                return this.index < ((long[]) this.source).length;
            default:
                // Kind 5 stops when the count is used up or the underlying iterator runs dry,
                // whichever comes first.
                return this.index > 0 && ((Iterator) this.source).hasNext();
        }
    }

    @Override
    public Object next() {
        switch (this.kind) {
            case 0:
                // The list branch checks bounds before reading, so index never moves past size.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int current = this.index;
                this.index = current + 1;
                return ((List) this.source).get(current);
            case 1:
                try {
                    // index is advanced before the read; if the read fails, the catch below steps
                    // it back.
                    double value = ((double[]) this.source)[this.index++];
                    return Double.valueOf(value);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoing the increment keeps index equal to length, so later hasNext calls
                    // still return false and repeated next calls keep throwing
                    // NoSuchElementException.
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            case 2:
                try {
                    float value = ((float[]) this.source)[this.index++];
                    return Float.valueOf(value);
                } catch (ArrayIndexOutOfBoundsException e) {
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            case 3:
                try {
                    return ((Object[]) this.source)[this.index++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            case 4:
                try {
                    long value = ((long[]) this.source)[this.index++];
                    return Long.valueOf(value);
                } catch (ArrayIndexOutOfBoundsException e) {
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                if (this.index == 0) {
                    throw new NoSuchElementException();
                }
                // Each element uses up one unit of the count: built with count 2 over five items,
                // next returns two items and then hasNext is false.
                this.index--;
                return ((Iterator) this.source).next();
        }
    }

    @Override
    public void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 2:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 3:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 4:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    public ArrayIterator(long[] source) {
        this.kind = 4;
        Intrinsics.checkNotNullParameter(source, "array");
        this.source = source;
    }

    public ArrayIterator(float[] source) {
        this.kind = 2;
        Intrinsics.checkNotNullParameter(source, "array");
        this.source = source;
    }

    public ArrayIterator(double[] source) {
        this.kind = 1;
        Intrinsics.checkNotNullParameter(source, "array");
        this.source = source;
    }

    /**
     * Unlike the array constructors, this one stores the list without the argument check.
     */
    public ArrayIterator(List source) {
        this.kind = 0;
        this.source = source;
    }

    public ArrayIterator(SizedIterable sizedIterable) {
        this.kind = 5;
        // A count of 0 or less makes hasNext false at once.
        this.index = sizedIterable.count;
        // The underlying iterator is obtained once, here, at construction.
        this.source = sizedIterable.source.iterator();
    }
}
