// Stand-in for the coupon config server the prize wheel asks (AdConfigManager.fetchConfig), which
// can't be had here. GET /coupon/<deviceCode> answers {"status":"ok","code":"200","msg":<coupon>},
// the same coupon each time one device asks and its own coupon for each device; any other path
// gets status "error". Start it with: java stubs/server/coupon/CouponServer.java [port] (default 8731).
package coupon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CouponServer {
    static final String PREFIX = "/coupon/";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final Map<String, String> coupons = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static HttpServer start(int port) throws IOException {
        final CouponServer coupons = new CouponServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> coupons.answer(exchange));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8731;
        start(port);
        System.out.println("coupon server on http://127.0.0.1:" + port + PREFIX);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(PREFIX)
                && path.length() > PREFIX.length() && path.indexOf('/', PREFIX.length()) < 0) {
            String coupon = coupons.computeIfAbsent(path.substring(PREFIX.length()), device -> newCoupon());
            body = "{\"status\":\"ok\",\"code\":\"200\",\"msg\":\"" + coupon + "\"}";
        } else {
            status = 404;
            body = "{\"status\":\"error\",\"code\":\"404\",\"msg\":\"unknown path\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String newCoupon() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            code.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return code.toString();
    }
}
