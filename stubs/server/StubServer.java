// Stub: a small stand-in for the app's server, which cannot be had here (see the README).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stub of the app's server, a stand-in for the one the app was written against. It serves POST
 * merchantLogin and getProjectNameList under /SpotFoto/admin/ on 127.0.0.1:10000 (the app's
 * server_url setting), looking the caller up in stubs/merchants.json. Each answer is JSON on one line.
 */
public class StubServer {

    static final int PORT = 10000;
    static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Starts the stub unless it already serves the port (from a test run before, or by hand). */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        JsonArray merchants;
        try (Reader in = new FileReader("stubs/merchants.json", StandardCharsets.UTF_8)) {
            merchants = new Gson().fromJson(in, JsonArray.class);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/SpotFoto/admin/merchantLogin", exchange -> {
            Map<String, String> form = form(exchange);
            JsonObject merchant = find(merchants, form.get("emailId"));
            JsonObject answer;
            if (merchant != null && merchant.get("password").getAsString().equals(form.get("password"))) {
                answer = answer("000", "SUCCESS");
                JsonArray details = new JsonArray();
                details.add(merchant.get("merchantDetails"));
                answer.add("merchantDetails", details);
            } else {
                answer = answer("001", "INVALID CREDENTIALS");
                answer.add("merchantDetails", new JsonArray());
            }
            send(exchange, answer);
        });
        server.createContext("/SpotFoto/admin/getProjectNameList", exchange -> {
            JsonObject merchant = find(merchants, form(exchange).get("emailId"));
            JsonObject answer = merchant != null ? answer("000", "SUCCESS") : answer("002", "UNKNOWN EMAIL");
            answer.add("projectList", merchant != null ? merchant.get("projects") : new JsonArray());
            send(exchange, answer);
        });
        server.start();
    }

    /** Stops the stub, so that the app finds no server. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static JsonObject find(JsonArray merchants, String emailId) {
        for (JsonElement merchant : merchants) {
            if (merchant.getAsJsonObject().get("emailId").getAsString().equals(emailId)) {
                return merchant.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject answer(String responseCode, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", responseCode);
        answer.addProperty("description", description);
        return answer;
    }

    /** Reads the form fields of a POST body (application/x-www-form-urlencoded). */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
