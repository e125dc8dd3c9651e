/*
 * Stand-in for the app maker's version server, which can't be had here. It answers the update
 * check that WebService posts: it reads the posted package name, looks up that package's
 * published version in a plain data file of package=version lines, and answers
 * {"version":"<version>"}, or {} for a package that the file doesn't hold.
 *
 * Start: java -cp target/classes versionserver.VersionServer [versions file] [port]
 * (defaults stubs/versions.txt and 8765, the port of the app's update_url setting).
 */
package versionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class VersionServer {

    public static HttpServer start(int port, final File versions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/version", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String packageName = null;
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String field : body.split("&")) {
                    String[] pair = field.split("=", 2);
                    if (pair.length == 2 && pair[0].equals("package")) {
                        packageName = URLDecoder.decode(pair[1], "UTF-8");
                    }
                }
                Properties published = new Properties();
                InputStream in = new FileInputStream(versions);
                published.load(in);
                in.close();
                String version = packageName == null ? null : published.getProperty(packageName);
                byte[] answer = (version == null ? "{}" : "{\"version\":\"" + version.trim() + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        File versions = new File(args.length > 0 ? args[0] : "stubs/versions.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        start(port, versions);
        System.out.println("Version server on localhost:" + port + ", versions from " + versions);
    }
}
