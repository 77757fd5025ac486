/*
 * Joins Getter and OneArgFunction into one type without adding members.
 */
package unnamed;

public interface PropertyGetter extends Getter, OneArgFunction {
}
