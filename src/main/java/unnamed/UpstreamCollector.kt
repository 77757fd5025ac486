package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Emits the transformed value of each upstream element to the collector.
fun <T, R> UpstreamCollector(transform: suspend (T) -> R): suspend FlowCollector<R>.(T) -> Unit = { value ->
    emit(transform(value))
}
