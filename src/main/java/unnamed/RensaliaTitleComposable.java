/*
 * Composable singleton that draws the bold text RENSALIA in a fixed colour and skips its work when
 * the composer allows it.
 */
package unnamed;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RensaliaTitleComposable implements Function2<Object, Object, Object> {
   public static final RensaliaTitleComposable INSTANCE = new RensaliaTitleComposable();

   @Override
   public Object invoke(Object p0, Object p1) {
      Composer composer = (Composer) p0;
      int changed = ((Number) p1).intValue();
      // Low bits equal to 2 mean no inputs changed, so while skipping is allowed the whole group
      // is reused instead of being redrawn.
      if ((changed & 3) == 2 && composer.getSkipping()) {
         composer.skipToGroupEnd();
      } else {
         // Trace start and end sit under the same check, so every opened trace section is closed.
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(2125830866, changed, -1, "com.rensalia.app.ComposableSingletons$MainActivityKt.lambda-20.<anonymous> (MainActivity.kt:1722)");
         }

         FontWeight bold = FontWeight.Companion.getBold();
         // The trailing integers are the composer's change and default bitmasks for the many
         // optional parameters left at their defaults.
         ComposeJavaBridge.Text__4IGK_g("RENSALIA", null, ColorKt.Color(4278244522L), 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196998, 0, 131034);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      return Unit.INSTANCE;
   }
}
