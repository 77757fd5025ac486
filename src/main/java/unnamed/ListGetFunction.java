/*
 * Wraps a list as a one-argument function that fetches the element at the given Number index,
 * discards it and always returns null.
 */
package unnamed;

import java.util.List;
import kotlin.jvm.internal.Lambda;

public final class ListGetFunction extends Lambda<Object> implements OneArgFunction {

    public final List list;
    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        // All three kinds do the same read, so kind changes nothing; an out-of-range index or a
        // non-Number argument throws.
        switch (this.kind) {
            case 0:
                this.list.get(((Number) obj).intValue());
                break;
            case 1:
                this.list.get(((Number) obj).intValue());
                break;
            default:
                this.list.get(((Number) obj).intValue());
                break;
        }
        return null;
    }

    public ListGetFunction(List list, int i) {
        super(1);
        this.kind = i;
        this.list = list;
    }
}
