/*
 * Renders a form card for ordering proxies: a quantity stepper with a discount badge, a choice
 * between two protocol chips, and optional username and password fields behind a switch. The
 * composable holds no state of its own. Every value shown comes from its parameters, and every
 * user action is passed back through the matching callback. The caller must therefore store the
 * new value and recompose for anything on screen to change. Sections run top to bottom in one
 * padded column, separated by fixed-height spacers.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each on* callback receives the proposed new value, not a delta; for example, tapping plus with
 * quantity 7 calls onQuantityChange(8).
 */
@Composable
fun ProxyOptionsCard(
    customUsername: Boolean,
    onQuantityChange: (Int) -> Unit,
    quantity: Int,
    protocol: String,
    onProtocolChange: (String) -> Unit,
    onCustomUsernameChange: (Boolean) -> Unit,
    username: String,
    onUsernameChange: (String) -> Unit,
    password: String,
    onPasswordChange: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
    ) {
        Text("Số lượng", color = whiteColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Sends quantity minus one as is, with no lower bound applied here, so with quantity 0
            // the callback receives -1.
            IconButton(
                onClick = { onQuantityChange(quantity - 1) },
                modifier = Modifier
                    .size(40.dp)
                    .background(selectedColor.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            ) {
                Icon(Icons.Default.Remove, contentDescription = null, tint = selectedColor)
            }

            // The text is parsed on every keystroke. Empty, non-numeric or out-of-Int-range input
            // such as "", "abc" or "99999999999" becomes 0. Because the field's value is rebuilt
            // from quantity, clearing it shows 0 rather than an empty box once the caller stores
            // the result.
            OutlinedTextField(
                value = quantity.toString(),
                onValueChange = { onQuantityChange(it.toIntOrNull() ?: 0) },
                modifier = Modifier.width(80.dp),
                textStyle = LocalTextStyle.current.copy(
                    textAlign = TextAlign.Center,
                    color = whiteColor
                ),
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = selectedColor,
                    unfocusedBorderColor = borderColor
                )
            )

            IconButton(
                onClick = { onQuantityChange(quantity + 1) },
                modifier = Modifier
                    .size(40.dp)
                    .background(selectedColor.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            ) {
                (IncreaseIconLambda.instance as @Composable () -> Unit)()
            }

            // The weighted spacer takes all remaining row width, which pushes the badge to the
            // right edge.
            Spacer(modifier = Modifier.weight(1f))

            // Discount badge for larger orders
            if (quantity >= 50)
                // The badge shows only from 50 up: 49 shows nothing, 50 to 99 show -10%, and 100
                // or more show -20%. The percentages are display text only, and no price is
                // computed here.
                Text(
                    text = if (quantity >= 100) "-20%" else "-10%",
                    color = successColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
        }

        Spacer(modifier = Modifier.height(20.dp))

        Text("Giao thức", color = whiteColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)

        Spacer(modifier = Modifier.height(8.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each pair is the value sent to onProtocolChange followed by the label shown. A chip
            // is selected when protocol equals its first element, so a string matching neither,
            // such as "SOCKS5" in upper case, leaves both chips unselected. Tapping an already
            // selected chip sends the same value again.
            listOf(
                Pair("socks5", "SOCKS5"),
                Pair("http", "HTTP")
            ).forEach { nw ->
                val selected = protocol == nw.first
                FilterChip(
                    selected = selected,
                    onClick = { onProtocolChange(nw.first) },
                    label = { Text(nw.second) },
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = backgroundColor,
                        labelColor = mutedTextColor,
                        selectedContainerColor = selectedColor,
                        selectedLabelColor = Color.White
                    )
                )
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Tự đặt username & password", color = whiteColor, fontSize = 14.sp)

            // Forwards the new checked state; the switch itself only moves when the caller passes
            // it back as customUsername.
            Switch(
                checked = customUsername,
                onCheckedChange = { onCustomUsernameChange(it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = selectedColor
                )
            )
        }

        // Switching off only animates the fields out and never calls onUsernameChange or
        // onPasswordChange. Earlier entries stay with the caller and reappear when the switch is
        // turned back on.
        AnimatedVisibility(
            visible = customUsername
        ) {
            Column {
                // The close icon clears the field by sending an empty string through the same
                // callback used for typing.
                OutlinedTextField(
                    value = username,
                    onValueChange = onUsernameChange,
                    placeholder = { Text("Username", color = mutedTextColor) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(57.dp),
                    trailingIcon = {
                        IconButton(onClick = { onUsernameChange("") }) {
                            Icon(
                                Icons.Default.Close,
                                null,
                                tint = mutedTextColor,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = selectedColor,
                        unfocusedBorderColor = borderColor
                    )
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Mirrors the username field, wired to password and onPasswordChange, including
                // the clear icon.
                OutlinedTextField(
                    value = password,
                    onValueChange = onPasswordChange,
                    placeholder = { Text("Password", color = mutedTextColor) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(57.dp),
                    trailingIcon = {
                        IconButton(onClick = { onPasswordChange("") }) {
                            Icon(
                                Icons.Default.Close,
                                null,
                                tint = mutedTextColor,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = selectedColor,
                        unfocusedBorderColor = borderColor
                    )
                )
            }
        }
    }
}
