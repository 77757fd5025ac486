/*
 * Single-method callback that receives one untyped value and returns nothing.
 */
package unnamed;

public interface ValueConsumer {
    void accept(Object obj);
}
