/*
 * Stand-in for the web server behind the app's downloads (notes/backends.md §5): the firmware files
 * the stand-in server's CheckVersion and CheckUpdateForHubBle replies point at, and the guide
 * pictures of Constant (http://<Business_IP>:8030/img/gif/<name>.gif). It listens on 127.0.0.1 at
 * port 8030, the port the app names, and serves only the files it has made: firmware images of the
 * requested size, Nordic DFU packages (zip with manifest.json, init packet and image) and one-frame
 * GIFs. Any other path is answered 404.
 */
package stubs.http;

import com.eh.Constant;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileServer {

    public static final int PORT = 8030;

    private final HttpServer http;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> served = new CopyOnWriteArrayList<>();

    private FileServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.get(path);
            served.add(path);
            if (body == null) {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
            } else {
                exchange.getResponseHeaders().set("Content-Type",
                        path.endsWith(".gif") ? "image/gif" : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Starts the server with a picture behind every guide GIF URL of Constant. */
    public static FileServer start() throws Exception {
        FileServer server = new FileServer();
        for (Field f : Constant.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                String value = (String) f.get(null);
                if (value != null && value.contains(":" + PORT + "/img/")) {
                    server.files.put(value.substring(value.indexOf("/img/")), gif());
                }
            }
        }
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The paths asked for so far, in order. */
    public List<String> served() {
        return served;
    }

    /** Makes a firmware image of size bytes at /firmware/<name> and returns its URL. */
    public String firmware(String name, int size) {
        byte[] image = new byte[size];
        for (int i = 0; i < size; i++) {
            image[i] = (byte) (i * 31 + name.hashCode());
        }
        return put("/firmware/" + name, image);
    }

    /**
     * Makes a Nordic DFU package at /firmware/<dir>/app.zip: an application image of size bytes
     * with its init packet, named in manifest.json. Returns its URL.
     */
    public String dfuPackage(String dir, int size) throws IOException {
        byte[] image = new byte[size];
        for (int i = 0; i < size; i++) {
            image[i] = (byte) (i * 17 + dir.hashCode());
        }
        CRC32 crc = new CRC32();
        crc.update(image);
        byte[] init = ("size=" + size + ";crc32=" + Long.toHexString(crc.getValue())).getBytes(StandardCharsets.US_ASCII);
        String manifest = "{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("manifest.json"));
            out.write(manifest.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("app.dat"));
            out.write(init);
            out.putNextEntry(new ZipEntry("app.bin"));
            out.write(image);
        }
        return put("/firmware/" + dir + "/app.zip", zip.toByteArray());
    }

    private String put(String path, byte[] body) {
        files.put(path, body);
        return "http://127.0.0.1:" + PORT + path;
    }

    /** A 1x1 one-frame GIF. */
    private static byte[] gif() {
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0, 0x3b};
    }
}
