/*
 * Holds one shared MutableScatterMap built with argument zero, as DEFAULT.
 */
package unnamed;

import androidx.collection.MutableScatterMap;

public abstract class DefaultConfig {
   public static final MutableScatterMap DEFAULT = new MutableScatterMap(0);
}
