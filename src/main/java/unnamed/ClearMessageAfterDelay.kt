/*
 * Clears a non-empty message after three seconds; an empty message returns at once without
 * waiting.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun ClearMessageAfterDelay(messageState: MutableState<String>) {
    if (messageState.value.isNotEmpty()) {
        delay(3000)
        messageState.value = ""
    }
}
