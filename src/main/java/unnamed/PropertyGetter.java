/*
 * Joins Getter and OneArgFunction into one type without adding members.
 */
package unnamed;

import kotlin.reflect.KProperty1;

public interface PropertyGetter extends KProperty1.Getter<Object, Object>, OneArgFunction {
}
