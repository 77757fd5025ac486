/*
 * Draws a centered header for a screen that requires a license key: a lock icon above a bold title
 * and a smaller gray explanation line.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object LicenseKeyHeader {
    @Composable
    fun ColumnScope.Content() {
        // Although declared on ColumnScope, it lays out its own full-width Column with 24 dp
        // padding and centers each child horizontally.
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is decorative, so its content description is null and accessibility
            // services skip it.
            Icon(imageVector = Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(48.dp), tint = Color(0xFFFFAA00))
            Spacer(modifier = Modifier.height(16.dp))
            Text("Yêu cầu License Key", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            // Center text alignment keeps the longer explanation centered when it wraps onto
            // several lines.
            Text("Mua License để sử dụng tính năng gán proxy thủ công", color = Color.Gray, fontSize = 14.sp, textAlign = TextAlign.Center)
        }
    }
}
