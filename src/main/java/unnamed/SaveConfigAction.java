/*
 * Handles a submitted ProxyConfig. It stores the config as the pending entry and saves host, port
 * and credentials to the rensalia_manual preferences. It then marks the state as connecting and
 * launches ProxyConnectCoroutine, which gets the callback, context and state holders so it can
 * report the outcome itself.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import com.rensalia.app.ProxyConfig;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class SaveConfigAction implements OneArgFunction {
   public final Context context;
   public final CoroutineScope scope;
   public final MutableState configState;
   public final MutableState pendingConfig;
   public final MutableState connectionState;
   public final MutableState statusText;
   public final OneArgFunction onConnect;
   public final MutableState exitIp;
   public final MutableState exitCountry;

   public SaveConfigAction(Context context, CoroutineScope scope, MutableState configState, MutableState pendingConfig, MutableState connectionState, MutableState statusText, OneArgFunction onConnect, MutableState exitIp, MutableState exitCountry) {
      this.context = context;
      this.scope = scope;
      this.configState = configState;
      this.pendingConfig = pendingConfig;
      this.connectionState = connectionState;
      this.statusText = statusText;
      this.onConnect = onConnect;
      this.exitIp = exitIp;
      this.exitCountry = exitCountry;
   }

   @Override
   public Object invoke(Object arg) {
      ProxyConfig config = (ProxyConfig) arg;
      // A null config throws here, before any state is touched.
      Intrinsics.checkNotNullParameter(config, "config");
      // configState is cleared first, so after this call only pendingConfig carries the submitted
      // config.
      this.configState.setValue(null);
      this.pendingConfig.setValue(config);
      // Each save overwrites the same four keys, so only the most recent config is kept.
      SharedPreferences.Editor editor = this.context.getSharedPreferences("rensalia_manual", Context.MODE_PRIVATE).edit();
      editor.putString("proxy_host", config.getHost());
      editor.putInt("proxy_port", config.getPort());
      editor.putString("proxy_username", config.getUsername());
      editor.putString("proxy_password", config.getPassword());
      // apply writes asynchronously, so the connect attempt below does not wait for the
      // preferences to reach disk.
      editor.apply();
      // CONNECTING is set and statusText emptied before the launch, so observers see the attempt
      // before the coroutine first runs.
      this.connectionState.setValue(ConnectionState.CONNECTING);
      this.statusText.setValue("");
      BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyConnectCoroutine(this.onConnect, config, this.context, this.connectionState, this.exitIp, this.exitCountry, null));
      return Unit.INSTANCE;
   }
}
