/*
 * Abstract sink whose subclasses decide how each passed LinkedMapEntry is handled.
 */
package unnamed;

public abstract class ResultConsumer {
    public abstract void accept(LinkedMapEntry entry);
}
