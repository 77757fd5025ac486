/*
 * Keeps the state of a suspended call that walks an Iterator: invokeSuspend saves the resumed
 * result, sets the sign bit of label and calls Ig.x again with itself.
 */
package unnamed;

import java.util.Iterator;

public final class SuspendIteratorState extends ContinuationImpl {
    public Object result;
    public Iterator iterator;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Ig.x(null, this);
    }

    public SuspendIteratorState(Continuation continuation) {
        super(continuation);
    }
}
