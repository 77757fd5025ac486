/*
 * Marks a channel-owning coroutine and exposes Channel.Factory as a shared constant.
 */
package unnamed;

import kotlinx.coroutines.channels.Channel;

public interface ScopeProvider {
    static final Channel.Factory defaultScope = Channel.Factory;
}
