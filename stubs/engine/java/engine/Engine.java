/*
 * Stand-in for the native tun2socks engine (a gomobile library that cannot run here). The real
 * engine reads packets from the TUN device named in the Key and forwards their connections to the
 * Key's SOCKS5 proxy. This one forwards nothing: it keeps the Key it was given and whether it was
 * started, so tests can read both. stop() never closes the TUN fd; ProxyVpnService closes it.
 */
package engine;

public final class Engine {

    private static Key key;
    private static boolean running;

    private Engine() {
    }

    /** Sets the settings for the next start(). */
    public static synchronized void insert(Key k) {
        key = k;
    }

    /** Starts with the inserted Key; throws IllegalStateException when none was inserted. */
    public static synchronized void start() {
        if (key == null) {
            throw new IllegalStateException("engine: no key inserted");
        }
        running = true;
    }

    /** Stops the engine; a no-op when it is not running. */
    public static synchronized void stop() {
        running = false;
    }

    /** The last inserted Key, or null. */
    public static synchronized Key key() {
        return key;
    }

    public static synchronized boolean isRunning() {
        return running;
    }
}
