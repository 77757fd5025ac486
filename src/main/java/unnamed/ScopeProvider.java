/*
 * Combines ScopeOwner and ScopeSource and exposes ScopeDefaults.DEFAULT as a shared constant.
 */
package unnamed;

public interface ScopeProvider extends ScopeOwner, ScopeSource {
    static final ScopeDefaults defaultScope = ScopeDefaults.DEFAULT;
}
