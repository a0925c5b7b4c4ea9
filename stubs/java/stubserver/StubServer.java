// Stand-in for the bus API server and the host's tab API server: one HTTP server on a free
// loopback port that serves both (BusApiStub, TabApiStub), for the start harness and the tests.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1 at a free port; its address is {@link #baseUrl(HttpServer)}. */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BusApiStub.register(server);
        TabApiStub.register(server);
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
