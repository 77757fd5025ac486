/*
 * Contract for objects that hand out a UnaryFunction delegate on request.
 */
package unnamed;

public interface FunctionDelegateProvider {
        public abstract UnaryFunction getFunctionDelegate();
}
