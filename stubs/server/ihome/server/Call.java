/*
 * Part of the replacement for the app's server (see IhomeServer): one request as the handlers
 * read it.
 */
package ihome.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The query and form fields (URL-encoded, or the text parts of a multipart body), the file parts,
 * and the JSON "payload" field that TJProtocol sends (json.Request: seniorId, domainId, userId,
 * startTime, endTime and ids at the top, setParameter values under "parameters").
 */
final class Call {
    /** A file part of a multipart body. */
    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    final Map<String, String> fields = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    JsonObject payload = new JsonObject();
    /** The session's user, for commands registered with IhomeServer.signed. */
    JsonObject user;
    /** For prefix routes: the path after the prefix. */
    String rest;

    static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            call.parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else {
            call.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        String payload = call.fields.get("payload");
        if (payload != null && !payload.isEmpty()) {
            call.payload = new JsonParser().parse(payload).getAsJsonObject();
        }
        return call;
    }

    /** A form field, or "" when absent. */
    String field(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    /** A request value: a payload parameter, else a top-level payload value, else a form field. */
    JsonElement value(String name) {
        JsonObject parameters = payload.getAsJsonObject("parameters");
        if (parameters != null && parameters.has(name) && !parameters.get(name).isJsonNull()) {
            return parameters.get(name);
        }
        if (payload.has(name) && !payload.get(name).isJsonNull()) {
            return payload.get(name);
        }
        return fields.containsKey(name) ? new JsonPrimitive(fields.get(name)) : null;
    }

    /** value(name) as text, or "" when absent. */
    String str(String name) {
        JsonElement value = value(name);
        return value == null ? "" : value.getAsString();
    }

    /** value(name) as a number, or 0 when absent or empty. */
    int num(String name) {
        String value = str(name);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            int headersEnd = indexOf(body, blank, start);
            int end = indexOf(body, next, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + blank.length, end);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, new Part(fileName, data));
            } else if (name != null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = end + 2;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
