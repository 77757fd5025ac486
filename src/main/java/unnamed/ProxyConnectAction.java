/*
 * A single NoArgAction whose invoke behaviour depends on kind, and kind is fixed by the
 * constructor used. Kind 0 disconnects or connects depending on the connection state, parsing the
 * input text into a ProxyConfig or setting an error message. Kind 1 calls the disconnect callback,
 * then resets the UI states and clears saved preferences. Kind 2 zeroes an int state and launches
 * ConnectCoroutine.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.rensalia.app.ProxyConfig;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ProxyConnectAction implements Function0<Object> {
    // Chọn hành động mà invoke() thực hiện
    public final int kind;
    /**
     * The object fields change meaning with kind. For example, extra holds the connect
     * callback in kind 0, the input state in kind 1 and the login token in kind 2, so each case
     * casts the fields back to what its constructor stored. subject is the connection state, the
     * context or the scope; state is the input, the connection state or the selected tab;
     * onDisconnect holds the proxy list state in kind 2; errorMessage is the error text in all kinds.
     */
    public final Object subject;
    public final Object extra;
    public final Object onDisconnect;
    public final MutableState state;
    public final MutableState errorMessage;

    public ProxyConnectAction(ConnectionState connectionState, OneArgFunction onConnect, Function0<Unit> onDisconnect, MutableState proxyInput, MutableState errorMessage) {
        this.kind = 0;
        this.subject = connectionState;
        this.extra = onConnect;
        this.onDisconnect = onDisconnect;
        this.state = proxyInput;
        this.errorMessage = errorMessage;
    }

    public ProxyConnectAction(Function0<Unit> onDisconnect, Context context, MutableState connectionState, MutableState errorMessage, MutableState proxyInput) {
        this.kind = 1;
        this.onDisconnect = onDisconnect;
        this.subject = context;
        this.state = connectionState;
        this.errorMessage = errorMessage;
        this.extra = proxyInput;
    }

    public ProxyConnectAction(CoroutineScope coroutineScope, MutableState selectedTab, String token, MutableState listError, MutableState proxies) {
        this.kind = 2;
        this.subject = coroutineScope;
        this.state = selectedTab;
        this.extra = token;
        this.errorMessage = listError;
        this.onDisconnect = proxies;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ConnectionState connectionState = (ConnectionState) this.subject;
                OneArgFunction connect = (OneArgFunction) this.extra;
                Function0 disconnect = (Function0) this.onDisconnect;
                // Ordinals 1 and 2 disconnect, ordinals 0 and 3 fall through to parsing, and any
                // other ordinal throws NoWhenBranchMatchedException.
                int ordinal = connectionState.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1 || ordinal == 2) {
                        // THOÁT KẾT NỐI PROXY
                        disconnect.invoke();
                        return Unit.INSTANCE;
                    }
                    if (ordinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                }
                String input = (String) this.state.getValue();
                String trimmed = StringsKt.trim((CharSequence) input).toString();
                ProxyConfig proxyConfig = null;
                // Blank input leaves proxyConfig null, so it ends in the error message.
                if (trimmed.length() != 0) {
                    List parts = StringsKt.split(trimmed, new String[]{":"}, false, 0);
                    int size = parts.size();
                    // Only two or four colon-separated parts are accepted. "h:80" gives host h,
                    // port 80 and empty third and fourth values, and "h:80:u:p" passes u and p
                    // instead. Three parts, or a port that toIntOrNull rejects such as "h:abc",
                    // give no config.
                    if (size != 2) {
                        if (size == 4) {
                            Integer port = StringsKt.toIntOrNull((String) parts.get(1));
                            if (port != null) {
                                proxyConfig = new ProxyConfig((String) parts.get(0), port, (String) parts.get(2), (String) parts.get(3));
                            }
                        }
                    } else {
                        Integer port = StringsKt.toIntOrNull((String) parts.get(1));
                        if (port != null) {
                            proxyConfig = new ProxyConfig((String) parts.get(0), port, "", "");
                        }
                    }
                }
                MutableState errorState = this.errorMessage;
                // The error text is emptied before connect runs.
                if (proxyConfig != null) {
                    errorState.setValue("");
                    // THỰC THI KẾT NỐI PROXY
                    connect.invoke(proxyConfig);
                } else {
                    errorState.setValue("Định dạng proxy không hợp lệ");
                }
                return Unit.INSTANCE;
            case 1:
                // GỌI NGẮT KẾT NỐI VỚI PROXY
                Function0 onDisconnect = (Function0) this.onDisconnect;
                Context context = (Context) this.subject;
                MutableState proxyInput = (MutableState) this.extra;
                MutableState<ConnectionState> stateHolder = (MutableState) this.state;
                // The disconnect callback runs first. Then the connection state, error text and
                // input are reset and the rensalia_connected preferences are cleared.
                onDisconnect.invoke();
                stateHolder.setValue(ConnectionState.DISCONNECTED);
                this.errorMessage.setValue("");
                proxyInput.setValue("");
                context.getSharedPreferences("rensalia_connected", Context.MODE_PRIVATE).edit().clear().apply();
                return Unit.INSTANCE;
            default:
                // Reached for kind 2 and any other value. It zeroes the selected tab through
                // MainComposables.setIntState, then launches ConnectCoroutine on the given scope
                // with the login token, the list error state and the proxy list state.
                CoroutineScope coroutineScope = (CoroutineScope) this.subject;
                String token = (String) this.extra;
                MutableState proxies = (MutableState) this.onDisconnect;
                MainComposables.setIntState(this.state, 0);
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectCoroutine(token, this.errorMessage, proxies, null, 3));
                return Unit.INSTANCE;
        }
    }
}
