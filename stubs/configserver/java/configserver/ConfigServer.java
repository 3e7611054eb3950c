/*
 * Stand-in for the SDK's remote config server, which can't be had here. It listens for HTTPS on
 * 127.0.0.1:443 and answers /ym-is/select-ad.json<projectId> and /ym-is/init-config.json<projectId>
 * with <data>/<projectId>/select-ad.json and init-config.json of the folder it is started with,
 * and 404 for anything else. The hosts file beside it points config.sdk.example at this machine,
 * and config-server.p12 holds its self-signed certificate; both reach the test JVM through
 * surefire's argLine, which also names the keystore as the trust store.
 */
package configserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ConfigServer implements AutoCloseable {
    private static final Pattern PATH = Pattern.compile("/ym-is/(select-ad|init-config)\\.json([\\w-]+)");
    private final HttpsServer server;

    public ConfigServer(File dataDir) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            Matcher path = PATH.matcher(exchange.getRequestURI().getPath());
            File file = path.matches() ? new File(new File(dataDir, path.group(2)), path.group(1) + ".json") : null;
            byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
