/*
 * A replacement for the app's server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers what TJProtocol, HwProtocol, the avatar upload and the WeChat sign-in make, computing
 * every reply from the state in memory (State, loaded from a JSON data file).
 */
package ihome.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes requests to the handlers that the area classes register. Paths icare/ihome, icare/xworker
 * and icare/z4 are told apart by the "cmd" field; a command registered with signed() needs the
 * user_name and ticket of a session. A handler returns a JsonObject (HTTP 200), bytes (HTTP 200,
 * a picture) or null (HTTP 404). Requests are handled one at a time.
 */
public final class IhomeServer {
    static final String IHOME = "icare/ihome";
    static final String XWORKER = "icare/xworker";
    static final String Z4 = "icare/z4";

    interface Handler {
        Object handle(Call call);
    }

    private static final class Command {
        final Handler handler;
        final boolean signed;

        Command(Handler handler, boolean signed) {
            this.handler = handler;
            this.signed = signed;
        }
    }

    private final State state;
    private final HttpServer http;
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    private IhomeServer(State state, int port) throws IOException {
        this.state = state;
        new AccountCommands(this);
        new CareCommands(this);
        new HealthCommands(this);
        new MessageCommands(this);
        new BillCommands(this);
        new DeviceCommands(this);
        new FeedbackCommands(this);
        new HardwareEndpoints(this);
        new WeChatEndpoints(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one) with the state in the data file. */
    public static IhomeServer start(int port, File data) throws IOException {
        return new IhomeServer(State.load(data), port);
    }

    /** Usage: IhomeServer PORT DATA_FILE. */
    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: IhomeServer <port> <data.json>");
            System.exit(2);
        }
        IhomeServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ihome server on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public State state() {
        return state;
    }

    /** The last SMS code issued to this phone and not yet used, as the phone would receive it. */
    public String smsCode(String phone) {
        synchronized (state) {
            return state.smsCodes.get(phone);
        }
    }

    /** A command that needs no session (before login). */
    void open(String path, String cmd, Handler handler) {
        commands.put(path + " " + cmd, new Command(handler, false));
    }

    /** A command of a signed-in user: call.user is the session's user. */
    void signed(String path, String cmd, Handler handler) {
        commands.put(path + " " + cmd, new Command(handler, true));
    }

    /** A plain endpoint, e.g. route("POST", "app/icare/timeline", h). */
    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** GET of every path under the prefix; call.rest is the part after it. */
    void prefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        return reply;
    }

    static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("error", message);
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            Call call = Call.read(exchange);
            synchronized (state) {
                reply = dispatch(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1), call);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error("请求参数错误: " + e);
        }
        byte[] body;
        String type;
        int status = 200;
        if (reply instanceof byte[]) {
            body = (byte[]) reply;
            type = "application/octet-stream";
        } else {
            if (reply == null) {
                status = 404;
                reply = error("没有找到");
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(String method, String path, Call call) {
        if ("POST".equals(method) && (IHOME.equals(path) || XWORKER.equals(path) || Z4.equals(path))) {
            String cmd = call.field("cmd");
            Command command = commands.get(path + " " + cmd);
            if (command == null) {
                return error("未知命令: " + cmd);
            }
            if (command.signed) {
                call.user = state.session(call.field("user_name"), call.field("ticket"));
                if (call.user == null) {
                    return error("登录已失效，请重新登录");
                }
            }
            return command.handler.handle(call);
        }
        Handler handler = routes.get(method + " " + path);
        if (handler != null) {
            return handler.handle(call);
        }
        if ("GET".equals(method)) {
            for (Map.Entry<String, Handler> entry : prefixRoutes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    call.rest = path.substring(entry.getKey().length());
                    return entry.getValue().handle(call);
                }
            }
        }
        return null;
    }
}
