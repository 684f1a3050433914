// Stand-in for the upload server (README): saves each file part POSTed to /upload under its name.
package com.caltevel.insight.BluetoothChat;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

public class UploadServer {
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/upload", exchange -> {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // ISO-8859-1 keeps each byte as one char.
            String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, Math.max(0, head)));
                if (name.find() && part.endsWith("\r\n")) {
                    File file = new File(folder, new File(name.group(1)).getName());
                    Files.write(file.toPath(), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
                }
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
