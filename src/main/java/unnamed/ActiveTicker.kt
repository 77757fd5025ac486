/*
 * A positive duration emits START once and returns. Otherwise it emits STOP, then suspends for
 * Long.MAX_VALUE milliseconds before emitting a reset.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

suspend fun FlowCollector<SharingCommand>.activeTicker(duration: Int) {
    if (duration > 0) {
        emit(SharingCommand.START)
    } else {
        delay(0)
        emit(SharingCommand.STOP)
        delay(Long.MAX_VALUE)
        emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    }
}
