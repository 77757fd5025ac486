/*
 * Keeps the state of a suspended collect call. The target, host, source and label fields survive
 * suspension, and invokeSuspend saves the result, sets the sign bit of label and calls
 * FlowKt.first with itself.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.FlowKt;

public final class SuspendCollectState extends ContinuationImpl {
    public Object result;
    public Object target;
    public Ref.ObjectRef host;
    public Function2 source;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return FlowKt.first(null, null, this);
    }

    public SuspendCollectState(Continuation continuation) {
        super(continuation);
    }
}
