/*
 * A callback taking one Object and returning one; ProxyConnectAction passes it a ProxyConfig.
 */
package unnamed;

public interface OneArgFunction extends UnaryFunction {
    Object invoke(Object obj);
}
