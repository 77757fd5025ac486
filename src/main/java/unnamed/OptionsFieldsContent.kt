/*
 * Renders two full-width, single-line outlined text fields stacked in a column. Each field shows a
 * value supplied by the caller and reports edits through its matching callback. The fields hold no
 * text of their own, so a typed character appears only after the caller stores it and rebuilds
 * this content with the new value. Both fields share one color set taken from the app's shared
 * color constants, and their labels come from OptionsFieldLabels.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each value is paired with its callback by position: firstOnValueChange receives edits of the
 * field showing firstValue, and the second pair works the same way.
 */
class OptionsFieldsContent(
    val firstValue: String,
    val firstOnValueChange: (String) -> Unit,
    val secondValue: String,
    val secondOnValueChange: (String) -> Unit,
) : ScopedContent<AnimatedVisibilityScope> {
    @Composable override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, intValue: Int) {
        Column(modifier = Modifier.padding(top = 12.dp), horizontalAlignment = Alignment.Start) {
            OutlinedTextField(
                value = firstValue,
                onValueChange = firstOnValueChange,
                modifier = Modifier.fillMaxWidth(),
                label = OptionsFieldLabels.firstLabel,
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = TextColor,
                    unfocusedTextColor = TextColor,
                    cursorColor = AccentColor,
                    focusedBorderColor = AccentColor,
                    unfocusedBorderColor = BorderColor,
                    focusedLabelColor = AccentColor,
                    unfocusedLabelColor = SecondaryTextColor,
                ),
            )
            // This 12 dp gap between the fields matches the 12 dp top padding above the first
            // field.
            Spacer(modifier = Modifier.height(12.dp))
            OutlinedTextField(
                value = secondValue,
                onValueChange = secondOnValueChange,
                modifier = Modifier.fillMaxWidth(),
                label = OptionsFieldLabels.secondLabel,
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = TextColor,
                    unfocusedTextColor = TextColor,
                    cursorColor = AccentColor,
                    focusedBorderColor = AccentColor,
                    unfocusedBorderColor = BorderColor,
                    focusedLabelColor = AccentColor,
                    unfocusedLabelColor = SecondaryTextColor,
                ),
            )
        }
    }
}
