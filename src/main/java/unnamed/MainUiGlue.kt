/*
 * Composable glue for the main screen's hand-written content classes: content drawn in a scope
 * (drawer column, animated options), content called with the composer and change flags
 * (LogoutConfirmText) and plain content (InstructionsContent). Hosts call them inside their own
 * content lambdas, e.g. `{ drawer.invoke(this, currentComposer, 0) }`: a class that implements a
 * composable function type gets no working FunctionN bridge from the Compose compiler, so these
 * are plain interfaces.
 */
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** Content drawn in a scope S; hosts pass the current composer and the flags 0 (nothing known unchanged). */
interface ScopedContent<S> {
    @Composable
    fun invoke(scope: S, composer: Composer, intValue: Int)
}

typealias ColumnContent = ScopedContent<ColumnScope>

/** Content called with the composer and its change flags. */
interface ComposerContent {
    @Composable
    fun invoke(composer: Composer, intValue: Int)
}

/** Plain content, drawn as `content()`. */
interface ComposableContent {
    @Composable
    operator fun invoke()
}
