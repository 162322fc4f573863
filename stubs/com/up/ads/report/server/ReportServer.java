// Stand-in for the ad library's report server (not part of this project), on a loopback port. A
// ranking report (a JSON array of adapters) is answered with the adapter keys ordered loaded
// first, then by sort value, then by weight, highest first; an event (a JSON object) is accepted.
package com.up.ads.report.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.up.ads.constants.AdConstants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ReportServer {
    private final HttpServer server;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                byte[] answer = (body.isJsonArray() ? rank(body.getAsJsonArray()).toString() : "{}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }

    /** The URL to put into AdSettings.reportUrl. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    static JsonArray rank(JsonArray adapters) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement adapter : adapters) {
            list.add(adapter.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject a) -> a.get(AdConstants.KEY_LOADED).getAsBoolean())
                .thenComparing(a -> a.get(AdConstants.KEY_SORT_VALUE).getAsDouble())
                .thenComparing(a -> a.get(AdConstants.KEY_WEIGHT).getAsDouble())
                .reversed());
        JsonArray keys = new JsonArray();
        for (JsonObject adapter : list) {
            keys.add(adapter.get(AdConstants.KEY_ADAPTER_KEY));
        }
        return keys;
    }
}
