/*
 * Holds one shared SizedStore built with argument zero, as DEFAULT.
 */
package unnamed;

public abstract class DefaultConfig {
   public static final SizedStore DEFAULT = new SizedStore(0);
}
