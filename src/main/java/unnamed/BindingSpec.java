/*
 * The element type of ProviderBinding.value(). The first commit names it without members, and no
 * library type it could stand for is known.
 */
package unnamed;

public @interface BindingSpec {
}
