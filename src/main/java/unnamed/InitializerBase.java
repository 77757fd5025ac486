/*
 * Base class of LifecycleInitializer. The first commit names it without members, and no library
 * class it could stand for is known, so it adds nothing.
 */
package unnamed;

public abstract class InitializerBase {
}
