/*
 * Renders the body of a connection status card as a centered, padded column. A status row of a
 * colored dot and the title always comes first. Both are tinted from statusColor, which is read
 * through State.value, so a color change recomposes them. The sections below it are picked by
 * status: CONNECTED adds the proxy name and the IP block, ERROR adds the error text, and
 * DISCONNECTED adds either a selection prompt or the chosen proxy's name. Any other status shows
 * only the status row, and empty strings hide their sections.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Body of the connection status card: status line, proxy, current IP, errors and selection hints. */
@Composable
fun ConnectionStatusCardContent(
    status: ConnectionState,
    proxy: ProxyEntry?,
    currentIp: String,
    location: String,
    errorMessage: String,
    selectedProxy: ProxyEntry?,
    statusTitle: String,
    statusColor: State<Color>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Status indicator
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 12dp box clipped to a circle makes the status dot; clip comes before background so
            // the fill takes the circle shape.
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(statusColor.value)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = statusTitle,
                color = statusColor.value,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }

        // Proxy info
        if (status == ConnectionState.CONNECTED && proxy != null) {
            // Shown only while connected and only when a proxy object is present, so a connected
            // state with a null proxy skips this line.
            Spacer(Modifier.height(8.dp))
            Text(
                text = "🔗 ${proxy.name}",
                color = Color(0xFF00D4AA),
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }

        // IP hiện tại
        if (status == ConnectionState.CONNECTED && currentIp.isNotEmpty()) {
            Spacer(Modifier.height(16.dp))
            // The divider, with 16dp of space above and below, separates the status lines from the
            // IP block.
            HorizontalDivider(color = Color(0xFF30363D))
            Spacer(Modifier.height(16.dp))
            Text("Địa chỉ IP hiện tại", color = Color.Gray, fontSize = 12.sp)
            // The IP is the largest text in the card, 28sp bold, placed under a small gray
            // caption.
            Text(
                text = currentIp,
                color = Color(0xFF00D4AA),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            // Location is optional inside the IP block: an empty string drops the pin line and its
            // spacer, while the IP still shows.
            if (location.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text("📍 $location", color = Color.White, fontSize = 14.sp)
            }
        }

        // Error message
        if (status == ConnectionState.ERROR && errorMessage.isNotEmpty()) {
            // Errors appear only in the ERROR state; an empty message shows nothing beyond the
            // status row.
            Spacer(Modifier.height(12.dp))
            Text(
                text = errorMessage,
                color = Color(0xFFFF5555),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }

        // Not selected yet
        if (status == ConnectionState.DISCONNECTED && selectedProxy == null) {
            // The two DISCONNECTED branches are exclusive on selectedProxy, so exactly one hint
            // line appears: a gray prompt when nothing is chosen, or the chosen proxy's name
            // otherwise.
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Chọn proxy từ danh sách bên dưới",
                color = Color.Gray,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }

        // Hint about selected proxy
        if (status == ConnectionState.DISCONNECTED && selectedProxy != null) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Đã chọn: ${selectedProxy.name}",
                color = Color(0xFF00D4AA),
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
