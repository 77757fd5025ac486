/*
 * Shows the logout confirmation question in white at 80 percent opacity.
 */
package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

object LogoutConfirmText : ComposerContent {
    @Composable override fun invoke(composer: Composer, intValue: Int) {
        // Reuses the text already emitted when the composer permits skipping.
        if ((intValue and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        Text("Bạn có chắc muốn đăng xuất?", color = Color.White.copy(alpha = 0.8f))
    }
}
