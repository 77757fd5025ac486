/*
 * Composable glue for the main screen's hand-written content classes: content with a scope
 * (drawer column, animated options), content called with the composer and change flags
 * (LogoutConfirmText) and plain content (InstructionsContent). Each is a real composable function
 * type, so hosts pass it where Compose expects content.
 */
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer

/** Content drawn in a scope S; the composer and the flags 0 (nothing known unchanged) are passed on. */
interface ScopedContent<S> : @Composable (S) -> Unit {
    @Composable
    fun invoke(scope: S, composer: Composer, intValue: Int)

    @Composable
    override fun invoke(p1: S) = invoke(p1, currentComposer, 0)
}

typealias ColumnContent = ScopedContent<ColumnScope>

/** Content called with the composer and its change flags. */
interface ComposerContent : @Composable () -> Unit {
    @Composable
    fun invoke(composer: Composer, intValue: Int)

    @Composable
    override fun invoke() = invoke(currentComposer, 0)
}

typealias ComposableContent = @Composable () -> Unit
