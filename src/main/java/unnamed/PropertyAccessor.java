/*
 * Property read through one argument, exposing its delegate and getter.
 */
package unnamed;

public interface PropertyAccessor extends Property, OneArgFunction {
   Object get(Object p0);

   Object getDelegate(Object p0);

   PropertyGetter getGetter();
}
