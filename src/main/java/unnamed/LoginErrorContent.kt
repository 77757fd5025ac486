/*
 * Builds the body of an error card: a full-width padded row holding a warning icon, a small gap
 * and the current message, with icon and text in the same red.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared colour for the icon tint and the message text, so both stay in step.
 */
internal val LoginError = Color(0xFFFF5555)

// Card content showing a warning icon next to the current error message.
fun LoginErrorContent(errorMessage: MutableState<String>): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null content description keeps the icon out of accessibility output, and the text
        // beside it carries the meaning.
        Icon(Icons.Default.Warning, null, modifier = Modifier.size(20.dp), tint = LoginError)
        Spacer(Modifier.width(8.dp))
        // Reading errorMessage.value during composition means that writing the state recomposes
        // the card with the new text.
        Text(errorMessage.value, color = LoginError, fontSize = 13.sp)
    }
}
