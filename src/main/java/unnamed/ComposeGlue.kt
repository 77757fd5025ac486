package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** A card's column content, drawn as `with(content) { invoke() }` inside the card's ColumnScope. */
interface ComposableColumnContent {
    @Composable
    fun ColumnScope.invoke()
}
