/*
 * Stand-in for the settings object of the native tun2socks engine (a gomobile library that cannot
 * run here): the TUN device, the upstream proxy and the MTU. See Engine.
 */
package engine;

public class Key {

    private String device = "";
    private String proxy = "";
    private long mtu;

    /** The TUN device, e.g. "fd://12". */
    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /** The upstream proxy, e.g. "socks5://user:pass@host:port" or "socks5://host:port". */
    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public long getMtu() {
        return mtu;
    }

    public void setMtu(long mtu) {
        this.mtu = mtu;
    }
}
