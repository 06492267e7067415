// Stands in for the albums app's own server (the API host and its attachment/ files), which is not
// to be had here. It answers every call Http makes, keeps in memory what it is sent (files, albums,
// favourites, the user's music) and starts from the templates, texts, fonts and music in seed.json,
// whose files are in files/. Loopback only.
package albums.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlbumsServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final int PAGE_SIZE = 10;
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private final JsonArray userMusic = new JsonArray();
    private final Set<String> favs = new HashSet<>();
    /** Uploaded files by their path under attachment/. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 100;

    /** A refused request: its code and message go into the answer. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private AlbumsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Full URLs in the seed are written as {files}name, for the files under attachment/.
        String text = new String(readAll(AlbumsServer.class.getResourceAsStream("seed.json")), UTF8);
        seed = JsonParser.parseString(text.replace("{files}", baseUrl() + "attachment/")).getAsJsonObject();
        for (JsonElement t : seed.getAsJsonArray("templates")) {
            templates.put(t.getAsJsonObject().get("id").getAsString(), t.getAsJsonObject());
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public static AlbumsServer start(int port) {
        try {
            AlbumsServer albumsServer = new AlbumsServer(port);
            albumsServer.server.start();
            return albumsServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        AlbumsServer albumsServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(albumsServer.baseUrl());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String message = "ok";
        Object data = null;
        try {
            if (path.startsWith("/attachment/")) {
                serveFile(exchange, path.substring("/attachment/".length()));
                return;
            }
            if (!path.startsWith("/api/")) {
                throw new Fail(404, "unknown path " + path);
            }
            String token = exchange.getRequestHeaders().getFirst("Access-Token");
            if (token == null || token.isEmpty()) {
                throw new Fail(401, "no Access-Token");
            }
            data = api(path.substring("/api/".length()), exchange);
        } catch (Fail e) {
            code = e.code;
            message = e.getMessage();
        } catch (RuntimeException e) {
            code = 400;
            message = e.toString();
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", gson.toJsonTree(data));
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(result).getBytes(UTF8));
    }

    private Object api(String route, HttpExchange exchange) throws IOException {
        switch (route) {
            case "font/list":
                return seed.get("fonts");
            case "template/detail":
                return templateDetail(need(query(exchange), "id"));
            case "template/fav": {
                JsonObject body = jsonBody(exchange);
                String templateId = template(need(body, "templateId")).get("id").getAsString();
                // isMark is the state the screen shows: false asks to mark, true to unmark.
                boolean marked = !Boolean.parseBoolean(need(body, "isMark"));
                if (marked) {
                    favs.add(templateId);
                } else {
                    favs.remove(templateId);
                }
                return marked;
            }
            case "album/save":
                return saveAlbum(jsonBody(exchange), false);
            case "album/update":
                return saveAlbum(jsonBody(exchange), true);
            case "album/detail": {
                JsonObject album = album(need(query(exchange), "id"));
                JsonObject detail = templateDetail(album.get("templateId").getAsString());
                detail.add("albumId", album.get("id"));
                detail.add("albumName", album.get("name"));
                detail.add("albumPath", album.get("path"));
                detail.add("number", album.get("number"));
                detail.add("musicName", album.get("musicName"));
                detail.add("musicPath", album.get("musicPath"));
                return detail;
            }
            case "myAttachment/upload": {
                Map<String, Part> parts = multipart(exchange);
                Part file = parts.get("file");
                if (file == null) {
                    throw new Fail(400, "no file");
                }
                String name = file.filename == null ? "" : file.filename;
                String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
                String stored = "upload/" + UUID.randomUUID() + ext;
                files.put(stored, file.bytes);
                return stored;
            }
            case "myAttachment/uploadByPath": {
                // The app names the file itself: it stays at the attachment/ path of fileUrl.
                Map<String, Part> parts = multipart(exchange);
                Part fileUrl = parts.get("fileUrl");
                Part file = parts.get("file");
                String url = fileUrl == null ? "" : new String(fileUrl.bytes, UTF8);
                int at = url.indexOf("/attachment/");
                if (at < 0 || at + "/attachment/".length() == url.length() || file == null) {
                    throw new Fail(400, "need fileUrl under attachment/ and file");
                }
                String stored = url.substring(at + "/attachment/".length());
                files.put(stored, file.bytes);
                return stored;
            }
            case "music/mine":
                return userMusic;
            case "music/list": {
                Map<String, String> query = query(exchange);
                String keys = query.containsKey("keys") ? query.get("keys") : "";
                JsonArray found = new JsonArray();
                for (JsonElement m : seed.getAsJsonArray("music")) {
                    JsonObject music = m.getAsJsonObject();
                    if (music.get("name").getAsString().contains(keys) || music.get("singer").getAsString().contains(keys)) {
                        found.add(music);
                    }
                }
                return page(found, query.get("page"));
            }
            case "music/upload": {
                JsonObject body = jsonBody(exchange);
                String name = need(body, "name");
                String musicPath = need(body, "musicPath");
                JsonObject music = new JsonObject();
                music.addProperty("id", String.valueOf(nextId++));
                music.addProperty("name", name);
                music.addProperty("musicPath", musicPath);
                userMusic.add(music);
                return music;
            }
            case "text/categories":
                return seed.get("categories");
            case "text/list": {
                Map<String, String> query = query(exchange);
                String categoryId = query.containsKey("categoryId") ? query.get("categoryId") : "";
                String keywords = query.containsKey("keywords") ? query.get("keywords") : "";
                JsonArray found = new JsonArray();
                for (JsonElement t : seed.getAsJsonArray("texts")) {
                    JsonObject text = t.getAsJsonObject();
                    boolean inCategory = categoryId.isEmpty() || categoryId.equals(text.get("categoryId").getAsString());
                    boolean matches = text.get("name").getAsString().contains(keywords) || text.get("context").getAsString().contains(keywords);
                    if (inCategory && matches) {
                        found.add(text);
                    }
                }
                return page(found, query.get("page"));
            }
            default:
                throw new Fail(404, "unknown path /api/" + route);
        }
    }

    /** A template as ModelListDto reads it; path is its pages as a JSON string. */
    private JsonObject templateDetail(String templateId) {
        JsonObject template = template(templateId);
        int number = 0;
        for (JsonElement page : template.getAsJsonArray("pages")) {
            number += page.getAsJsonObject().getAsJsonArray("materialList").size();
        }
        JsonObject detail = new JsonObject();
        detail.add("templateId", template.get("id"));
        detail.add("templateName", template.get("name"));
        detail.addProperty("path", gson.toJson(template.get("pages")));
        detail.addProperty("number", number);
        detail.addProperty("ismarked", favs.contains(template.get("id").getAsString()));
        return detail;
    }

    /** params: templateId, musicId (optional), album {id (for update), name, number, path}. */
    private JsonObject saveAlbum(JsonObject body, boolean update) {
        String templateId = template(need(body, "templateId")).get("id").getAsString();
        if (!body.has("album") || !body.get("album").isJsonObject()) {
            throw new Fail(400, "missing album");
        }
        JsonObject params = body.getAsJsonObject("album");
        String name = need(params, "name");
        String path = need(params, "path");
        JsonObject music = body.has("musicId") && !body.get("musicId").isJsonNull() ? music(body.get("musicId").getAsString()) : null;
        JsonObject album;
        if (update) {
            album = album(need(params, "id"));
        } else {
            album = new JsonObject();
            album.addProperty("id", String.valueOf(nextId++));
        }
        // Without a musicId an update keeps the album's music.
        if (music != null) {
            album.add("musicName", music.get("name"));
            album.add("musicPath", music.get("musicPath"));
        }
        album.addProperty("templateId", templateId);
        album.addProperty("name", name);
        album.addProperty("path", path);
        album.add("number", params.get("number"));
        albums.put(album.get("id").getAsString(), album);
        JsonObject saved = new JsonObject();
        saved.add("id", album.get("id"));
        return saved;
    }

    private JsonObject template(String id) {
        if (!templates.containsKey(id)) {
            throw new Fail(404, "no template " + id);
        }
        return templates.get(id);
    }

    private JsonObject album(String id) {
        if (!albums.containsKey(id)) {
            throw new Fail(404, "no album " + id);
        }
        return albums.get(id);
    }

    private JsonObject music(String id) {
        JsonArray all = new JsonArray();
        all.addAll(seed.getAsJsonArray("music"));
        all.addAll(userMusic);
        for (JsonElement m : all) {
            if (id.equals(m.getAsJsonObject().get("id").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        throw new Fail(404, "no music " + id);
    }

    /** Pages count from 1; a missing page is the first. */
    private static JsonArray page(JsonArray all, String page) {
        int from = ((page == null || page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * PAGE_SIZE;
        JsonArray result = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + PAGE_SIZE; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    private static String need(JsonObject body, String field) {
        if (body == null || !body.has(field) || body.get(field).isJsonNull() || body.get(field).getAsString().isEmpty()) {
            throw new Fail(400, "missing " + field);
        }
        return body.get(field).getAsString();
    }

    private static String need(Map<String, String> query, String field) {
        if (query.get(field) == null || query.get(field).isEmpty()) {
            throw new Fail(400, "missing " + field);
        }
        return query.get(field);
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = files.get(path);
        if (bytes == null) {
            InputStream in = AlbumsServer.class.getResourceAsStream("files/" + path);
            if (in == null) {
                throw new Fail(404, "no file " + path);
            }
            bytes = readAll(in);
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(exchange, 200, type == null ? "application/octet-stream" : type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static JsonObject jsonBody(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), UTF8));
        return body.isJsonObject() ? body.getAsJsonObject() : null;
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static class Part {
        String filename;
        byte[] bytes;
    }

    /**
     * Splits a multipart/form-data body into its parts by name. The body is read as Latin-1, which
     * maps each byte to one char, so file bytes come back unchanged.
     */
    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            throw new Fail(400, "not multipart/form-data");
        }
        String dashes = "--" + boundary.group(1);
        String body = new String(readAll(exchange.getRequestBody()), LATIN1);
        int at = body.indexOf(dashes);
        while (at >= 0 && !body.startsWith("--", at + dashes.length())) {
            int headersEnd = body.indexOf("\r\n\r\n", at);
            int next = headersEnd < 0 ? -1 : body.indexOf("\r\n" + dashes, headersEnd);
            if (next < 0) {
                break;
            }
            String headers = body.substring(at + dashes.length(), headersEnd);
            Part part = new Part();
            part.filename = headerParam(headers, "filename");
            part.bytes = body.substring(headersEnd + 4, next).getBytes(LATIN1);
            parts.put(headerParam(headers, "name"), part);
            at = next + 2;
        }
        return parts;
    }

    private static String headerParam(String headers, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }
}
