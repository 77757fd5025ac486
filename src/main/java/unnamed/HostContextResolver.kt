/*
 * Finds the nearest HostOwner for the current composition. It tries an explicitly provided
 * CompositionLocal first, then each view from the current one up through its parents, then the
 * Context wrapper chain. If all three fail, it returns null.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.view.View

import androidx.activity.OnBackPressedDispatcherOwner as HostOwner
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner as findViewTreeHostOwner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

object HostContextResolver {
    val LocalProxyContext: ProvidableCompositionLocal<HostOwner?> = compositionLocalOf { null }

    // Provided value first, then the view hierarchy, then the wrapped context chain.
    @Composable
    fun resolve(): HostOwner? =
        LocalProxyContext.current
            ?: generateSequence(LocalView.current) { it.parent as? View }
                .mapNotNull { it.findViewTreeHostOwner() }
                .firstOrNull()
            ?: run {
                var context: Context? = LocalContext.current
                var owner: HostOwner? = null
                // The walk stops at the first context that is not a ContextWrapper, so a plain
                // base context ends it with null.
                while (context is ContextWrapper) {
                    if (context is HostOwner) {
                        owner = context
                        break
                    }
                    context = context.baseContext
                }
                owner
            }
}
