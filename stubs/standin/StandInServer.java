/*
 * Stand-in for the two servers the app talks to and that can't be had here: the OSS object storage
 * (path-style PUT and GET of /<bucket>/<key>, signatures not checked) and the processing server
 * behind VUrl. It can't do the AI work, so a finished job's result is the stored upload itself; a
 * job whose upload is not of its kind (a video or a picture, by the key's extension) fails.
 * Start: java -cp target/classes standin.StandInServer [port], default 18080.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {
    private static final String VIDEO = ".*\\.(mp4|mov|mkv|avi|3gp|webm)", PICTURE = ".*\\.(jpg|jpeg|png|webp|bmp)";
    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10_000_000);

    private static class Job {
        final String key;
        final boolean picture;
        final AtomicInteger polls = new AtomicInteger();

        Job(String key, boolean picture) {
            this.key = key;
            this.picture = picture;
        }
    }

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new StandInServer(port).start();
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (exchange.getRequestMethod().equals("PUT")) {
            objects.put(path.substring(path.lastIndexOf('/') + 1), exchange.getRequestBody().readAllBytes());
            exchange.getResponseHeaders().add("ETag", "\"" + Long.toHexString(ids.incrementAndGet()) + "\"");
            exchange.sendResponseHeaders(200, -1);
        } else if (path.equals("/VideoBg")) {
            String id = submit(query.get("videoUrl"), false);
            json(exchange, id == null ? null : "{\"taskFlag\":\"" + id + "\"}");
        } else if (path.equals("/Bianhuo")) {
            json(exchange, submit(query.get("imageUrl"), true));
        } else if (path.equals("/VideoBgResult") || path.equals("/BianhuoResult")) {
            String id = query.get(path.equals("/VideoBgResult") ? "taskFlag" : "taskId");
            Job job = id == null ? null : jobs.get(id);
            json(exchange, job == null ? null : result(job, host + "/result/" + id));
        } else if (path.startsWith("/result/") && jobs.containsKey(path.substring(8))) {
            send(exchange, 200, objects.get(jobs.get(path.substring(8)).key));
        } else if (objects.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
            send(exchange, 200, objects.get(path.substring(path.lastIndexOf('/') + 1)));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** A new job for an upload that this server holds, named by its URL's last segment; else null. */
    private String submit(String url, boolean picture) {
        String key = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        if (!objects.containsKey(key)) {
            return null;
        }
        String id = String.valueOf(ids.incrementAndGet());
        jobs.put(id, new Job(key, picture));
        return id;
    }

    /** Pending at the first poll; then failed for an upload of the wrong kind, else done with its URL. */
    private String result(Job job, String resultUrl) {
        if (job.polls.getAndIncrement() == 0) {
            return "{\"status\":0,\"resultUrl\":\"\"}";
        }
        if (!job.key.toLowerCase().matches(job.picture ? PICTURE : VIDEO)) {
            return job.picture ? "{\"status\":2,\"resultUrl\":\"\"}" : "{\"status\":\"fail\",\"resultUrl\":\"\"}";
        }
        return "{\"status\":1,\"resultUrl\":\"" + resultUrl + "\"}";
    }

    private static void json(HttpExchange exchange, String data) throws IOException {
        String body = data == null ? "{\"code\":1,\"msg\":\"no such upload or task\"}" : "{\"code\":0,\"data\":" + data + "}";
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }
}
