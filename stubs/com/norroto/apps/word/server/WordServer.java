// Stand-in for the game's server, on one loopback port that the game's JVM takes as its HTTP and
// HTTPS proxy: a plain request arrives as "GET http://host/path?query", an HTTPS one as
// "CONNECT word.example:443", after which TLS is spoken with a self-signed key for word.example
// that the game's JVM trusts. WordService answers; each answered request prints one line, which
// starts with the scheme and host it came to.
// Typed commands hold one-shot deliveries for a player's next sync:
//   gift <name> <count> <message>      discount <name> <key> <message>
package com.norroto.apps.word.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class WordServer {
    public static final String PASSWORD = "wordword";
    /** Answers come this late, as a real server's would, or as late as a slow network makes them. */
    public static volatile long delayMillis = 40;

    public final WordService service = new WordService();
    private final ServerSocket socket;
    private final SSLContext tls;

    /** Listens on a loopback port (0 for any free one), with the TLS key in keyDir. */
    public WordServer(int port, File keyDir) throws Exception {
        makeKeys(keyDir);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(keyDir, "server.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::accept, "server");
        accepting.setDaemon(true);
        accepting.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /**
     * Makes, with the JDK's keytool, the server's key for word.example (server.p12) and the store
     * the game trusts it from (trust.p12), unless they are there.
     */
    public static void makeKeys(File dir) throws Exception {
        File key = new File(dir, "server.p12"), cert = new File(dir, "server.cer"), trust = new File(dir, "trust.p12");
        if (key.exists() && trust.exists()) return;
        dir.mkdirs();
        key.delete();
        trust.delete();
        keytool("-genkeypair", "-alias", "word", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=word.example", "-ext", "SAN=dns:word.example,dns:tracker.example", "-keystore", key.getPath());
        keytool("-exportcert", "-alias", "word", "-keystore", key.getPath(), "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "word", "-file", cert.getPath(), "-keystore", trust.getPath());
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 5];
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        command[args.length + 1] = "-storetype";
        command[args.length + 2] = "PKCS12";
        command[args.length + 3] = "-storepass";
        command[args.length + 4] = PASSWORD;
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + String.join(" ", args));
    }

    private void accept() {
        while (true) {
            try {
                final Socket client = socket.accept();
                new Thread(() -> serve(client), "request").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket closing = client) {
            InputStream in = client.getInputStream();
            String[] request = readLine(in).split(" ");
            readHeaders(in);
            if (request[0].equals("CONNECT")) {
                OutputStream out = client.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = request[1].split(":")[0];
                try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, host, 443, true)) {
                    secure.setUseClientMode(false);
                    InputStream secureIn = secure.getInputStream();
                    String[] inner = readLine(secureIn).split(" ");
                    readHeaders(secureIn);
                    respond(secure.getOutputStream(), "https://" + host + inner[1]);
                }
            } else {
                respond(client.getOutputStream(), request[1]);
            }
        } catch (Exception e) {
            System.out.println("server: " + e);
        }
    }

    private void respond(OutputStream out, String url) throws Exception {
        String rest = url.substring(url.indexOf("//") + 2);
        String target = rest.indexOf('/') < 0 ? "/" : rest.substring(rest.indexOf('/'));
        String path = target.split("\\?")[0];
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] body;
        String type = "text/plain; charset=utf-8";
        String shown;
        if (path.equals("/ad/images/" + WordService.AD_NAME)) {
            try (InputStream image = WordServer.class.getResourceAsStream(WordService.AD_NAME)) {
                body = image.readAllBytes();
            }
            type = "image/png";
            shown = body.length + " bytes of image";
        } else {
            shown = service.answer(path, params);
            body = shown.getBytes(StandardCharsets.UTF_8);
        }
        Thread.sleep(delayMillis);
        String op = params.containsKey("p1") ? String.valueOf(WordService.id(params, "p1")) : path;
        System.out.println(url.substring(0, url.length() - target.length()) + " " + op + " " + params.keySet() + " -> " + (shown.length() > 160 ? shown.substring(0, 160) + "..." : shown));
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') if (b != '\r') line.write(b);
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void readHeaders(InputStream in) throws IOException {
        while (!readLine(in).isEmpty()) {
        }
    }

    private static void held(boolean done, String name) {
        System.out.println(done ? "held for " + name + "'s next sync" : "no player " + name);
    }

    /** Arguments: the port (8089 unless given) and the folder of the TLS key (the working one). */
    public static void main(String[] args) throws Exception {
        WordServer server = new WordServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                new File(args.length > 1 ? args[1] : "."));
        System.out.println("server on 127.0.0.1:" + server.port());
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            String[] word = line.trim().split(" ", 4);
            if (word.length == 4 && word[0].equals("gift") && word[2].matches("[0-9]+")) {
                held(server.service.giveGift(word[1], Integer.parseInt(word[2]), word[3]), word[1]);
            } else if (word.length == 4 && word[0].equals("discount")) {
                held(server.service.giveDiscount(word[1], word[2], word[3]), word[1]);
            } else {
                System.out.println("gift <name> <count> <message> | discount <name> <key> <message>");
            }
        }
        Thread.currentThread().join();
    }
}
