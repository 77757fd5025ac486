/*
 * Contract for objects that hand out their kotlin.Function delegate on request.
 */
package unnamed;

import kotlin.Function;

public interface FunctionDelegateProvider {
        public abstract Function<?> getFunctionDelegate();
}
