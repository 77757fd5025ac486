/*
 * Unbound property reference whose reflected form is itself. Without kotlin-reflect the base's
 * getReflected then throws KotlinReflectionNotSupportedError, so getGetter and getDelegate do too.
 */
package unnamed;

import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;

public final class ReflectedPropertyReference extends ReflectedPropertyBase implements PropertyAccessor {
    public ReflectedPropertyReference(Class owner, String _name, String _signature) {
        // Passes ReflectionDefaults.NO_RECEIVER so no receiver is bound, and forwards flag 1 as
        // the kind to the base.
        super(CallableReference.NO_RECEIVER, owner, _name, _signature, 1);
    }

    @Override
    public final KCallable computeReflected() {
        // Registers with the shared reflection factory (Reflection.property1),
        // before handing back this instance.
        Reflection.property1(this);
        return this;
    }

    @Override
    public final PropertyGetter getGetter() {
        ((ReflectedPropertyReference) getReflected()).getGetter();
        return null;
    }

    @Override
    public final Object getDelegate(Object obj) {
        return ((ReflectedPropertyReference) getReflected()).getDelegate(obj);
    }

    @Override
    public final Object invoke(Object obj) {
        getGetter();
        throw null;
    }

    @Override
    public final Object get(Object receiver) {
        throw null;
    }

}
