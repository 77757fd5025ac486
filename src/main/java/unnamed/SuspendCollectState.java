/*
 * Keeps the state of a suspended collect call. The target, host, source and label fields survive
 * suspension, and invokeSuspend saves the result, sets the sign bit of label and calls
 * Intrinsics.q with itself.
 */
package unnamed;

public final class SuspendCollectState extends ContinuationImpl {
    public Object result;
    public ng target;
    public FlowCollectorHost host;
    public FlowSource source;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Intrinsics.q(null, null, this);
    }

    public SuspendCollectState(Continuation continuation) {
        super(continuation);
    }
}
