/*
 * Lets Kotlin code of the library-copy coroutines call SequenceScope.yield with an explicit
 * continuation, as their compiled bodies do; Kotlin itself cannot pass one to a restricted suspend
 * function.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.sequences.SequenceScope;

public final class ContinuationBridge {
    private ContinuationBridge() {
    }

    public static Object yieldTo(SequenceScope scope, Object value, Continuation continuation) {
        return scope.yield(value, continuation);
    }
}
