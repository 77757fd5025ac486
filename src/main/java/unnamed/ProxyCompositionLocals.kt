/*
 * Declares a CompositionLocal for HostContext whose default, when nothing provides it, is null.
 */
package unnamed

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.activity.result.ActivityResultRegistryOwner as HostContext
import androidx.compose.runtime.compositionLocalOf

object HostContextDefaults {
    val LocalHostContext: ProvidableCompositionLocal<HostContext?> = compositionLocalOf { null }
}
