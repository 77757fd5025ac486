/*
 * Shares one empty long array, created in static setup after a MutableLongSet.
 */
package unnamed;

import androidx.collection.MutableLongSet;

public abstract class EmptyArrays {
   public static final long[] EMPTY_LONG_ARRAY;

   static {
      new MutableLongSet(0);
      EMPTY_LONG_ARRAY = new long[0];
   }
}
