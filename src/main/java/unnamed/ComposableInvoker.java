/*
 * Restart lambda for two snackbar composables: it stores the label, content, modifier and changed
 * flags of an earlier call and, when the runtime recomposes that scope, replays ErrorSnackbar or
 * SuccessSnackbar with the same arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableInvoker implements Function2 {
    public final String label;
    public final Function0 content;
    public final Modifier modifier;
    public final int flags;
    /**
     * 0 selects ErrorSnackbar; any other value selects SuccessSnackbar.
     */
    public final int kind;

    public ComposableInvoker(String _label, Function0 _content, Modifier _modifier, int _flags, int _kind) {
        this.kind = _kind;
        this.label = _label;
        this.content = _content;
        this.modifier = _modifier;
        this.flags = _flags;
    }

    @Override
    public final Object invoke(Object _composer, Object _changed) {
        switch (this.kind) {
            case 0:
                // The incoming changed argument is only null-checked; the flags captured at
                // construction are what reach the snackbar.
                Composer composer = (Composer) _composer;
                ((Integer) _changed).getClass();
                // ORs 1 into the saved flags so the replay is marked as forced, then normalizes
                // them with updateChangedFlags before the call.
                int _updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                BuyProxyScreenKt.ErrorSnackbar(this.label, this.content, this.modifier, composer, _updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) _composer;
                ((Integer) _changed).getClass();
                int _updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                BuyProxyScreenKt.SuccessSnackbar(this.label, this.content, this.modifier, composer2, _updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
