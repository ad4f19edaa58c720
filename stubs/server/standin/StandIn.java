/*
 * Plain stand-in for the customer's SOAP web service (StudioSystemWebService.asmx) and REST API,
 * which can't be had here. One small HTTP server on 127.0.0.1 that answers from rows its caller
 * hands it and records everything the app sent:
 *  - SOAP: each statement (SQL / procedure call) is answered with {"TABELA":[rows]} from the rows
 *    handed for the object it names (after the outermost FROM, EXEC, UPDATE, INSERT INTO, DELETE),
 *    optionally keyed by its quoted arguments, or with "Brak danych! Zwrócona pusta tabela.".
 *    Refno and Licznik give fresh numbers; TestujPolaczenieJSON and the image upload answer as a
 *    working service.
 *  - REST: JWT token login/refresh, users/userinfo, query/select by uid, other paths by suffix.
 * Start it from tests with StandIn.start(port), or from the command line:
 *   java -cp gson-2.8.9.jar:<classes> standin.StandIn stubs/server/sample-data.json [port]
 * and point the app at http://127.0.0.1:18080/App_Webservice/StudioSystemWebService.asmx
 * (SOAP) and http://127.0.0.1:18080/api/ (REST).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StandIn {

    public static final int PORT = 18080;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String JSON = "application/json; charset=utf-8", XML = "text/xml; charset=utf-8";
    private static final String NO_ROWS = "Brak danych! Zwrócona pusta tabela.";
    private static final byte[] SECRET = "studiosystem-stand-in-secret".getBytes(StandardCharsets.UTF_8);

    /** Rows handed for an object (SOAP) or a uid / path (REST), optionally keyed by values. */
    private static final class Entry {
        final String key;
        final List<String> args;
        final JsonArray rows;
        Entry(String key, String[] args, String jsonRows) {
            this.key = key;
            this.args = Arrays.asList(args == null ? new String[0] : args.clone());
            this.rows = JsonParser.parseString(jsonRows).getAsJsonArray();
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Entry> rows = Collections.synchronizedList(new ArrayList<>());
    private final List<Entry> queries = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String[]> users = new ConcurrentHashMap<>(); // login -> {password, details}
    private final List<String> statements = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong refno = new AtomicLong(1000000);
    private final AtomicLong licznik = new AtomicLong(0);

    private StandIn(HttpServer server) {
        this.server = server;
        this.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StandIn start(int port) throws IOException {
        return new StandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    private boolean stopped;

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        server.stop(0);
        executor.shutdownNow();
    }

    public void reset() {
        rows.clear(); queries.clear(); users.clear(); statements.clear(); requests.clear();
    }

    // SOAP web service. Rows given as [] are answered like no rows: with the "Brak danych!" text.
    public StandIn rows(String object, String jsonRows, String... args) {
        rows.add(new Entry(lastPart(object.trim(), 0), args, jsonRows));
        return this;
    }

    public List<String> statements() {
        synchronized (statements) { return new ArrayList<>(statements); }
    }

    public List<String> statements(String object) {
        List<String> result = new ArrayList<>();
        for (String s : statements()) if (objectOf(s).equalsIgnoreCase(lastPart(object.trim(), 0))) result.add(s);
        return result;
    }

    private void soap(HttpExchange ex, String body) throws IOException {
        Element call;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Node n = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
            while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
            call = (Element) n;
        } catch (Exception e) {
            call = null;
        }
        if (call == null) { fault(ex, "Server was unable to read the request."); return; }
        // The method is the local name of the body's first element and the SOAPAction header is
        // never read, whereas an ASMX service routes a SOAP 1.1 call by that header by default.
        String method = call.getLocalName();
        String ns = call.getNamespaceURI() == null ? "http://tempuri.org/" : call.getNamespaceURI();
        String result;
        switch (method) {
            case "GetDataTableJSON":
                result = answer(arg(call, "cZapytanie"));
                break;
            case "GetDataFunctionJSON":
                result = answer("SELECT * FROM " + arg(call, "cFunkcja") + "(" + arg(call, "cParametry") + ")");
                break;
            case "SessionOnJson":
                result = answer("EXEC SessionOnJson " + quoted(call, "cUserName", "cHaslo", "cNazwaUrzadzenia",
                        "cIdUrzadzenia", "cWersjaAplikacji"));
                break;
            case "TestujPolaczenieJSON": statements.add(method); result = "OK"; break;
            case "Refno": statements.add(method); result = String.valueOf(refno.incrementAndGet()); break;
            case "Licznik": // a fresh document number such as ZLK/1; the callers pass it on into their statements
                statements.add(method);
                result = (arg(call, "cTyp").isEmpty() ? "" : arg(call, "cTyp") + "/") + licznik.incrementAndGet();
                break;
            case "UploadImageWithInformationJSON":
                statements.add("UploadImageWithInformationJSON " + quoted(call, "cInnerFolderName", "cRefno", "cDescription"));
                // the app counts an answer starting with "App" (the saved file's path) as success
                result = "App_Data/Images/" + arg(call, "cInnerFolderName") + "/" + arg(call, "cRefno") + ".jpg";
                break;
            default: fault(ex, "Server did not recognize the value of HTTP Header SOAPAction: " + method + "."); return;
        }
        send(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + ENV + "\"><soap:Body><" + method + "Response xmlns=\"" + xml(ns) + "\"><" + method + "Result>"
                + xml(result) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    private void fault(HttpExchange ex, String message) throws IOException {
        send(ex, 500, XML, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + ENV + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(message)
                + "</faultstring><detail /></soap:Fault></soap:Body></soap:Envelope>");
    }

    /** Records a statement and answers it from the most specific matching rows. */
    private String answer(String statement) {
        statements.add(statement);
        String object = objectOf(statement);
        Entry best = best(rows, object::equalsIgnoreCase, quotedArgs(statement));
        return best == null || best.rows.size() == 0 ? NO_ROWS : "{\"TABELA\":" + best.rows + "}";
    }

    /** The matching entry with the most values (all among the given ones); the last handed on a tie. */
    private static Entry best(List<Entry> entries, Predicate<String> key, List<String> values) {
        Entry best = null;
        synchronized (entries) {
            for (Entry e : entries) {
                if (key.test(e.key) && values.containsAll(e.args)
                        && (best == null || e.args.size() >= best.args.size())) best = e;
            }
        }
        return best;
    }

    private static String arg(Element call, String name) {
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getLocalName())) return n.getTextContent();
        }
        return "";
    }

    private static String quoted(Element call, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(sb.length() == 0 ? "'" : ",'").append(arg(call, name).replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /** The object a statement names: after the outermost FROM, or EXEC / UPDATE / INSERT INTO / DELETE. */
    static String objectOf(String sql) {
        int depth = 0;
        for (int i = 0, n = sql.length(); i < n; ) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"' || c == '[') {
                int end = sql.indexOf(c == '[' ? ']' : c, i + 1);
                i = end < 0 ? n : end + 1;
            } else if (c == '(' || c == ')') {
                depth += c == '(' ? 1 : -1;
                i++;
            } else if (isWord(c)) {
                int j = i;
                while (j < n && isWord(sql.charAt(j))) j++;
                String w = sql.substring(i, j).toUpperCase();
                if (depth == 0) {
                    if (w.equals("FROM") || w.equals("EXEC") || w.equals("EXECUTE") || w.equals("UPDATE")) return nameAt(sql, j);
                    if (w.equals("INSERT")) return nameAt(sql, skipWord(sql, j, "INTO"));
                    if (w.equals("DELETE")) return nameAt(sql, skipWord(sql, j, "FROM"));
                }
                i = j;
            } else {
                i++;
            }
        }
        String first = nameAt(sql, 0); // a batch that starts with a procedure name runs it
        return first.equalsIgnoreCase("SELECT") ? "" : first;
    }

    private static boolean isWord(char c) { return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$'; }

    private static int skipWord(String s, int i, String word) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return s.regionMatches(true, i, word, 0, word.length()) ? i + word.length() : i;
    }

    private static String nameAt(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        if (i < s.length() && s.charAt(i) == '(') { // derived table: the object of the inner statement
            int depth = 0, j = i;
            for (; j < s.length(); j++) {
                if (s.charAt(j) == '(') depth++;
                if (s.charAt(j) == ')' && --depth == 0) break;
            }
            return objectOf(s.substring(i + 1, Math.min(j, s.length())));
        }
        return lastPart(s, i);
    }

    /** Reads a dotted name (parts plain or in [ ] / " "); gives its last part, without schema or (...) args. */
    private static String lastPart(String s, int i) {
        String part = "";
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '[' || c == '"') {
                int end = s.indexOf(c == '[' ? ']' : '"', i + 1);
                if (end < 0) end = s.length();
                part = s.substring(i + 1, end);
                i = end + 1;
            } else {
                int j = i;
                while (j < s.length() && isWord(s.charAt(j))) j++;
                part = s.substring(i, j);
                i = j;
            }
            if (i < s.length() && s.charAt(i) == '.') i++;
            else break;
        }
        return part;
    }

    /** All single-quoted literals of a statement ('' inside one is a quote). */
    static List<String> quotedArgs(String sql) {
        List<String> args = new ArrayList<>();
        for (int i = sql.indexOf('\''); i >= 0; i = sql.indexOf('\'', i + 1)) {
            StringBuilder sb = new StringBuilder();
            int j = i + 1;
            for (; j < sql.length(); j++) {
                if (sql.charAt(j) != '\'') sb.append(sql.charAt(j));
                else if (j + 1 < sql.length() && sql.charAt(j + 1) == '\'') sb.append(sql.charAt(++j));
                else break;
            }
            args.add(sb.toString());
            i = j;
        }
        return args;
    }

    // REST API
    public StandIn user(String login, String password, String userDetailsJson) {
        users.put(login, new String[]{password, userDetailsJson});
        return this;
    }

    public StandIn query(String uidOrPath, String jsonRows, String... paramValues) {
        queries.add(new Entry(trimSlashes(uidOrPath), paramValues, jsonRows));
        return this;
    }

    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    private void rest(HttpExchange ex, String method, String path, String body) throws IOException {
        String p = trimSlashes(path);
        JsonObject json = parseObject(body);
        String unauthorized = "{\"message\":\"Unauthorized\"}";
        if (endsWith(p, "token") && method.equals("POST")) {
            String login = null;
            if (json != null && json.has("refreshToken")) {
                login = verify(text(json, "refreshToken"));
            } else if (json != null) {
                String[] u = users.get(String.valueOf(text(json, "username")));
                if (u != null && u[0].equals(text(json, "password"))) login = text(json, "username");
            }
            if (login == null || !users.containsKey(login)) send(ex, 401, JSON, unauthorized);
            else send(ex, 200, JSON, "{\"accessToken\":\"" + jwt(login, 3600) + "\",\"refreshToken\":\"" + jwt(login, 86400) + "\"}");
        } else if (endsWith(p, "users/userinfo")) {
            String login = bearer(ex);
            String[] u = login == null ? null : users.get(login);
            if (u == null) send(ex, 401, JSON, unauthorized);
            else send(ex, 200, JSON, u[1] != null ? u[1] : details(login));
        } else if (endsWith(p, "query/select")) {
            if (bearer(ex) == null) { send(ex, 401, JSON, unauthorized); return; }
            String uid = json == null ? null : text(json, "uid");
            Entry e = best(queries, key -> key.equalsIgnoreCase(uid), values(json == null ? null : json.get("parameters")));
            send(ex, 200, JSON, e == null ? "[]" : e.rows.toString());
        } else if (endsWith(p, "ping") && method.equals("GET")) {
            send(ex, 200, JSON, "\"pong\""); // PingPongController wants exactly the string pong
        } else if (pathHanded(p)) {
            Entry e = best(queries, key -> endsWith(p, key), values(parse(body)));
            send(ex, 200, JSON, e == null ? "[]" : e.rows.toString());
        } else {
            send(ex, 200, null, ""); // e.g. the print and dispatch addresses some rows carry
        }
    }

    private boolean pathHanded(String path) {
        synchronized (queries) {
            for (Entry e : queries) if (endsWith(path, e.key)) return true;
        }
        return false;
    }

    private static String details(String login) {
        JsonObject o = new JsonObject();
        o.addProperty("username", login);
        return o.toString();
    }

    private String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.regionMatches(true, 0, "bearer ", 0, 7) ? verify(h.substring(7).trim()) : null;
    }

    private static String jwt(String login, long seconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("unique_name", login);
        payload.addProperty("iat", now);
        payload.addProperty("nbf", now);
        payload.addProperty("exp", now + seconds);
        String head = Base64.getUrlEncoder().withoutPadding()
                .encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + sign(head + "." + body);
    }

    /** The login a valid, unexpired token was issued for; null otherwise. */
    private static String verify(String token) {
        try {
            String[] parts = token.split("\\.");
            if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8),
                    parts[2].getBytes(StandardCharsets.UTF_8))) return null;
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            long now = System.currentTimeMillis() / 1000;
            if (claims.get("nbf").getAsLong() > now || claims.get("exp").getAsLong() <= now) return null;
            return claims.get("unique_name").getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement parse(String body) {
        try { return JsonParser.parseString(body); } catch (Exception e) { return null; }
    }

    private static JsonObject parseObject(String body) {
        JsonElement e = parse(body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The plain values of a JSON body: an object's primitive members, or the primitive itself. */
    private static List<String> values(JsonElement e) {
        List<String> values = new ArrayList<>();
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (m.getValue().isJsonPrimitive()) values.add(m.getValue().getAsString());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            values.add(e.getAsString());
        }
        return values;
    }

    private static boolean endsWith(String path, String key) {
        String p = path.toLowerCase(), k = key.toLowerCase();
        return !k.isEmpty() && (p.equals(k) || p.endsWith("/" + k));
    }

    private static String trimSlashes(String s) { return s.replaceAll("^/+|/+$", ""); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(method + " " + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " " + body));
            if (method.equals("POST") && path.toLowerCase().endsWith(".asmx")) soap(ex, body);
            else rest(ex, method, path, body);
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "&#13;");
    }

    public static void main(String[] args) throws Exception {
        StandIn standIn = start(args.length > 1 ? Integer.parseInt(args[1]) : PORT);
        if (args.length > 0) {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : list(data, "rows")) {
                JsonObject o = e.getAsJsonObject();
                standIn.rows(o.get("object").getAsString(), o.get("rows").toString(), strings(o, "args"));
            }
            for (JsonElement e : list(data, "users")) {
                JsonObject o = e.getAsJsonObject();
                standIn.user(o.get("login").getAsString(), o.get("password").getAsString(),
                        o.has("details") ? o.get("details").toString() : null);
            }
            for (JsonElement e : list(data, "queries")) {
                JsonObject o = e.getAsJsonObject();
                standIn.query(o.get("uid").getAsString(), o.get("rows").toString(), strings(o, "params"));
            }
        }
        System.out.println("SOAP: http://127.0.0.1:" + standIn.port() + "/App_Webservice/StudioSystemWebService.asmx");
        System.out.println("REST: http://127.0.0.1:" + standIn.port() + "/api/");
        Thread.currentThread().join();
    }

    private static JsonArray list(JsonObject o, String name) { return o.has(name) ? o.getAsJsonArray(name) : new JsonArray(); }

    private static String[] strings(JsonObject o, String name) {
        List<String> result = new ArrayList<>();
        for (JsonElement e : list(o, name)) result.add(e.getAsString());
        return result.toArray(new String[0]);
    }
}
