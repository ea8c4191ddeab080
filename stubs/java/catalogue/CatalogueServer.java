package catalogue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's catalogue server, which can't be had here: a static file server on
 * 127.0.0.1:80 that answers GETs with the files of a folder (stubs/data), or 404. The host name
 * in the app's URLs reaches it through stubs/hosts (surefire's -Djdk.net.hosts.file).
 */
public class CatalogueServer {

    public static final File DATA = new File("stubs/data");

    public static HttpServer start(File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile()
                    && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
