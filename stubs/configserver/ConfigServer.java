// Stand-in for the game's launch-config server (not rebuilt here): answers every GET on
// 127.0.0.1, whatever its query, with the config body it was given.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ConfigServer {
    private final HttpServer server;

    public ConfigServer(final String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The config address, for AppCfg.egret_cfg_url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/getConfig_v2.php";
    }

    public void stop() {
        server.stop(0);
    }
}
