/*
 * For each value, cancels and awaits the job stored in holder, then launches action on delegate in
 * scope and stores the new job. Only the latest value's action stays running, and the stored job
 * is shared between emits.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ScopedFlowCollector<T>(private val holder: Ref.ObjectRef<Job?>,
                             private val scope: CoroutineScope,
                             private val action: suspend FlowCollector<T>.(value: T) -> Unit,
                             private val delegate: FlowCollector<T>,
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        holder.element?.run {
            @Suppress("DEPRECATION")
            cancel(CancellationException("Child of the scoped flow was cancelled"))
            join()
        }.also {
            holder.element = scope.launch {
                delegate.action(value)
            }
        }
    }
}
