/*
 * Composes one row of a lazy proxy list. It takes the entry at the given index and marks it
 * selected when its id matches the selected entry. It marks the row connected only when the
 * connection state is CONNECTED and the connected entry has the same id. It then remembers an
 * ItemActionCallback for that entry and hands everything to MainComposables.proxyItemCard.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

// Item proxy compose vào màn
public final class LazyItemContent extends Lambda<Object> implements Function4<Object, Object, Object, Object, Object> {
    public final List data;
    public final MutableState selectedEntry;
    public final MutableState connectionState;
    public final MutableState connectedEntry;
    public final MutableState errorMessage;

    public LazyItemContent(List list, MutableState selectedEntry, MutableState connectionState, MutableState connectedEntry, MutableState errorMessage) {
        super(4);
        this.data = list;
        this.selectedEntry = selectedEntry;
        this.connectionState = connectionState;
        this.connectedEntry = connectedEntry;
        this.errorMessage = errorMessage;
    }

    @Override
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        LazyItemScope scope = (LazyItemScope) scopeArg;
        int index = ((Number) indexArg).intValue();
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        int dirty;
        // When the caller left the scope bits unset, composer.changed(scope) decides them, with 4
        // meaning changed and 2 unchanged; 32 and 16 do the same for index.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(scope) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(index) ? 32 : 16;
        }
        // The row is skipped only when both inputs report unchanged, no forced recomposition is
        // flagged and the composer permits skipping.
        if ((dirty & 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)");
            }
            ProxyEntry proxyEntry = (ProxyEntry) this.data.get(index);
            composer.startReplaceGroup(2099132288);
            ProxyEntry selectedEntry = (ProxyEntry) this.selectedEntry.getValue();
            // Selection compares ids, so a selected entry with id 7 marks the row whose entry has
            // id 7 even if the objects differ, and a null selection marks no row.
            boolean isSelected = selectedEntry != null && selectedEntry.id == proxyEntry.id;
            ProxyEntry connectedEntry;
            boolean isConnected;
            if (this.connectionState.getValue() == ConnectionState.CONNECTED && (connectedEntry = (ProxyEntry) this.connectedEntry.getValue()) != null && connectedEntry.id == proxyEntry.id) {
                isConnected = true;
            } else {
                isConnected = false;
            }
            composer.startReplaceGroup(-1733390441);
            boolean entryChanged = composer.changed(proxyEntry);
            Object rememberedValue = composer.rememberedValue();
            // The callback is rebuilt only when the entry changes or nothing is remembered yet;
            // otherwise proxyItemCard receives the same instance again.
            if (entryChanged || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ItemActionCallback(proxyEntry, this.connectionState, this.selectedEntry, this.errorMessage);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            MainComposables.proxyItemCard(proxyEntry, isSelected, isConnected, (Function0) rememberedValue, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
