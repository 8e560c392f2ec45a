/*
 * Stand-in for the Wi-Fi dash camera (a device, not rebuilt): a small program that answers the
 * app's HTTP commands (Config.cgi, ini.htm) on port 80 and its TCP link on TCPCommService.PORT,
 * from its own state, which the app's commands change. It holds a few files per category, made
 * at start. Start it with: java -cp target/classes standin.StandInCamera [address]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StandInCamera {
    public static final int HTTP_PORT = 80;
    public static final int TCP_PORT = 5000;
    public static final String MODEL = "MC3";
    public static final String SSID = "CARDV-MC3-STANDIN";
    public static final String MAC = "02:1A:2B:3C:4D:5E";
    /** The code a connection gives (28675) while connection verification (28673) is on. */
    public static final String IDENTITY_CODE = "2580";
    /** DVRGetConfig's 23 fields, in the order the app reads them (0 model ... 22 voice_parking). */
    public static final String[] DEFAULT_CONFIG = {MODEL, "0015", SSID, "12345678", "1", "1", "0", "2", "1", "0", "2",
            "0", "0", "1", "1", "1", "0", "0", "1", "0", "0", "0", "0"};
    /**
     * Folders of the card, one a category; the last holds photos. Loop recordings of the front
     * camera end in A, the rear camera's in B.
     */
    public static final String[] CATEGORIES = {"Normal", "Event", "Parking", "Photo"};
    public static final long CARD_SIZE = 32L * 1024 * 1024 * 1024;

    public String[] config = DEFAULT_CONFIG.clone();
    public boolean rearCamera = true;
    public String camid = "front";
    public String time;
    public String imageResolution = "14MP";
    /** TCP settings by command id, as last set. */
    public final Map<Integer, String> tcpSettings = new HashMap<Integer, String>();
    /** The voice commands it has learned, and the one being learned. */
    public final java.util.Set<String> learned = new java.util.HashSet<String>();
    private String learning;
    private int trainTakes, trainTimes;
    public final File card;
    private final HttpServer http;
    private final ServerSocket tcp;
    private final java.util.List<Socket> links = new java.util.concurrent.CopyOnWriteArrayList<Socket>();

    public StandInCamera(String address) throws IOException {
        card = Files.createTempDirectory("standin-card").toFile();
        for (String category : CATEGORIES) {
            File folder = new File(card, category);
            folder.mkdirs();
            for (int i = 1; i <= 3; i++) {
                record(category, i, "A");
                if (category.equals("Normal")) {
                    record(category, i, "B");
                }
            }
        }
        InetAddress bind = InetAddress.getByName(address);
        http = HttpServer.create(new InetSocketAddress(bind, HTTP_PORT), 0);
        http.createContext("/", this::handle);
        http.start();
        tcp = new ServerSocket(TCP_PORT, 5, bind);
        Thread accept = new Thread(this::acceptLinks, "standin-tcp");
        accept.setDaemon(true);
        accept.start();
    }

    /** A file of the card, recorded on 2026-12-17 at hour h. */
    private void record(String category, int h, String camera) throws IOException {
        String name = String.format("FILE20261217-%02d0000%s%s", h, camera, category.equals("Photo") ? ".JPG" : ".MOV");
        File file = new File(card, category + "/" + name);
        Files.write(file.toPath(), (category + " " + name).getBytes("UTF-8"));
        file.setLastModified(java.time.LocalDateTime.of(2026, 12, 17, h, 0).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    /** The listing Config.cgi?action=dir gives: count files of the category from the from-th on. */
    private String dir(String category, String format, int count, int from) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + category + ">");
        File[] files = "nmea".equals(format) ? new File[0] : files(category);
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = from; i < Math.min(files.length, from + count); i++) {
            xml.append("<file><name>/SD/").append(category).append('/').append(files[i].getName()).append("</name><time>")
                    .append(time.format(new java.util.Date(files[i].lastModified()))).append("</time><sec>180</sec>")
                    .append("<resolution>720</resolution></file>");
        }
        return xml.append("</").append(category).append(">").toString();
    }

    /** Switches the camera off: its servers and its open links close. */
    public void stop() {
        http.stop(0);
        try {
            tcp.close();
            for (Socket link : links) {
                link.close();
            }
        } catch (IOException ignored) {
        }
    }

    public synchronized File[] files(String category) {
        File[] files = new File(card, category).listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    /** A size as the camera shows it, such as "32GB" or "1.5KB". */
    private static String shown(long size) {
        int unit = size < 1024 ? 0 : Math.min(3, (63 - Long.numberOfLeadingZeros(size)) / 10);
        return new java.text.DecimalFormat("#.##").format(size / Math.pow(1024, unit)) + new String[]{"B", "KB", "MB", "GB"}[unit];
    }

    private long size(String... categories) {
        long sum = 0;
        for (String category : categories) {
            for (File f : files(category)) {
                sum += f.length();
            }
        }
        return sum;
    }

    private synchronized void erase(String... categories) {
        for (String category : categories) {
            for (File f : files(category)) {
                f.delete();
            }
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = null;
        byte[] file = null;
        if (path.equals("/cgi-bin/Config.cgi") && "dir".equals(q.get("action"))) {
            body = dir(q.get("property"), q.get("format"), Integer.parseInt(q.get("count")), Integer.parseInt(q.get("from")));
        } else if (path.startsWith("/SD/") && new File(card, path.substring(4)).isFile()) {
            file = Files.readAllBytes(new File(card, path.substring(4)).toPath());
        } else if (path.startsWith("/thumb/") && new File(card, path.substring(7)).isFile()) {
            file = VendorServer.png(0x607D8B);
        } else if (path.equals("/cgi-bin/Config.cgi")) {
            body = config(q.get("action"), q.get("property"), q.get("value"));
        } else if (path.equals("/ini.htm") && "getiniconfig".equals(q.get("cmd"))) {
            body = "[funcset]\nvoice_parking=1\nvoice_voicewakeup_snapshot=1\n";
        } else if (path.equals("/ini.htm") && "getrecordmodesupportlist".equals(q.get("cmd"))) {
            body = "{\"recordmodesupportlist\":[{\"id\":0,\"width\":1920,\"height\":1080,\"framerate\":30,\"bitrate\":12000},"
                    + "{\"id\":1,\"width\":1280,\"height\":720,\"framerate\":60,\"bitrate\":8000},"
                    + "{\"id\":2,\"width\":2560,\"height\":1440,\"framerate\":30,\"bitrate\":16000}]}";
        }
        byte[] bytes = file != null ? file : body == null ? "404".getBytes("UTF-8") : body.getBytes("UTF-8");
        ex.sendResponseHeaders(body == null && file == null ? 404 : 200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String config(String action, String property, String value) {
        if ("get".equals(action) && "DVRGetConfig".equals(property)) {
            return "0\nOK\nDVRGetConfig=" + String.join("$", config);
        }
        if ("get".equals(action) && "DVRGetStatus".equals(property)) {
            // Fields 5 to 8 are the card, its free space, its loop videos and its photos as sizes
            // to show.
            String[] status = {"1", "1", rearCamera ? "1" : "0", "0", MAC, shown(CARD_SIZE),
                    shown(CARD_SIZE - size(CATEGORIES)), shown(size("Normal")), shown(size("Photo")), config[4]};
            return "0\nOK\nDVRGetStatus=" + String.join("$", status);
        }
        if ("get".equals(action) && "Camera.Preview.RTSP.av".equals(property)) {
            return "0\nOK\nCamera.Preview.RTSP.av=4";
        }
        if ("get".equals(action) && "Camera.Menu.*".equals(property)) {
            return "0\nOK\nVideoRes=" + new String[]{"720P30", "1080P30", "720P60", "vga"}[Integer.parseInt(config[4]) & 3]
                    + "\nImageRes=" + imageResolution;
        }
        if ("set".equals(action) && "DVRSetConfig".equals(property) && value != null) {
            String[] fields = value.split("\\$");
            if (fields.length < 17) {
                return "709\nERROR\n";
            }
            config = Arrays.copyOf(fields, Math.max(fields.length, config.length));
            for (int i = fields.length; i < config.length; i++) {
                config[i] = DEFAULT_CONFIG[i];
            }
            return "0\nOK\n";
        }
        if ("set".equals(action) && "FactoryReset".equals(property)) {
            config = DEFAULT_CONFIG.clone();
            tcpSettings.clear();
            return "0\nOK\n";
        }
        if ("set".equals(action) && "GestureReset".equals(property)) {
            config[15] = DEFAULT_CONFIG[15];
            config[16] = DEFAULT_CONFIG[16];
            return "0\nOK\n";
        }
        if ("set".equals(action) && "SD0".equals(property) && "format".equals(value)) {
            erase(CATEGORIES);
            return "0\nOK\n";
        }
        if ("set".equals(action) && "TimeSettings".equals(property)) {
            time = value;
            return "0\nOK\n";
        }
        if ("set".equals(action) && "Video".equals(property) && "capture".equals(value)) {
            try {
                File photo = new File(card, "Photo/FILE" + System.currentTimeMillis() + ".JPG");
                Files.write(photo.toPath(), "snapshot".getBytes("UTF-8"));
            } catch (IOException e) {
                return "1\nERROR\n";
            }
            return "0\nOK\n";
        }
        if ("set".equals(action) && "Imageres".equals(property)) {
            imageResolution = value;
            return "0\nOK\n";
        }
        if ("setcamid".equals(action) && "Camera.Preview.Source.1.Camid".equals(property)) {
            if ("rear".equals(value) && !rearCamera) {
                return "1\nERROR\n";
            }
            camid = value;
            return "0\nOK\n";
        }
        return "723\nUnknown\n";
    }

    private void acceptLinks() {
        while (!tcp.isClosed()) {
            try {
                final Socket link = tcp.accept();
                links.add(link);
                Thread t = new Thread(() -> serve(link), "standin-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket link) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(link.getOutputStream(), true);
            out.println("sysinfo model=" + MODEL + " auth=" + ("1".equals(tcpSettings.get(28673)) ? 1 : 0)
                    + " snapshot=" + ("1".equals(tcpSettings.get(28677)) ? 1 : 0)
                    + " wakeup=" + tcpSettings.getOrDefault(36864, "1") + " xunfei=" + tcpSettings.getOrDefault(28943, "0")
                    + " voicephoto=" + tcpSettings.getOrDefault(28947, "1"));
            for (String line; (line = in.readLine()) != null; ) {
                String reply = command(line.trim().split(" +"));
                if (reply != null) {
                    out.println(reply);
                }
            }
        } catch (IOException ignored) {
        } finally {
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One TCP command: the reply line, "id reply [key=value...]". */
    synchronized String command(String[] words) {
        int id = Integer.parseInt(words[0]);
        switch (id) {
            case 36865:
                return "trainstatus index=-1 status=8";
            case 36866:
                return "trainstatus index=-1 status=10";
            case 36867:
                trainTakes = 0;
                trainTimes = Integer.parseInt(words[2]);
                learning = words[3];
                // fall through: the first take
            case 36868:
                trainTakes++;
                if (trainTakes >= trainTimes) {
                    learned.add(learning);
                }
                return "trainstatus index=" + trainTakes + " status=" + (trainTakes >= trainTimes ? 6 : 1);
            case 28675:
                return id + (words.length > 1 && words[1].equals(IDENTITY_CODE) ? " 1" : " 0");
            case 32775:
                return id + " 1 total=" + CARD_SIZE + " free=" + (CARD_SIZE - size(CATEGORIES));
            case 32777:
                return id + " 1 common=" + size("Normal") + " alarmvideo=" + size("Event", "Parking")
                        + " alarmjpg=" + size("Photo");
            case 32785:
                erase("Photo");
                return id + " 1\ndelete_all_alarm_img";
            case 32787:
                erase("Event", "Parking");
                return id + " 1\ndelete_all_alarm_video";
            case 32789:
                erase("Normal");
                return id + " 1\ndelete_all_common_video";
            default:
                if (words.length < 2) {
                    return id + " 2";
                }
                tcpSettings.put(id, words[1]);
                return id + " 1";
        }
    }

    public static void main(String[] args) throws Exception {
        StandInCamera camera = new StandInCamera(args.length > 0 ? args[0] : "127.0.0.1");
        System.out.println("stand-in camera on " + (args.length > 0 ? args[0] : "127.0.0.1") + ", card " + camera.card);
        Thread.currentThread().join();
    }
}
