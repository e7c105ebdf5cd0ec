// Stand-in for the app's backend, which can't be had here: the HTTP server (JDK httpserver) dispatching to the area classes.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store = new Store();
    private HttpServer http;

    private BackendServer() {
        UserApi.register(this);
        AddressApi.register(this);
        CatalogApi.register(this);
        SearchApi.register(this);
        ProductApi.register(this);
        ShopApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        PayApi.register(this);
        WalletApi.register(this);
        CouponApi.register(this);
        VipApi.register(this);
        NewsApi.register(this);
        RoleApi.register(this);
        MiscApi.register(this);
    }

    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind port " + port, e);
        }
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    public void route(String path, Handler h) {
        if (routes.put(path, h) != null) {
            store.log("route " + path + " registered twice; the later one answers");
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String json;
        int status = 200;
        try {
            store.record(ex.getRequestMethod() + " " + ex.getRequestURI());
            Req r = Req.of(ex, path);
            Handler h = routes.get(path);
            if (h == null) {
                status = 404;
                json = new Envelope("404", "接口不存在：" + path, null).toJson();
            } else {
                Object out;
                synchronized (store) {
                    out = h.handle(r, store);
                }
                if (out instanceof RawJson) {
                    json = ((RawJson) out).json;
                } else if (out instanceof Envelope) {
                    json = ((Envelope) out).toJson();
                } else {
                    json = Envelope.ok(out).toJson();
                }
            }
        } catch (ApiError e) {
            json = new Envelope(e.code, e.getMessage(), null).toJson();
        } catch (RuntimeException e) {
            store.log("error on " + path + ": " + e);
            e.printStackTrace();
            json = new Envelope("500", "服务器错误", null).toJson();
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] a) {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 0;
        BackendServer s = start(port);
        System.out.println("backend listening on " + s.url());
    }
}
