// Stand-in for the in-house ad server, which can't be had here: a small HTTP server on the JDK.
// A POST with AdLoadView's form fields (tag, app_add_type, app_package_name, app_signature_key,
// app_name) gets a reply naming an ad image of the asked type; the image, a plain placeholder, is
// served at /ad.png. A POST that lacks a field gets {"error":true}.
// Start: java stubs/AdServer.java PORT   (the app finds it through -Dadservice.url=http://localhost:PORT/register)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {
    static final String[] FIELDS = {"tag", "app_add_type", "app_package_name", "app_signature_key", "app_name"};

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        byte[] image = placeholder();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ad.png", exchange -> reply(exchange, "image/png", image));
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            String json = "{\"error\":true}";
            if ("POST".equals(exchange.getRequestMethod()) && form.keySet().containsAll(java.util.Arrays.asList(FIELDS))) {
                String base = "http://localhost:" + port;
                json = "{\"error\":false,\"ad_typeof\":\"" + form.get("app_add_type") + "\",\"authDevice\":"
                        + "{\"image_path\":\"" + base + "/ad.png\",\"domain_name\":\"" + base + "/\"}}";
            }
            reply(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("ad server on port " + port);
    }

    static byte[] placeholder() throws IOException {
        BufferedImage img = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1565C0));
        g.fillRect(0, 0, 320, 50);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
