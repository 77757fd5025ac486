/*
 * Intermediate property-reference base that forwards receiver, owner class, name, signature and
 * kind unchanged to PropertyReferenceBase.
 */
package unnamed;

import kotlin.jvm.internal.PropertyReference1;

public abstract class ReflectedPropertyBase extends PropertyReference1 {
    public ReflectedPropertyBase(Object _receiver, Class clazz, String _name, String _signature, int _kind) {
        super(_receiver, clazz, _name, _signature, _kind);
    }
}
