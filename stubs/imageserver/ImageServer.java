/*
 * Stands in for the image server that the app calls through network/ApiService (its hosts are the
 * placeholders api.example, service.example ...): an HTTPS server on a loopback address, port 443.
 *   GET  endpoint/anime           the host name of the render server, as plain text
 *   POST img2img                  multipart "img" (the photo) + "data" (the request JSON), with the
 *                                 headers Authorization (Bearer JWT, now within iat..exp) and
 *                                 X-Firebase-AppCheck; answers {"request-id", "target-server"}
 *   GET  result/{id}/{server}     same headers; {"progress", "image": null} for the first polls,
 *                                 then the rendered image (image/jpeg)
 * A request without valid credentials gets 403 (the app's forbidden branch), a body that holds no
 * decodable photo 400, an unknown request or server 404. The render is a plain image transform of
 * the uploaded photo (colours posterized and warmed, blended by denoising_strength) in place of the
 * AI model.
 * The app reaches it by settings, not by its URLs: the JVM's -Djdk.net.hosts.file, which start()
 * writes with the placeholder hosts on the server's address, and -Djavax.net.ssl.trustStore, which
 * start() fills with the server's self-signed certificate (made with the JDK's keytool).
 */
package imageserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ImageServer {
    /** The app's placeholder hosts of the image server; endpoint/anime answers RENDER_HOST. */
    static final String RENDER_HOST = "inference.example";
    static final String[] HOSTS = {"api.example", "service.example", "app-host.example",
            "app-studio.example", "app.example", RENDER_HOST};
    static final String PASSWORD = "changeit";
    /** Polls answered with progress before the image. */
    static final int PROGRESS_POLLS = 3;
    static final int SERVERS = 3;
    /** Test-side settings: how long img2img and result hold their answer, and an error code they give instead (0: none). */
    public static volatile long holdMillis;
    public static volatile int errorCode;

    private static final class Job {
        final int server;
        final byte[] image;
        final AtomicInteger polls = new AtomicInteger();

        Job(int server, byte[] image) {
            this.server = server;
            this.image = image;
        }
    }

    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();

    /**
     * Starts the server once per JVM (the address is kept in the system property
     * imageserver.address) and returns its loopback address.
     */
    public static synchronized String start() throws Exception {
        String running = System.getProperty("imageserver.address");
        if (running != null) return running;
        File dir = new File(System.getProperty("imageserver.dir", "target/imageserver"));
        String trustStore = System.getProperty("javax.net.ssl.trustStore", new File(dir, "truststore.p12").getPath());
        String hostsFile = System.getProperty("jdk.net.hosts.file", new File(dir, "hosts").getPath());
        dir.mkdirs();
        File keyStore = new File(dir, "imageserver.p12");
        if (!keyStore.exists() || !new File(trustStore).exists()) {
            keyStore.delete();
            makeKeys(keyStore, new File(trustStore));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        // Under Robolectric, Conscrypt is the first security provider, and the JDK's own TLS then fails
        // to set up its EC groups: the server takes Conscrypt's TLS there, the JDK's elsewhere.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Another run on this machine may hold 127.0.0.1:443: take the next loopback address.
        HttpsServer server = null;
        String address = null;
        for (int i = 1; server == null && i < 255; i++) {
            address = "127.0.0." + i;
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(
                        new byte[]{127, 0, 0, (byte) i}), 443), 0);
            } catch (BindException busy) {
                server = null;
            }
        }
        if (server == null) throw new BindException("no free loopback address on port 443");
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ImageServer handler = new ImageServer();
        server.createContext("/", handler::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "image-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        StringBuilder hosts = new StringBuilder(address);
        for (String host : HOSTS) hosts.append(' ').append(host);
        new File(hostsFile).getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(new File(hostsFile).toPath(), hosts + "\n127.0.0.1 localhost\n");
        System.setProperty("imageserver.address", address);
        return address;
    }

    /** Runs the server until the process is stopped; the client JVM takes the same two settings. */
    public static void main(String[] args) throws Exception {
        String address = start();
        System.out.println("image server on https://" + address + ":443 for " + String.join(", ", HOSTS)
                + "\n  -Djdk.net.hosts.file=" + new File(System.getProperty("jdk.net.hosts.file", "target/imageserver/hosts")).getAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + new File(System.getProperty("javax.net.ssl.trustStore", "target/imageserver/truststore.p12")).getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        Thread.currentThread().join();
    }

    /** A self-signed certificate for the hosts, by the JDK's keytool, and a trust store holding it. */
    private static void makeKeys(File keyStore, File trustStore) throws Exception {
        StringBuilder san = new StringBuilder("SAN=");
        for (String host : HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(host);
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "imageserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("imageserver", keys.getCertificate("imageserver"));
        trustStore.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && path.length == 2 && path[0].equals("endpoint") && path[1].equals("anime")) {
                send(exchange, 200, "text/plain; charset=utf-8", RENDER_HOST.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.length == 1 && path[0].equals("img2img")) {
                if (authorized(exchange) && answering(exchange)) upload(exchange);
            } else if (method.equals("GET") && path.length == 3 && path[0].equals("result")) {
                if (authorized(exchange) && answering(exchange)) result(exchange, path[1], path[2]);
            } else {
                error(exchange, 404, "no such route");
            }
        } catch (RuntimeException e) {
            error(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Both headers present and the bearer JWT's iat..exp around now; else 403. */
    private boolean authorized(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String appCheck = exchange.getRequestHeaders().getFirst("X-Firebase-AppCheck");
        String reason = null;
        if (appCheck == null || appCheck.isBlank()) reason = "missing App Check token";
        else if (auth == null || !auth.startsWith("Bearer ")) reason = "missing bearer token";
        else {
            String[] jwt = auth.substring(7).split("\\.", -1);
            try {
                JsonObject claims = JsonParser.parseString(new String(
                        Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                long now = System.currentTimeMillis() / 1000;
                if (jwt.length != 3 || now < claims.get("iat").getAsLong() || now > claims.get("exp").getAsLong()) {
                    reason = "token expired or not yet valid";
                }
            } catch (RuntimeException e) {
                reason = "malformed token";
            }
        }
        if (reason != null) error(exchange, 403, reason);
        return reason == null;
    }

    /** Holds the answer holdMillis, then answers errorCode when one is set. */
    private static boolean answering(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(holdMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (errorCode != 0) error(exchange, errorCode, "server unavailable");
        return errorCode == 0;
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            error(exchange, 400, "multipart body expected");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, byte[]> parts = parts(body, type.substring(b + 9).replace("\"", ""));
        BufferedImage photo = null;
        try {
            if (parts.containsKey("img")) photo = ImageIO.read(new ByteArrayInputStream(parts.get("img")));
        } catch (IOException broken) {
            photo = null;
        }
        if (photo == null) {
            error(exchange, 400, "no decodable image in part img");
            return;
        }
        float strength = 0.5f;
        if (parts.containsKey("data")) {
            JsonObject data = JsonParser.parseString(new String(parts.get("data"), StandardCharsets.UTF_8)).getAsJsonObject();
            if (data.has("denoising_strength")) strength = data.get("denoising_strength").getAsFloat();
        }
        String id = UUID.randomUUID().toString();
        int server = 1 + uploads.getAndIncrement() % SERVERS;
        jobs.put(id, new Job(server, render(photo, strength)));
        JsonObject answer = new JsonObject();
        answer.addProperty("request-id", id);
        answer.addProperty("target-server", server);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void result(HttpExchange exchange, String id, String server) throws IOException {
        Job job = jobs.get(id);
        if (job == null || !String.valueOf(job.server).equals(server)) {
            error(exchange, 404, "no request " + id + " on server " + server);
            return;
        }
        int poll = job.polls.incrementAndGet();
        if (poll <= PROGRESS_POLLS) {
            JsonObject progress = new JsonObject();
            progress.addProperty("progress", 100 * poll / (PROGRESS_POLLS + 1));
            progress.add("image", null);
            send(exchange, 200, "application/json", progress.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", job.image);
        }
    }

    /** The multipart/form-data parts by name. */
    static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] framed = new byte[body.length + 2];
        framed[0] = '\r';
        framed[1] = '\n';
        System.arraycopy(body, 0, framed, 2, body.length);
        int start = indexOf(framed, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(framed, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(framed, delimiter, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) break;
            String headers = new String(framed, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String key = headers.substring(name + 6, headers.indexOf('"', name + 6));
                parts.put(key, Arrays.copyOfRange(framed, headersEnd + 4, next));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Posterizes each channel to four levels, warms it, and blends that with the photo by strength. */
    static byte[] render(BufferedImage photo, float strength) throws IOException {
        float s = Math.max(0f, Math.min(1f, strength));
        BufferedImage out = new BufferedImage(photo.getWidth(), photo.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int rgb = photo.getRGB(x, y);
                int[] c = {rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255};
                int[] warm = {30, 0, -30};
                int v = 0;
                for (int k = 0; k < 3; k++) {
                    int styled = Math.max(0, Math.min(255, c[k] / 64 * 85 + warm[k]));
                    v = v << 8 | Math.round(c[k] + (styled - c[k]) * s);
                }
                out.setRGB(x, y, v);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        send(exchange, code, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
    }
}
