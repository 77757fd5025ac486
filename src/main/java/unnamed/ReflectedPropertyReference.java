/*
 * Unbound property reference that resolves its reflected form to itself, so getReflected yields
 * this same object and delegate lookups are forwarded through that cast.
 */
package unnamed;

public final class ReflectedPropertyReference extends ReflectedPropertyBase implements ReflectableProperty {
    public ReflectedPropertyReference(Class owner, String _name, String _signature) {
        // Passes ReflectionDefaults.NO_RECEIVER so no receiver is bound, and forwards flag 1 as
        // the kind to the base.
        super(ReflectionDefaults.NO_RECEIVER, owner, _name, _signature, 1);
    }

    @Override
    public final ReflectedCallable computeReflected() {
        // Dereferences the shared factory, which throws NullPointerException if it is unset,
        // before handing back this instance.
        ReflectionHolder.factory.getClass();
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
