/*
 * Three severity levels, WARNING, ERROR and HIDDEN, with ordinals 0 to 2.
 */
package unnamed;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN;
}
