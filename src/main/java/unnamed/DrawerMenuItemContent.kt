/*
 * Lays out one drawer menu row: the icon string as 24sp text, a 16dp gap, then the label in white
 * 16sp. The row fills the width with 16dp padding and centers both texts vertically, so icons of
 * different heights stay aligned with their labels.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Row of a drawer menu item: icon text followed by its label. */
@Composable
private fun DrawerMenuItemContent(icon: String, label: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is plain text, so an emoji or symbol string renders directly.
        Text(
            text = icon,
            fontSize = 24.sp
        )

        Spacer(modifier = Modifier.width(16.dp))

        Text(
            text = label,
            color = Color.White,
            fontSize = 16.sp
        )
    }
}

/** A clickable drawer menu row. */
@Composable
fun DrawerMenuItem(icon: String, label: String, onClick: () -> Any?) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF0D1117))
    ) {
        DrawerMenuItemContent(icon, label)
    }
}
