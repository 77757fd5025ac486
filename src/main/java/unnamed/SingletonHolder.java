/*
 * Holds one eagerly created instance, shared through the static INSTANCE field.
 */
package unnamed;

public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
