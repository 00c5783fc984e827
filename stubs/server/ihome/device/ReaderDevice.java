/*
 * Stand-in for a reader device (the hardware can't be had here) during its Wi-Fi setup: like the
 * device on its own hotspot, it listens on port 30000 of the Wi-Fi's gateway (here this machine's
 * loopback) for the line that the app sends, t*<home ssid>*<password>#, answers "ok", and then,
 * as the device does once it has joined that network, reports itself online to the server.
 */
package ihome.device;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One reader, from its setup port to its report to the hardware server (POST device/reader/online
 * with readerId). A line of another form is answered "error" and changes nothing.
 */
public final class ReaderDevice implements Closeable {
    /** The port of the device's setup service. */
    public static final int PORT = 30000;
    private static final Pattern SETUP = Pattern.compile("t\\*(.+)\\*(.+)#");

    private final String readerNo;
    private final String serverUrl;
    private final ServerSocket socket;
    private final List<String> lines = new CopyOnWriteArrayList<>();

    /** Starts listening for the setup of reader readerNo, whose server is at serverUrl. */
    public ReaderDevice(String readerNo, String serverUrl) throws IOException {
        this.readerNo = readerNo;
        this.serverUrl = serverUrl;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread thread = new Thread(this::serve, "reader " + readerNo);
        thread.setDaemon(true);
        thread.start();
    }

    /** The lines the app has sent, in order. */
    public List<String> lines() {
        return lines;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                if (line == null) {
                    continue;
                }
                lines.add(line);
                Matcher setup = SETUP.matcher(line.trim());
                PrintWriter out = new PrintWriter(client.getOutputStream());
                out.println(setup.matches() ? "ok" : "error");
                out.flush();
                if (setup.matches()) {
                    reportOnline();
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void reportOnline() throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(serverUrl + "device/reader/online").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("readerId=" + URLEncoder.encode(readerNo, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            throw new IOException("server answered " + http.getResponseCode());
        }
        http.disconnect();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
