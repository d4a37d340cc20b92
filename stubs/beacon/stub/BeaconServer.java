/*
 * Stand-in for the beacon's three outside servers, on 127.0.0.1: the beacon server (/startup,
 * /update and /log answer 200 and are kept and printed), the IP echo service (/ip answers the
 * caller's address) and the latency image host (/img/image-l.gif answers a 1x1 GIF after a short
 * delay, as a remote host would). Point Tracker's address settings at it with pointTrackerHere().
 * Run alone: java -cp target/classes beacon.stub.BeaconServer [port]
 */
package beacon.stub;

import com.beacon.core.Tracker;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BeaconServer {

    private static final byte[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
    private static final List<String> BEACON_PATHS = Arrays.asList("/startup", "/update", "/log");

    /** One request that reached the stand-in. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BeaconServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the beacon server, IP echo and latency image settings at this stand-in. */
    public void pointTrackerHere() {
        Tracker.beaconUrl = url();
        Tracker.ipEchoUrl = url() + "/ip";
        Tracker.latencyImageUrl = url() + "/img/image-l.gif";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(path, parse(exchange.getRequestURI().getRawQuery()));
        requests.add(request);
        System.out.println("beacon stand-in: " + request);
        int status = 200;
        byte[] body = new byte[0];
        if (path.equals("/ip")) {
            body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/img/image-l.gif")) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            body = GIF;
        } else if (!BEACON_PATHS.contains(path)) {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        BeaconServer server = new BeaconServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("beacon stand-in on " + server.url());
    }
}
