// Stand-in for the promotion server on this machine: GET /package gives the promoted app's package name, GET /image its popup image (a generated PNG).
package com.brisadex.jungletreasuree.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Serves on localhost; port 0 takes a free one. Point the game at url() through the "promo.url" system property. */
public class PromoServer {
    private final HttpServer server;

    public PromoServer(int port, String packageName) throws IOException {
        BufferedImage image = new BufferedImage(400, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(230, 120, 20));
        g.fillRect(0, 0, 400, 240);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);

        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/package", e -> send(e, packageName.getBytes(StandardCharsets.UTF_8), "text/plain"));
        server.createContext("/image", e -> send(e, png.toByteArray(), "image/png"));
        server.start();
    }

    private static void send(HttpExchange e, byte[] body, String type) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(200, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
