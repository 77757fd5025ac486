/*
 * Property read through one argument, exposing its delegate and getter.
 */
package unnamed;

import kotlin.reflect.KProperty1;

public interface PropertyAccessor extends KProperty1 {
   Object get(Object receiver);

   Object getDelegate(Object receiver);

   PropertyGetter getGetter();
}
