/*
 * Stand-in for the news sites, which this machine cannot reach: a small HTTP server that serves
 * the feed and story files under stubs/sites/<host>/<path> for the host named in each request.
 * A path that ends in "/" serves the "index" file of that folder; anything else missing is a 404.
 * Run it with `java stubs/NewsSites.java stubs/sites [port]` (port 80, the feeds' port, by
 * default); stubs/hosts maps the served host names to 127.0.0.1 for the app's JVM.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class NewsSites {
    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(host + (path.endsWith("/") ? path + "index" : path)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : ("Not found: " + host + path).getBytes("UTF-8");
            String name = file.getFileName().toString();
            boolean xml = found && (name.endsWith(".xml") || name.equals("index"));
            exchange.getResponseHeaders().set("Content-Type", xml ? "text/xml; charset=utf-8" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("News sites stand-in serving " + root + " on port " + port);
    }
}
