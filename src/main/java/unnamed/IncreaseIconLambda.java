/*
 * Draws the Add icon, labeled Increase and tinted with BuyProxyScreenKt.selectedColor, as a shared
 * composable lambda reused through its single instance.
 */
package unnamed;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AddKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IncreaseIconLambda implements Function2 {

    public static final IncreaseIconLambda instance = new IncreaseIconLambda();

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int changed = ((Number) changedObj).intValue();
        // When the low two bits of changed equal 2 and the composer allows skipping, nothing is
        // drawn and the earlier output is kept.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace start and end are emitted only while a trace is running, which keeps the two
            // calls paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(738193083, changed, -1, "com.rensalia.app.ui.screens.ComposableSingletons$BuyProxyScreenKt.lambda-5.<anonymous> (BuyProxyScreen.kt:457)");
            }
            ComposeJavaBridge.Icon_ww6aTOc(AddKt.getAdd(Icons.INSTANCE.getDefault()), "Increase", null, BuyProxyScreenKt.getSelectedColor(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
