// Stand-in for the plug-in's server, an ad service that can't be had here: an HTTP server on
// loopback that serves the config JSON it is given at /config and prints each report posted to
// /report. Its port is a setting: the system property "adserver.port", 0 (any free port) if unset.
package adservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public final HttpServer server;

    public AdServer(String configJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.getInteger("adserver.port", 0)), 0);
        server.createContext("/config", exchange -> {
            byte[] body = configJson.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/report", exchange -> {
            String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("ad server got report: " + report);
            reports.add(report);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
