/*
 * Renders one proxy entry as a horizontal row: a small status dot, a text column with the name,
 * type, remaining time and optional data usage, and a trailing selection icon. ProxyItemCard takes
 * the selection flags and the ProxyItem from its caller and keeps no state of its own. It plugs
 * into a Column through ComposableColumnContent's ColumnScope.invoke. The colors for the dot, the
 * time label and the icon come only from the constructor flags and the item's fields, so redrawing
 * with new values is the only way to change them.
 */
package unnamed

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material3.Icon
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
 * Nothing is clickable here; connected and selected only choose what is drawn, so any selection
 * handling belongs to whoever hosts the card.
 */
class ProxyItemCard(
    private val connected: Boolean,
    private val item: ProxyItem,
    private val selected: Boolean,
) : ComposableColumnContent {
    @Composable
    override fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Connection overrides status, so a connected item always gets the full-opacity color.
            // Otherwise status is compared as an exact, case-sensitive string: "active" gives the
            // same color at half alpha, "expiring_soon" gets its own color, and any other value
            // falls to the last branch.
            val statusColor = if (connected) {
                Color(0xFF00D4AA)
            } else if (item.status == "active") {
                Color(0xFF00D4AA).copy(alpha = 0.5f)
            } else if (item.status == "expiring_soon") {
                Color(0xFFFFA500)
            } else {
                Color(0xFFFF5555)
            }

            Box(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(statusColor)
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) lets the text column take all width left between the dot and the icon,
            // which pushes the icon to the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.name,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(4.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = item.kind.uppercase(),
                        color = Color(0xFF00D4AA),
                        fontSize = 11.sp
                    )
                    Text(
                        text = " • ",
                        color = Color.Gray,
                        fontSize = 11.sp
                    )
                    // A positive daysLeft shows days; zero or a negative value shows hoursLeft
                    // instead, for example daysLeft 0 and hoursLeft 5 gives the five-hour text.
                    val timeText = if (item.daysLeft > 0) {
                        "Còn ${item.daysLeft} ngày"
                    } else {
                        "Còn ${item.hoursLeft} giờ"
                    }
                    // Days 1 to 3 get the warning color, 0 or fewer get the same color as an
                    // unknown status, and more than 3 are gray; daysLeft 2 gives the warning
                    // color.
                    val timeColor = if (item.daysLeft <= 3 && item.daysLeft > 0) {
                        Color(0xFFFFA500)
                    } else if (item.daysLeft <= 0) {
                        Color(0xFFFF5555)
                    } else {
                        Color.Gray
                    }
                    Text(
                        text = timeText,
                        color = timeColor,
                        fontSize = 11.sp
                    )
                }
                if (item.hasData) {
                    Spacer(modifier = Modifier.height(4.dp))
                    val quota = item.quotaMb
                    val used = item.usedMb
                    // Float division then truncation by toInt: used 256 and quota 1024 gives 25. A
                    // quota of 0 or less shows 0%, and usage over quota can give more than 100%.
                    val percentage = if (quota > 0) (used.toFloat() / quota * 100).toInt() else 0
                    Text(
                        text = "Data: $used/$quota MB ($percentage%)",
                        color = Color.Gray,
                        fontSize = 11.sp
                    )
                }
            }
            // The radio icon only shows when the item is not connected; if neither flag is set, no
            // icon is drawn and the text column takes the freed width.
            if (connected) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color(0xFF00D4AA)
                )
            } else if (selected) {
                Icon(
                    imageVector = Icons.Default.RadioButtonChecked,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color(0xFF00D4AA).copy(alpha = 0.7f)
                )
            }
        }
    }
}
