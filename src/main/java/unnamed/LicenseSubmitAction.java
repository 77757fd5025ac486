/*
 * Click handler with two bodies, chosen by caseIndex, that each launch a LicenseSubmitCoroutine in
 * the stored scope. Case 0 checks the license-key state first, showing an error message and
 * stopping when it is blank, and otherwise sets loading, clears the error and starts the
 * submission with the context and callback. Case 1 launches at once with a drawer state and a
 * string. The three MutableState fields are handed to the coroutine in a different order per case,
 * so their names describe only case 0.
 */
package unnamed;

import android.content.Context;

import androidx.compose.material3.DrawerState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class LicenseSubmitAction implements Function0<Object> {
    public final MutableState licenseKeyState;
    public final MutableState errorState;
    public final MutableState loadingState;
    public final Object context;
    public final Object callback;
    public final CoroutineScope scope;
    public final int caseIndex;

    public LicenseSubmitAction(CoroutineScope _scope, OneArgFunction _reportString, Context _context, MutableState _licenseKeyState, MutableState _errorState, MutableState _loadingState) {
        this.caseIndex = 0;
        this.scope = _scope;
        this.licenseKeyState = _licenseKeyState;
        this.errorState = _errorState;
        this.loadingState = _loadingState;
        this.context = _context;
        this.callback = _reportString;
    }

    /**
     * For case 1 the three states are stored under the case 0 field names and passed on in first,
     * second, third order.
     */
    public LicenseSubmitAction(CoroutineScope _scope, DrawerState _drawerState, String _value, MutableState _firstState, MutableState _secondState, MutableState _thirdState) {
        this.caseIndex = 1;
        this.scope = _scope;
        this.context = _drawerState;
        this.callback = _value;
        this.licenseKeyState = _firstState;
        this.errorState = _secondState;
        this.loadingState = _thirdState;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                Context context = (Context) this.context;
                OneArgFunction oneArgFunction = (OneArgFunction) this.callback;
                // A key that StringsKt.isBlank rejects stops here with an error message and
                // launches nothing.
                if (StringsKt.isBlank((String) this.licenseKeyState.getValue())) {
                    this.errorState.setValue("Vui lòng nhập License Key");
                } else {
                    // Loading is set and the old error cleared before the launch, so the screen
                    // reflects the pending submission at once.
                    this.loadingState.setValue(Boolean.TRUE);
                    this.errorState.setValue("");
                    // Here the coroutine receives loadingState before errorState, the reverse of
                    // the order used in case 1.
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LicenseSubmitCoroutine(context, oneArgFunction, this.licenseKeyState, this.loadingState, this.errorState, null, 0));
                }
                return Unit.INSTANCE;
            default:
                DrawerState drawerState = (DrawerState) this.context;
                String str = (String) this.callback;
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LicenseSubmitCoroutine(drawerState, str, this.licenseKeyState, this.errorState, this.loadingState, null, 1));
                return Unit.INSTANCE;
        }
    }
}
