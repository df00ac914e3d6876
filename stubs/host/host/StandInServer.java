// Stand-in for the servers the program talks to (the mid server, the 37 server, the crash collector and a file
// host): one in-process HTTPS server on this machine, which the hosts file given to the JVM points the fixed names at.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final StringBuilder crashes = new StringBuilder();

    /** Starts the server once per JVM; later calls (from other sandboxes too) find it running. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.server") != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        SqServer.register(server);
        MidServer.register(server);
        // The crash collector keeps each report; a GET answers all it has.
        server.createContext("/crash", exchange -> {
            String body = read(exchange);
            synchronized (crashes) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    crashes.append(body).append('\n');
                }
                answer(exchange, 200, crashes.toString().getBytes("UTF-8"));
            }
        });
        // /files/N serves N bytes; any other name is not found.
        server.createContext("/files/", exchange -> {
            read(exchange);
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            if (!name.matches("\\d{1,7}")) {
                answer(exchange, 404, new byte[0]);
                return;
            }
            byte[] data = new byte[Integer.parseInt(name)];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) i;
            }
            answer(exchange, 200, data);
        });
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "standin-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty("standin.server", "started");
    }

    public static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    public static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
