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

public final class LicenseSubmitAction implements ComposeNodeFactory {
    public final MutableState licenseKeyState;
    public final MutableState errorState;
    public final MutableState loadingState;
    public final Object context;
    public final Object callback;
    public final CoroutineScopeHandle scope;
    public final int caseIndex;

    public LicenseSubmitAction(CoroutineScopeHandle _scope, OneArgFunction _reportString, Context _context, MutableState _licenseKeyState, MutableState _errorState, MutableState _loadingState) {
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
    public LicenseSubmitAction(CoroutineScopeHandle _scope, DrawerState _drawerState, String _value, MutableState _firstState, MutableState _secondState, MutableState _thirdState) {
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
                // A key that StringChecks.isBlank rejects stops here with an error message and
                // launches nothing.
                if (StringChecks.isBlank((String) this.licenseKeyState.getValue())) {
                    this.errorState.setValue("Vui lòng nhập License Key");
                } else {
                    // Loading is set and the old error cleared before the launch, so the screen
                    // reflects the pending submission at once.
                    this.loadingState.setValue(Boolean.TRUE);
                    this.errorState.setValue("");
                    // Here the coroutine receives loadingState before errorState, the reverse of
                    // the order used in case 1.
                    TunnelBridge.launch(this.scope, null, new LicenseSubmitCoroutine(context, oneArgFunction, this.licenseKeyState, this.loadingState, this.errorState, null, 0), 3);
                }
                return UnitValue.INSTANCE;
            default:
                DrawerState drawerState = (DrawerState) this.context;
                String str = (String) this.callback;
                TunnelBridge.launch(this.scope, null, new LicenseSubmitCoroutine(drawerState, str, this.licenseKeyState, this.errorState, this.loadingState, null, 1), 3);
                return UnitValue.INSTANCE;
        }
    }
}
