/*
 * Renders one selectable license package as a horizontal row, with a ring-style radio indicator,
 * the name and day count on the left, and the formatted price on the right. The selected flag is
 * the only state. It switches the ring border, the inner dot, and the name and price colors
 * between the accent color and gray or white. To change the selection, the caller builds the
 * content again with a new flag.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 *  Card content for a license package: selection indicator, name, duration and price.
 *  The accent color marks the selected package.
 */
class LicensePackageCardContent(
    val licensePackage: LicensePackage,
    val selected: Boolean
) : ComposableColumnContent {

    /**
     * Declared as an extension on ColumnScope, so it renders only where a Column scope is in
     * effect, and the outer Row fills that width.
     */
    @Composable
    override fun ColumnScope.invoke() {
        // SpaceBetween pushes the indicator-and-text group to the left edge and the price to the
        // right. The price groups thousands with %,d and then swaps commas for dots, so with a
        // comma-grouping default locale 150000 becomes 150.000 followed by the đ sign.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Selection indicator
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 24dp ring is always drawn; only its border color depends on selection.
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .border(2.dp, if (selected) Color(0xFF00D4AA) else Color.Gray, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The 12dp filled dot appears only when selected, centered in the ring by
                    // contentAlignment, which gives the radio-button look.
                    if (selected) {
                        Box(
                            modifier = Modifier
                                .size(12.dp)
                                .clip(CircleShape)
                                .background(Color(0xFF00D4AA))
                        )
                    }
                }

                // Fixed 16dp gap so the text never touches the indicator, whatever the name
                // length.
                Spacer(modifier = Modifier.width(16.dp))

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = licensePackage.name,
                        color = if (selected) Color(0xFF00D4AA) else Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The day count is placed before a fixed Vietnamese label, so days = 30 shows
                    // 30 followed by that label.
                    Text(
                        text = "${licensePackage.days} ngày sử dụng",
                        color = Color.Gray,
                        fontSize = 13.sp
                    )
                }
            }

            // Price
            Text(
                text = "${String.format("%,d", licensePackage.price).replace(",", ".")}đ",
                color = if (selected) Color(0xFF00D4AA) else Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
