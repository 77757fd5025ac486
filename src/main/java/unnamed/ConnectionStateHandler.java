/*
 * Acts as a single connect button that picks its action from the current connection state. It
 * switches entries when connected to a different port, starts a connection when idle or failed,
 * and tears down when connected to the same port or while connecting. Connect attempts run in
 * ConnectProxyCoroutine, which receives every state holder so it can record the outcome itself.
 * Teardown clears the connected entry, the credentials and the rensalia_connected preferences.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ConnectionStateHandler implements Function0<Object> {
   /**
    * Invoked before every switch and teardown, so the old connection is stopped before any state
    * is changed.
    */
   public final Function0<Unit> onDisconnect;
   public final Context context;
   public final MutableState connectionState;
   /**
    * Entry of the connection currently in use; it is compared with currentConfig by port only and
    * cleared on teardown.
    */
   public final MutableState lastConnected;
   public final MutableState currentConfig;
   public final CoroutineScope scope;
   public final MutableState errorMessage;
   public final String token;
   public final OneArgFunction onConnect;
   public final MutableState username;
   public final MutableState password;

   public ConnectionStateHandler(Function0<Unit> onDisconnect, Context context, MutableState connectionState, MutableState lastConnected, MutableState currentConfig, CoroutineScope scope, MutableState errorMessage, String token, OneArgFunction onConnect, MutableState username, MutableState password) {
      this.onDisconnect = onDisconnect;
      this.context = context;
      this.connectionState = connectionState;
      this.lastConnected = lastConnected;
      this.currentConfig = currentConfig;
      this.scope = scope;
      this.errorMessage = errorMessage;
      this.token = token;
      this.onConnect = onConnect;
      this.username = username;
      this.password = password;
   }

   @Override
   public Object invoke() {
      // First case: connected, but the selected entry's port differs from the one in use, so the
      // click switches connections instead of disconnecting.
      if (this.connectionState.getValue() == ConnectionState.CONNECTED) {
         ProxyEntry last = (ProxyEntry) this.lastConnected.getValue();
         Integer lastPort = last != null ? last.port : null;
         ProxyEntry current = (ProxyEntry) this.currentConfig.getValue();
         // Only ports are compared, so entries that differ only in host count as the same. A null
         // entry gives a null port, so last 1080 against a null selection counts as different.
         if (!Intrinsics.areEqual(lastPort, current != null ? current.port : null)) {
            ProxyEntry config = (ProxyEntry) this.currentConfig.getValue();
            // When no entry is selected the click does nothing, but it still returns here and
            // skips the disconnect branches below.
            if (config != null) {
               this.onDisconnect.invoke();
               this.connectionState.setValue(ConnectionState.CONNECTING);
               this.errorMessage.setValue("");
               // This launch and the one in the idle path differ only in the trailing 0 or 1
               // passed to ConnectProxyCoroutine.
               BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectProxyCoroutine(this.token, config, this.onConnect, this.context, this.lastConnected, this.connectionState, this.username, this.password, this.errorMessage, null, 0));
            }

            return Unit.INSTANCE;
         }
      }

      // Second case: idle or failed, so a fresh connection starts if an entry is selected.
      if (this.connectionState.getValue() == ConnectionState.DISCONNECTED || this.connectionState.getValue() == ConnectionState.ERROR) {
         ProxyEntry config = (ProxyEntry) this.currentConfig.getValue();
         if (config != null) {
            // CONNECTING is set before the launch, so a second click during the attempt reaches
            // the cancel branch below.
            this.connectionState.setValue(ConnectionState.CONNECTING);
            this.errorMessage.setValue("");
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectProxyCoroutine(this.token, config, this.onConnect, this.context, this.lastConnected, this.connectionState, this.username, this.password, this.errorMessage, null, 1));
         }

         return Unit.INSTANCE;
      } else {
         if (this.connectionState.getValue() == ConnectionState.CONNECTED) {
            ProxyEntry last = (ProxyEntry) this.lastConnected.getValue();
            Integer lastPort = last != null ? last.port : null;
            ProxyEntry current = (ProxyEntry) this.currentConfig.getValue();
            // Third case: connected to the selected entry's port, so the click disconnects. Two
            // null ports also count as equal here.
            if (Intrinsics.areEqual(lastPort, current != null ? current.port : null)) {
               this.onDisconnect.invoke();
               this.connectionState.setValue(ConnectionState.DISCONNECTED);
               this.lastConnected.setValue(null);
               // Credentials held in state are wiped together with the saved connection record.
               this.username.setValue("");
               this.password.setValue("");
               this.context.getSharedPreferences("rensalia_connected", Context.MODE_PRIVATE).edit().clear().apply();

               return Unit.INSTANCE;
            }
         }

         // Fourth case: an attempt in progress is abandoned, using the same teardown as a
         // disconnect.
         if (this.connectionState.getValue() == ConnectionState.CONNECTING) {
            this.onDisconnect.invoke();
            this.connectionState.setValue(ConnectionState.DISCONNECTED);
            this.lastConnected.setValue(null);
            this.username.setValue("");
            this.password.setValue("");
            this.context.getSharedPreferences("rensalia_connected", Context.MODE_PRIVATE).edit().clear().apply();

            return Unit.INSTANCE;
         } else {
            // Reached only for states other than the ones handled above, and nothing changes.
            return Unit.INSTANCE;
         }
      }
   }
}
