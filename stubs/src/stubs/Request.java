// Replaces: the request decoding of the association's web service (small working stand-in).
package stubs;

import java.util.LinkedHashMap;
import java.util.Map;

/** One GetData call: the fields of the "request body" JSON, with PARAMS parsed when it is a JSON object. */
public class Request {
    public final StubService service;
    public final String procedure, search;
    /** PARAMS as sent (a JSON object text, or e.g. an XML fragment for profile edits). */
    public final String paramsText;
    /** PARAMS parsed as a flat JSON object (empty when it is not one). */
    public final Map<String, String> params;
    /** 0 when not given; paged is true when PAGE_NUM or PAGE_SIZE was given (in the body or in PARAMS). */
    public final int pageNum, pageSize;
    public final boolean paged;

    public Request(StubService service, String body) throws StubError {
        Map<String, String> b = parseJson(body);
        this.service = service;
        procedure = b.getOrDefault("PROCEDURE", "");
        search = b.getOrDefault("SEARCH", "");
        paramsText = b.getOrDefault("PARAMS", "");
        params = paramsText.trim().startsWith("{") ? parseJson(paramsText) : new LinkedHashMap<>();
        String num = first(b.get("PAGE_NUM"), params.get("PAGE_NUM"));
        String size = first(b.get("PAGE_SIZE"), params.get("PAGE_SIZE"));
        paged = !num.isEmpty() || !size.isEmpty();
        pageNum = toInt(num);
        pageSize = toInt(size);
    }

    public String param(String key) {
        return params.getOrDefault(key, "");
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b != null ? b : "";
    }

    private static int toInt(String s) throws StubError {
        try {
            return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new StubError("Not a number: " + s);
        }
    }

    /** Parses a flat JSON object of strings, numbers, booleans and nulls (null becomes ""). */
    public static Map<String, String> parseJson(String s) throws StubError {
        Map<String, String> m = new LinkedHashMap<>();
        int[] p = {skip(s, 0)};
        expect(s, p, '{');
        while (skip(s, p[0]) < s.length() && s.charAt(p[0] = skip(s, p[0])) != '}') {
            String key = string(s, p);
            p[0] = skip(s, p[0]);
            expect(s, p, ':');
            p[0] = skip(s, p[0]);
            String value;
            if (p[0] < s.length() && s.charAt(p[0]) == '"') value = string(s, p);
            else {
                int start = p[0];
                while (p[0] < s.length() && ",} \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
                value = s.substring(start, p[0]);
                if (value.equals("null")) value = "";
            }
            m.put(key, value);
            p[0] = skip(s, p[0]);
            if (p[0] < s.length() && s.charAt(p[0]) == ',') p[0]++;
        }
        expect(s, p, '}');
        return m;
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private static void expect(String s, int[] p, char c) throws StubError {
        if (p[0] >= s.length() || s.charAt(p[0]) != c) throw new StubError("Bad request JSON: expected '" + c + "' at " + p[0]);
        p[0]++;
    }

    private static String string(String s, int[] p) throws StubError {
        expect(s, p, '"');
        StringBuilder sb = new StringBuilder();
        while (p[0] < s.length() && s.charAt(p[0]) != '"') {
            char c = s.charAt(p[0]++);
            if (c == '\\' && p[0] < s.length()) {
                c = s.charAt(p[0]++);
                if (c == 'u' && p[0] + 4 <= s.length()) {
                    c = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16);
                    p[0] += 4;
                } else {
                    int i = "nrtbf".indexOf(c);
                    if (i >= 0) c = "\n\r\t\b\f".charAt(i);
                }
            }
            sb.append(c);
        }
        expect(s, p, '"');
        return sb.toString();
    }
}
