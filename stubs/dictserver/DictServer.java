package dictserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the servers that BabelDict talks to, which can't be reached here:
 * the langtolang-style dictionary (imode.langtolang.com), the dicts.info-style one
 * (www.dicts.info/2/) and the version and report service (dictservice.example/java/).
 * It is an HTTP proxy on this machine: the app reaches it through the JVM's proxy
 * setting, so each request line holds the absolute URI, which it reads itself.
 * Pages are built from the request and the word list stubs/words.txt, and sent in two
 * packets; every request, with its User-Agent and its body, is appended to the log file.
 */
public final class DictServer implements Runnable {

    private final ServerSocket socket;
    private final List<String[]> words = new ArrayList<>();
    private final String newest;
    private final String[] ad;
    private final File log;
    private final Thread thread;

    /**
     * @param port the port, 0 for any free one
     * @param wordList the word list
     * @param newest the newest version that the version service names
     * @param ad null for no ad, else percentage, body format, URL and weight
     * @param log the file that every request is appended to
     */
    public DictServer(int port, File wordList, String newest, String[] ad, File log) throws IOException {
        for (String line : Files.readAllLines(wordList.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                words.add(line.split("\\|"));
            }
        }
        this.newest = newest;
        this.ad = ad;
        this.log = log;
        socket = new ServerSocket(port);
        thread = new Thread(this, "DictServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Closes the socket and waits for the thread, whose pending accept could still take a connection. */
    public void close() throws IOException, InterruptedException {
        socket.close();
        thread.join();
    }

    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String requestLine = readLine(in);
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        for (int read = 0; read < body.length; ) {
            read += in.read(body, read, body.length - read);
        }
        String text = new String(body, StandardCharsets.UTF_8);
        synchronized (this) {
            Files.write(log.toPath(), (requestLine + " | User-Agent: " + headers.get("user-agent") + "\n" + (body.length > 0 ? text + "\n" : "")).getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }

        URI uri = URI.create(requestLine.split(" ")[1]);
        String host = uri.getHost(), path = uri.getPath(), page = null;
        if ("imode.langtolang.com".equals(host)) {
            page = translatorPage(query(uri));
        } else if ("www.dicts.info".equals(host) && path.startsWith("/2/") && path.endsWith(".php")) {
            page = dictsInfoPage(path.substring(3, path.length() - 4).split("-"), query(uri).get("word"));
        } else if ("dictservice.example".equals(host) && path.equals("/java/check.jsp")) {
            page = versionAnswer(uri.getRawQuery(), client.getInetAddress().getHostAddress());
        } else if ("dictservice.example".equals(host) && path.equals("/java/qf.jsp")) {
            page = "OK";
        }
        byte[] bytes = (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(((page == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        // the page comes in two packets, a moment apart, as a network may deliver it
        out.write(bytes, 0, bytes.length / 2);
        out.flush();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        out.write(bytes, bytes.length / 2, bytes.length - bytes.length / 2);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : uri.getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", "UTF-8"));
        }
        return params;
    }

    /** The entries of the dictionary for the word from one language to the other. */
    private List<String[]> lookup(String dictionary, String from, String to, String word) {
        List<String[]> found = new ArrayList<>();
        for (String[] entry : words) {
            if (entry[0].equals(dictionary) && entry[1].equals(from) && entry[2].equals(to) && entry[3].equalsIgnoreCase(word)) {
                found.add(entry);
            }
        }
        return found;
    }

    /** A langtolang page: a "part of speech:meanings" line for each entry. */
    private String translatorPage(Map<String, String> params) {
        StringBuilder page = new StringBuilder("<html><head><title>langtolang</title></head><body>\n<a href=\"/\">New Search</a><hr>\n");
        for (String[] entry : lookup("langtolang", params.get("selectFrom"), params.get("selectTo"), params.get("txtLang"))) {
            page.append(entry[4]).append(':').append(entry[5]).append("<br>\n");
        }
        return page.append("<div align=\"left\">langtolang</div></body></html>").toString();
    }

    /** A dicts.info page for the language pair: a table with a column for each language. */
    private String dictsInfoPage(String[] pair, String word) {
        StringBuilder page = new StringBuilder("<html><body>\n");
        for (int i = 0; i < 2; i++) {
            String from = pair[i], to = pair[1 - i];
            List<String> meanings = new ArrayList<>();
            for (String[] entry : lookup("dictsinfo", from, to, word)) {
                meanings.add(entry[5].replace(",", "; "));
            }
            if (!meanings.isEmpty()) {
                String[] cells = new String[2];
                cells[i] = word;
                cells[1 - i] = String.join("; ", meanings);
                return page.append("<h2>Universal dictionary - ").append(pair[0]).append(' ').append(pair[1]).append("</h2>\n<table><tr><th><strong>")
                        .append(capitalize(pair[0])).append("</strong></th><th><strong>").append(capitalize(pair[1])).append("</strong></th></tr>\n<tr><td align=\"left\">")
                        .append(cells[0]).append("</td><td align=\"left\">").append(cells[1]).append("</td></tr></table></body></html>").toString();
            }
        }
        return page.append("<p>No translation of ").append(word).append(" found.</p></body></html>").toString();
    }

    private static String capitalize(String language) {
        return Character.toUpperCase(language.charAt(0)) + language.substring(1);
    }

    /**
     * The version service's answer: '2', one digit giving the length of the size field,
     * the size, then the lines as lower-case hex of UTF-8: the newest version, the download
     * page, the date, the request's number, the caller's address, then the ad settings.
     */
    private String versionAnswer(String number, String callerAddress) {
        StringBuilder lines = new StringBuilder(newest).append("\nhttp://www.wordlookup.example/\n")
                .append(new SimpleDateFormat("yyyy-MM-dd").format(new Date())).append('\n').append(number).append('\n').append(callerAddress);
        if (ad != null) {
            lines.append('\n').append(String.join("\n", ad));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : lines.toString().getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        String size = Integer.toString(hex.length());
        return "2" + size.length() + size + hex;
    }

    /**
     * Starts the stand-in on the port of the first argument, then MicroEmulator's window
     * with the other arguments. The system property newest names the newest version
     * (default: the MIDlet-Version of the JAD file given to the emulator); ad, an ad URL
     * that the app opens on exit, with the chance of ad.percent (default 100).
     */
    public static void main(String[] args) throws Exception {
        String jad = args[args.length - 1]; // the emulator's arguments end with --propertiesjad and the JAD file
        Properties attributes = new Properties();
        try (FileInputStream in = new FileInputStream(jad)) {
            attributes.load(in);
        }
        String adUrl = System.getProperty("ad");
        String[] ad = adUrl == null ? null : new String[] { System.getProperty("ad.percent", "100"), "text", adUrl, "1" };
        File log = new File("target/dictserver.log");
        DictServer server = new DictServer(Integer.parseInt(args[0]), new File("stubs/words.txt"),
                System.getProperty("newest", attributes.getProperty("MIDlet-Version")), ad, log);
        System.out.println("DictServer on port " + server.getPort() + ", requests and reports in " + log);
        String[] emulatorArgs = new String[args.length - 1];
        System.arraycopy(args, 1, emulatorArgs, 0, emulatorArgs.length);
        org.microemu.app.Main.main(emulatorArgs);
    }
}
