/** Stand-in for the outside IP-location service (ip-api style GET /json): a small loopback-only server answering from a prefix table. */
package com.vpn.api.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LocationServer {
    public static HttpServer start(int port, File table) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (!line.startsWith("#") && f.length >= 3)
                rows.add(f);
        }
        // Binds to loopback only, unlike the public service.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json", ex -> {
            if (!"/json".equals(ex.getRequestURI().getPath()) || !"GET".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders("/json".equals(ex.getRequestURI().getPath()) ? 405 : 404, -1);
                ex.close();
                return;
            }
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            // Unlike ip-api, a fail answer here has no message field.
            String json = "{\"status\":\"fail\",\"query\":" + quote(ip) + "}";
            for (String[] r : rows) {
                if (ip.startsWith(r[0])) {
                    // A success answer carries only these four keys, while ip-api also sends
                    // others such as region, lat, lon, timezone and isp.
                    json = "{\"status\":\"success\",\"country\":" + quote(r[1]) + ",\"city\":" + quote(r[2])
                            + ",\"query\":" + quote(ip) + "}";
                    break;
                }
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File(args.length > 1 ? args[1] : "stubs/location-table.txt"));
    }
}
