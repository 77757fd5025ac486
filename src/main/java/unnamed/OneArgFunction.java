/*
 * A callback taking one Object and returning one; ProxyConnectAction passes it a ProxyConfig.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface OneArgFunction extends Function1<Object, Object> {
    Object invoke(Object obj);
}
