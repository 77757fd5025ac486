/*
 * Draws the selected-tab indicator for a Material 3 tab row, positioned under the tab whose index
 * is held in shared state.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class TabIndicatorDrawer(val selectedTabState: MutableState<Int>) {
    // Indicator under the selected tab, rounded on its top corners only.
    @Composable
    fun Content(tabPositions: List<TabPosition>) {
        // Reading selectedTabState here recomposes the indicator when the selection changes. The
        // index must be within tabPositions, and the bar is 3 dp tall.
        Box(
            Modifier.tabIndicatorOffset(tabPositions[selectedTabState.value])
                .height(3.dp).background(color = Color(0xFF00D4AA), shape = RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp))
        )
    }
}
