// Stand-in backend for the app's servers (catalogue, users, deliveries, DRM, configuration, billing, licence
// servers): a small local replacement serving stubs/backend/data.json, not the real services.
package com.quadania.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts one HTTP (80) and one HTTPS (443) server on the loopback address; both hand every request to
 * {@link Routes}, which answers by host and path. The HTTPS certificate is made with keytool for every host of
 * stubs/backend/hosts and the JVM is told to trust it through javax.net.ssl.trustStore.
 * Properties: backend.home (project folder, default user.dir), backend.dir (key store folder, default
 * java.io.tmpdir/playvod-backend), backend.country (country that geo-IP answers), backend.vpn (true: VPN seen).
 */
public final class BackendServer {
    public static final String PASSWORD = "changeit";
    private static Routes routes;

    private BackendServer() {
    }

    public static synchronized void start() {
        if (routes != null) {
            return;
        }
        try {
            File home = new File(System.getProperty("backend.home", System.getProperty("user.dir")));
            File stubs = new File(home, "stubs/backend");
            // the hosts file that the JVM resolves with (-Djdk.net.hosts.file) names the address to listen on
            String hostsFile = System.getProperty("jdk.net.hosts.file");
            List<String> hosts = hosts(hostsFile != null ? new File(hostsFile) : new File(stubs, "hosts"));
            routes = new Routes(new File(stubs, "data.json"));
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(hosts), PASSWORD.toCharArray());
            ssl.init(kmf.getKeyManagers(), null, null);
            InetAddress loopback = hostsFile != null ? InetAddress.getByName(hosts.get(hosts.size() - 1)) : InetAddress.getLoopbackAddress();
            HttpServer http = bind(HttpServer.create(), new InetSocketAddress(loopback, 80));
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            bind(https, new InetSocketAddress(loopback, 443));
        } catch (Exception e) {
            routes = null;
            throw new IllegalStateException("backend: cannot start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: listening on ports 80 and 443; trust store " + System.getProperty("javax.net.ssl.trustStore"));
        Thread.currentThread().join();
    }

    /** A port already taken is left to the backend that holds it (another test JVM). */
    private static <S extends HttpServer> S bind(S server, InetSocketAddress address) throws IOException {
        try {
            server.bind(address, 0);
        } catch (java.net.BindException e) {
            System.err.println("backend: port " + address.getPort() + " already in use, leaving it to its server");
            return server;
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", BackendServer::handle);
        server.start();
        return server;
    }

    private static List<String> hosts(File file) throws IOException {
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath())) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                hosts.add(parts[i]);
            }
        }
        return hosts;
    }

    /** Makes (or reuses, when made for the same hosts) the key pair and the trust store with keytool. */
    private static KeyStore keyStore(List<String> hosts) throws Exception {
        File dir = new File(System.getProperty("backend.dir", new File(System.getProperty("java.io.tmpdir"), "playvod-backend").getPath()));
        File keys = new File(dir, "keystore.p12");
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", new File(dir, "truststore.p12").getPath()));
        File made = new File(dir, "hosts.txt");
        String san = "SAN=dns:" + String.join(",dns:", hosts);
        dir.mkdirs();
        // The key pair and trust store are made again when any of the three files is missing or
        // the saved SAN text differs from the current host list, so a changed hosts file gives a
        // new self-signed certificate.
        if (!keys.exists() || !trust.exists() || !made.exists() || !san.equals(Files.readString(made.toPath()))) {
            keys.delete();
            trust.delete();
            File cert = new File(dir, "backend.pem");
            keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + hosts.get(0), "-ext", san, "-keystore", keys.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "backend", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(), "-keystore", trust.getPath(),
                    "-storetype", "PKCS12", "-storepass", PASSWORD);
            Files.writeString(made.toPath(), san);
        }
        // A trust store the caller named is kept as given; only without one is the JVM pointed at
        // the store made here.
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trust.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            Map<String, String> query = new LinkedHashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Routes.Reply reply;
            synchronized (routes) {
                reply = routes.route(host, ex.getRequestURI().getPath(), query, body);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }
}
