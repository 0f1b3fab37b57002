// Replaces: the association's web service (…/Service/GetData and its files) — a small working stand-in
// that answers the app's procedures from the TSV tables in stubs/data.
// Running alone needs javac first (the code is split over several files):
//   javac -d /tmp/stubs stubs/src/stubs/*.java && java -cp /tmp/stubs stubs.StubService 8093
//
// Data (stubs/data, relative to the working directory, or the system property stubs.data):
// - <table>.tsv: first line = column names, cells separated by tabs; inside a value \n, \t and \\ stand
//   for a newline, a tab and a backslash. "{FILES}" in a value becomes url() + "/files".
//   Tables are loaded once per StubService and kept in memory; handlers may change them.
// - files/<name>: served by GET url()/files/<name> (png, jpg, gif, html, ... by extension; 404 when
//   missing). Web pages (e.g. stream pages) go there too, as .html files.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubService {
    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

    private StubService(int port) throws IOException {
        dataDir = new File(System.getProperty("stubs.data", "stubs/data"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Service/GetData", this::getData);
        server.createContext("/Service/files/", this::file);
        registerAll();
        server.start();
    }

    /** Starts the service on 127.0.0.1 (port 0 = any free port). */
    public static StubService start(int port) {
        try {
            return new StubService(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub service on port " + port, e);
        }
    }

    public static void main(String[] args) {
        StubService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("Stub service at " + s.url() + " (data " + s.dataDir.getAbsolutePath() + ")");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Service";
    }

    public void stop() {
        server.stop(0);
    }

    private void registerAll() {
        // every procedure the app calls is registered here
        register("APP_GET_VALIDATION_CODES", StubService::validationCodes);
        register("APP_GET_MEMBER_PROFILE", StubService::memberProfile);
        ProfileProcedures.register(this);
        NewsProcedures.register(this);
        EventProcedures.register(this);
        WallProcedures.register(this);
        MemberProcedures.register(this);
    }

    public void register(String procedure, Handler h) {
        handlers.put(procedure, h);
    }

    /** A procedure answered by filterAndPage over one table. */
    public void registerTable(String procedure, String tsvFile) {
        register(procedure, r -> filterAndPage(r.service.table(tsvFile), r));
    }

    /** The rows of stubs/data/<file> (read on first use), mutable; each row a LinkedHashMap in column order. */
    public synchronized List<Map<String, String>> table(String file) {
        return tables.computeIfAbsent(file, this::load);
    }

    private List<Map<String, String>> load(String file) {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(new File(dataDir, file).toPath(), StandardCharsets.UTF_8);
            String[] cols = lines.isEmpty() ? new String[0] : lines.get(0).split("\t", -1);
            for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
                if (line.trim().isEmpty()) continue;
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.length; i++) row.put(cols[i].trim(), i < cells.length ? unescape(cells[i]) : "");
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read stub table " + file, e);
        }
        return rows;
    }

    private String unescape(String v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\\' && i + 1 < v.length() && "nt\\".indexOf(v.charAt(i + 1)) >= 0) c = "\n\t\\".charAt("nt\\".indexOf(v.charAt(++i)));
            sb.append(c);
        }
        return sb.toString().replace("{FILES}", url() + "/files");
    }

    /**
     * Keeps the rows that match the request's SEARCH string and JSON params, then pages them.
     * SEARCH: clauses joined by "," must all hold; a clause holds when one of its "||" terms holds;
     * KEY=%text means the column contains text, KEY=text that it equals text (ignoring case); a KEY
     * that is no column holds. Params: every non-empty value whose key is a column must equal it
     * (PAGE_NUM, PAGE_SIZE and SORT excepted). When paged, the rows are copies carrying ROW_NUM,
     * TOTAL_COUNT and TOTAL_PAGE (page size 30 unless given).
     */
    public static List<Map<String, String>> filterAndPage(List<Map<String, String>> rows, Request r) {
        Set<String> cols = new LinkedHashSet<>();
        for (Map<String, String> row : rows) cols.addAll(row.keySet());
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) if (matches(row, cols, r)) out.add(row);
        if (!r.paged) return out;
        int size = r.pageSize > 0 ? r.pageSize : 30, page = Math.max(1, r.pageNum), total = out.size();
        List<Map<String, String>> paged = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            Map<String, String> row = new LinkedHashMap<>(out.get(i));
            row.put("ROW_NUM", String.valueOf(i + 1));
            row.put("TOTAL_COUNT", String.valueOf(total));
            row.put("TOTAL_PAGE", String.valueOf((total + size - 1) / size));
            paged.add(row);
        }
        return paged;
    }

    private static boolean matches(Map<String, String> row, Set<String> cols, Request r) {
        for (String clause : r.search.split(",")) {
            if (clause.trim().isEmpty()) continue;
            boolean any = false;
            for (String term : clause.split("\\|\\|")) {
                int eq = term.indexOf('=');
                String key = eq < 0 ? "" : term.substring(0, eq).trim(), text = eq < 0 ? "" : term.substring(eq + 1).trim();
                if (!cols.contains(key)) any = true;
                else if (text.startsWith("%")) any |= lower(row.get(key)).contains(lower(text.substring(1)));
                else any |= lower(row.get(key)).equals(lower(text));
            }
            if (!any) return false;
        }
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            String key = p.getKey();
            if (p.getValue().isEmpty() || !cols.contains(key) || key.equals("PAGE_NUM") || key.equals("PAGE_SIZE") || key.equals("SORT")) continue;
            if (!lower(row.get(key)).equals(lower(p.getValue()))) return false;
        }
        return true;
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase();
    }

    // ---- validation codes and the member profile ----

    /** Validation codes of one type: JSON param CODE_TYPE selects the TYPE column. */
    private static List<Map<String, String>> validationCodes(Request r) {
        List<Map<String, String>> ofType = new ArrayList<>();
        for (Map<String, String> row : r.service.table("validation_codes.tsv"))
            if (r.param("CODE_TYPE").isEmpty() || row.get("TYPE").equalsIgnoreCase(r.param("CODE_TYPE"))) ofType.add(row);
        return filterAndPage(ofType, r);
    }

    /** The profile of the member given by JSON param ID. */
    private static List<Map<String, String>> memberProfile(Request r) throws StubError {
        if (r.param("ID").isEmpty()) throw new StubError("Member ID is required.");
        return filterAndPage(r.service.table("members.tsv"), r);
    }

    // ---- HTTP ----

    private void getData(HttpExchange ex) throws IOException {
        String xml;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), json = "";
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("request body"))
                    json = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
            Request r = new Request(this, json);
            Handler h = handlers.get(r.procedure);
            if (h == null) throw new StubError("Unknown procedure: " + r.procedure);
            List<Map<String, String>> rows;
            synchronized (this) {
                rows = h.handle(r);
            }
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOf" + r.procedure + "Result>");
            for (Map<String, String> row : rows) {
                sb.append("<ITEM>");
                for (Map.Entry<String, String> c : row.entrySet())
                    if (c.getValue() != null && !c.getValue().isEmpty())
                        sb.append('<').append(c.getKey()).append('>').append(escape(c.getValue())).append("</").append(c.getKey()).append('>');
                sb.append("</ITEM>");
            }
            xml = sb.append("</ArrayOf").append(r.procedure).append("Result>").toString();
        } catch (StubError | RuntimeException e) {
            xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ROOT><ERROR_CODE>1</ERROR_CODE><ERROR_MESSAGE>"
                    + escape(String.valueOf(e.getMessage())) + "</ERROR_MESSAGE></ROOT>";
        }
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/Service/files/".length());
        File dir = new File(dataDir, "files"), f = new File(dir, name);
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("gif") ? "image/gif" : ext.startsWith("htm") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
