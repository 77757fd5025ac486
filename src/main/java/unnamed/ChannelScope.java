/*
 * What ReceiveChannelContinuation offers besides being a coroutine: the channel operations it
 * forwards to its BufferedChannel. The real ProducerScope/Channel cannot be implemented in Java
 * (several members have JVM names with '-'), so this names the forwarded calls.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.channels.ChannelIterator;

public interface ChannelScope {
    Object receiveResult();

    Object select(Continuation r, Object state);

    Object registerSelect(SuspendLambda suspendLambda);

    ChannelIterator iterator();

    Object trySend(Object element);

    void closeWith(CancellationException cause);
}
