/*
 * Stand-in for the camera vendor's server (api.dashcam.example, camera.vendor.example): the
 * hardware list with each model's icon and help files, and the app-update check. Runs map those
 * names to this server's address (Java's jdk.net.hosts.file); the app keeps the names.
 * Start it with: java -cp target/classes standin.VendorServer [address]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class VendorServer {
    public static final String HOST = "api.dashcam.example";
    /** name, objectName, newest firmware (hv) and icon colour of each model in the list. */
    static final String[][] MODELS = {{"mc1", "MC1/MC2", "0.0.1.5", "1565C0"}, {"mc3", "MC3", "0.0.1.6", "2E7D32"},
            {"mc6", "MC6", "0.0.1.5", "C62828"}};
    private final HttpServer http;

    public VendorServer(String address) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), 80), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    static String hwList() {
        StringBuilder json = new StringBuilder("{\"code\":0,\"data\":[");
        for (int i = 0; i < MODELS.length; i++) {
            String[] m = MODELS[i];
            String files = "http://" + HOST + "/files/" + m[0];
            json.append(i > 0 ? "," : "").append("{\"name\":\"").append(m[0]).append("\",\"objectName\":\"").append(m[1])
                    .append("\",\"hv\":\"").append(m[2]).append("\",\"icon\":\"").append(files).append(".png\",\"cnhelp\":\"")
                    .append(files).append("_cn.html\",\"enhelp\":\"").append(files).append("_en.html\"}");
        }
        return json.append("]}").toString();
    }

    /** A small picture of one colour. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/sys/hwlist")) {
            body = hwList().getBytes("UTF-8");
        } else if (path.equals("/sys/appupdate")) {
            body = "{\"code\":0,\"versionCode\":75,\"versionName\":\"2.2.0109\"}".getBytes("UTF-8");
        } else if (path.startsWith("/files/")) {
            for (String[] m : MODELS) {
                String file = path.substring("/files/".length());
                if (file.equals(m[0] + ".png")) {
                    body = png(Integer.parseInt(m[3], 16));
                } else if (file.equals(m[0] + "_cn.html") || file.equals(m[0] + "_en.html")) {
                    body = ("<html><body><h1>" + m[1] + "</h1><p>Connect the phone to the camera's Wi-Fi, "
                            + "then open the live view.</p></body></html>").getBytes("UTF-8");
                }
            }
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (body != null) {
            out.write(body);
        }
        out.close();
    }

    public static void main(String[] args) throws Exception {
        new VendorServer(args.length > 0 ? args[0] : "127.0.0.2");
        System.out.println("vendor server on " + (args.length > 0 ? args[0] : "127.0.0.2"));
        Thread.currentThread().join();
    }
}
