package com.zenvivio.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the news API at news-api.example, which can't be had here. A small OData-style
 * server on 127.0.0.1 that answers the paths ApiClient asks for, computed from the data files in
 * a folder (stubs/data: news.json, contacts.json, aboutus.json), read on every request:
 * News?$orderby=...&$skip=N, News(id), AboutUs, Contacts and ContactTypes('t')/Contacts, lists
 * in pages of PAGE_SIZE with an absolute @odata.nextLink on every page but the last; 404 for an
 * unknown path or id, 500 when a data file can't be read as such.
 * The app reaches it as its HTTP proxy (http.proxyHost / http.proxyPort), so the request line
 * carries the app's own URL. Run alone: java ... com.zenvivio.standin.NewsApiStandIn PORT
 */
public class NewsApiStandIn {

    public static final int PAGE_SIZE = 3;

    private static final Pattern NEWS_ITEM = Pattern.compile("/odata/News\\((\\d+)\\)");
    private static final Pattern CONTACTS_OF_TYPE = Pattern.compile("/odata/ContactTypes\\('([^']*)'\\)/Contacts");

    private final HttpServer server;
    private volatile Path dataDir;

    public NewsApiStandIn(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Later requests are answered from the files in this folder.
     */
    public void setDataDir(Path dataDir) {
        this.dataDir = dataDir;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement reply = null;
        int status = 404;
        try {
            reply = reply(exchange);
        } catch (RuntimeException | IOException e) {
            // A data file that can't be read or isn't what it should be: an internal error.
            status = 500;
        }
        byte[] body = (reply == null ? "{\"error\":" + status + "}" : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? status : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The reply to the request, or null for an unknown path or id.
     */
    private JsonElement reply(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + host + "/odata/";
        JsonElement reply = null;
        Matcher newsItem = NEWS_ITEM.matcher(path);
        Matcher contactsOfType = CONTACTS_OF_TYPE.matcher(path);
        if (path.equals("/odata/News")) {
            reply = page(base, "News", read("news.json"), query);
        } else if (newsItem.matches()) {
            for (JsonElement item : read("news.json")) {
                if (item.getAsJsonObject().get("ID").getAsString().equals(newsItem.group(1))) {
                    reply = item;
                }
            }
        } else if (path.equals("/odata/AboutUs")) {
            reply = new JsonParser().parse(Files.readString(dataDir.resolve("aboutus.json")));
        } else if (path.equals("/odata/Contacts")) {
            reply = page(base, "Contacts", read("contacts.json"), query);
        } else if (contactsOfType.matches()) {
            JsonArray ofType = new JsonArray();
            for (JsonElement contact : read("contacts.json")) {
                if (contact.getAsJsonObject().get("ContactType").getAsString().equals(contactsOfType.group(1))) {
                    ofType.add(contact);
                }
            }
            reply = page(base, "ContactTypes('" + contactsOfType.group(1) + "')/Contacts", ofType, query);
        }
        return reply;
    }

    private JsonArray read(String file) throws IOException {
        return new JsonParser().parse(Files.readString(dataDir.resolve(file))).getAsJsonArray();
    }

    /**
     * Orders the items as $orderby says ("Field" or "Field desc"), then returns the page that
     * starts at $skip.
     */
    private JsonObject page(String base, String entitySet, JsonArray items, Map<String, String> query) {
        List<JsonElement> list = new ArrayList<>();
        items.forEach(list::add);
        String orderBy = query.get("$orderby");
        if (orderBy != null) {
            String[] parts = orderBy.trim().split("\\s+");
            Comparator<JsonElement> order = Comparator.comparing(e -> e.getAsJsonObject().get(parts[0]).getAsString());
            list.sort(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? order.reversed() : order);
        }
        int skip = query.containsKey("$skip") ? Integer.parseInt(query.get("$skip")) : 0;
        JsonArray value = new JsonArray();
        for (int i = skip; i < Math.min(list.size(), skip + PAGE_SIZE); i++) {
            value.add(list.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("@odata.context", base + "$metadata#" + entitySet);
        reply.add("value", value);
        if (skip + PAGE_SIZE < list.size()) {
            Map<String, String> next = new LinkedHashMap<>(query);
            next.put("$skip", String.valueOf(skip + PAGE_SIZE));
            StringBuilder link = new StringBuilder(base + entitySet);
            char separator = '?';
            for (Map.Entry<String, String> parameter : next.entrySet()) {
                link.append(separator).append(parameter.getKey()).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8).replace("+", "%20"));
                separator = '&';
            }
            reply.addProperty("@odata.nextLink", link.toString());
        }
        return reply;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new NewsApiStandIn(port, Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("News API stand-in on http://127.0.0.1:" + port + "/odata/");
    }
}
