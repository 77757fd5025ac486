/*
 * Three thread-safety choices, SYNCHRONIZED, PUBLICATION and NONE, with ordinals 0 to 2.
 */
package unnamed;

public enum ThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;
}
