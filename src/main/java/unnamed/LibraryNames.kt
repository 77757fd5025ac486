/*
 * The own types and helpers the library-copy files need where no public library name serves them:
 * GeneratorSource and SequenceHolder stand in for the stdlib's private generateSequence and
 * filterNotNull sequences (iterated by SequenceIterator), process and collect let the compiled
 * coroutines ChunkedSequenceCollector and FlowCollectorTask yield and collect with their own
 * continuation, and ChannelCalls gives ReceiveChannelContinuation the channel calls whose JVM
 * names Java cannot write.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** generateSequence(seed, next): the stdlib's GeneratorSequence is private; iterated by SequenceIterator mode 1. */
class GeneratorSource(val seedFunction: () -> Any?, val nextFunction: (Any) -> Any?) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = SequenceIterator(this)
}

/** filterNotNull() over a generated sequence: the stdlib's FilteringSequence is private; iterated by SequenceIterator mode 0. */
class SequenceHolder(val sequence: GeneratorSource) : Sequence<Any?> {
    override fun iterator(): Iterator<Any?> = SequenceIterator(this)
}

/** ChunkedSequenceCollector: yield(item) with the caller's continuation, as the compiled coroutine passes it. */
fun SequenceScope<Any?>.process(item: Any?, cont: Continuation<*>): Any? = ContinuationBridge.yieldTo(this, item, cont)

/** FlowCollectorTask types 0 and 1: collect(collector) with the caller's continuation, as the compiled coroutine passes it. */
@Suppress("UNCHECKED_CAST")
fun Flow<Any?>.collect(collector: Any?, cont: Continuation<*>): Any? =
    (suspend { collect(collector as FlowCollector<Any?>) }).startCoroutineUninterceptedOrReturn(cont as Continuation<Unit>)

/** ReceiveChannelContinuation: the channel calls whose JVM names Java cannot write. */
object ChannelCalls {
    @JvmStatic
    fun tryReceive(channel: ReceiveChannel<*>): Any? = channel.tryReceive()

    @JvmStatic
    fun <E> trySend(channel: SendChannel<E>, element: E): Any? = channel.trySend(element)
}
