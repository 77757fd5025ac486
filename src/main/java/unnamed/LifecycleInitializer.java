/*
 * Subclass of InitializerBase that adds no members or behaviour.
 */
package unnamed;

public final class LifecycleInitializer extends InitializerBase {
}
