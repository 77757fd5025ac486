/*
 * Keeps the state of a suspended call that walks an Iterator: invokeSuspend saves the resumed
 * result, sets the sign bit of label and calls AwaitKt.joinAll again with itself.
 */
package unnamed;

import java.util.Iterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.AwaitKt;

public final class SuspendIteratorState extends ContinuationImpl {
    public Object result;
    public Iterator iterator;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AwaitKt.joinAll((java.util.Collection) null, this);
    }

    public SuspendIteratorState(Continuation continuation) {
        super(continuation);
    }
}
