/*
 * Stand-in for the SOCKS5 proxy servers the app sells and connects to (RFC 1928, with the
 * username/password method of RFC 1929). It accepts CONNECT to IPv4 addresses and domain names
 * and relays bytes both ways with one thread per direction.
 *
 * Authentication: built with a username and password, it requires method 2 with exactly those
 * credentials. Built without, it selects "no authentication" (0) when offered, and otherwise
 * accepts method 2 with any credentials. The backend stand-in builds one with credentials for each
 * proxy it sells.
 *
 * map(host, port, target) sends a CONNECT for host:port to another address instead, e.g.
 * ip-api.com:80 to the BackendServer, which answers GET /json. Outgoing connections are bound to a
 * local address, 127.0.0.2 (which Linux loopback accepts), so an IP lookup through this proxy
 * sees 127.0.0.2 while a direct one sees 127.0.0.1.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Socks5Server {

    private final String username;
    private final String password;
    private final ServerSocket serverSocket;
    private final Map<String, InetSocketAddress> mappings = new ConcurrentHashMap<>();
    private final Set<Socket> openSockets = ConcurrentHashMap.newKeySet();
    private final InetAddress bindAddress;
    private volatile boolean stopped;

    /** No authentication, a free port. */
    public Socks5Server() throws IOException {
        this(null, null);
    }

    /**
     * Binds to 127.0.0.1 on a free port and requires these credentials; a null username means no
     * authentication is required. Call start() to begin accepting.
     */
    public Socks5Server(String username, String password) throws IOException {
        this.username = username;
        this.password = password;
        this.bindAddress = InetAddress.getByName("127.0.0.2");
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** A CONNECT to host:port (a domain name or an IPv4 address as text) goes to target instead. */
    public void map(String host, int port, InetSocketAddress target) {
        mappings.put(host.toLowerCase() + ":" + port, target);
    }

    public Socks5Server start() {
        Thread acceptor = new Thread(this::acceptLoop, "socks5-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() {
        stopped = true;
        closeQuietly(serverSocket);
        for (Socket s : openSockets) {
            closeQuietly(s);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public String host() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket client = serverSocket.accept();
                openSockets.add(client);
                startThread(() -> serve(client), "socks5-client");
            } catch (IOException e) {
                if (!stopped) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket client) {
        Socket target = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();

            // Greeting: VER NMETHODS METHODS...
            if (in.readUnsignedByte() != 5) {
                return;
            }
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            int method = chooseMethod(methods);
            out.write(new byte[]{5, (byte) method});
            out.flush();
            if (method == 0xFF) {
                return;
            }
            if (method == 2 && !checkCredentials(in, out)) {
                return;
            }

            // Request: VER CMD RSV ATYP DST.ADDR DST.PORT
            if (in.readUnsignedByte() != 5) {
                return;
            }
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            String host;
            if (atyp == 1) {
                byte[] addr = new byte[4];
                in.readFully(addr);
                host = InetAddress.getByAddress(addr).getHostAddress();
            } else if (atyp == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                host = new String(name, StandardCharsets.US_ASCII);
            } else {
                reply(out, 8, null); // address type not supported
                return;
            }
            int port = in.readUnsignedShort();
            if (cmd != 1) {
                reply(out, 7, null); // command not supported
                return;
            }

            InetSocketAddress destination = mappings.get(host.toLowerCase() + ":" + port);
            if (destination == null) {
                destination = new InetSocketAddress(host, port);
            }
            if (destination.isUnresolved()) {
                reply(out, 4, null); // host unreachable
                return;
            }
            target = new Socket();
            openSockets.add(target);
            try {
                target.bind(new InetSocketAddress(bindAddress, 0));
                target.connect(destination, 10000);
            } catch (IOException e) {
                reply(out, 5, null); // connection refused
                return;
            }
            reply(out, 0, target);

            Socket upstream = target;
            Thread up = startThread(() -> pipe(client, upstream), "socks5-up");
            pipe(upstream, client);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the client or the target went away
        } finally {
            closeQuietly(client);
            openSockets.remove(client);
            if (target != null) {
                closeQuietly(target);
                openSockets.remove(target);
            }
        }
    }

    private int chooseMethod(byte[] methods) {
        boolean noAuth = false;
        boolean userPass = false;
        for (byte m : methods) {
            noAuth |= m == 0;
            userPass |= m == 2;
        }
        if (username != null) {
            return userPass ? 2 : 0xFF;
        }
        return noAuth ? 0 : userPass ? 2 : 0xFF;
    }

    /** RFC 1929 sub-negotiation: VER ULEN UNAME PLEN PASSWD, answered with VER STATUS. */
    private boolean checkCredentials(DataInputStream in, OutputStream out) throws IOException {
        in.readUnsignedByte();
        byte[] user = new byte[in.readUnsignedByte()];
        in.readFully(user);
        byte[] pass = new byte[in.readUnsignedByte()];
        in.readFully(pass);
        boolean ok = username == null
                || (username.equals(new String(user, StandardCharsets.UTF_8))
                && String.valueOf(password).equals(new String(pass, StandardCharsets.UTF_8)));
        out.write(new byte[]{1, (byte) (ok ? 0 : 1)});
        out.flush();
        return ok;
    }

    /** VER REP RSV ATYP(IPv4) BND.ADDR BND.PORT: always 10 bytes. */
    private static void reply(OutputStream out, int code, Socket target) throws IOException {
        byte[] addr = {0, 0, 0, 0};
        int port = 0;
        if (target != null) {
            byte[] local = target.getLocalAddress().getAddress();
            if (local.length == 4) {
                addr = local;
            }
            port = target.getLocalPort();
        }
        out.write(new byte[]{5, (byte) code, 0, 1, addr[0], addr[1], addr[2], addr[3],
                (byte) (port >> 8), (byte) port});
        out.flush();
    }

    /** Copies from one socket to the other until end of stream, then half-closes the other. */
    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static Thread startThread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
