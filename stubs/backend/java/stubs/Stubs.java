/*
 * Starts the stand-ins that replace the app's servers on this machine: the backend server (which
 * also answers the IP lookup) and one SOCKS5 proxy (no authentication) that the sold proxies
 * point at, with ip-api.com:80 mapped to the backend. Prints their addresses and the system
 * property the app needs, then runs until killed.
 *
 * Usage: java stubs.Stubs [backendPort [socksPort]]   (default 0 = free ports)
 */
package stubs;

public class Stubs {

    public static void main(String[] args) throws Exception {
        int backendPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int socksPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;

        Socks5Server socks = new Socks5Server(socksPort, null, null).start();
        BackendServer backend = new BackendServer(backendPort, socks.host(), socks.port()).start();
        socks.map("ip-api.com", 80, backend.address());

        System.out.println("backend: " + backend.baseUrl());
        System.out.println("socks5:  " + socks.host() + ":" + socks.port());
        System.out.println("-Drensalia.host=" + backend.baseUrl());
        System.out.flush();

        Thread.currentThread().join();
    }
}
