// Replaces: the association's web service's member directory, messages and connect requests, and its licence
// server (which always refuses) — a small working stand-in.
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * APP_GET_ACTIVE_MEMBERS: the members of members.tsv, each with the list fields the service
 * computes (INITIAL_CHARACTER_NAME, IS_SHOW_INITIAL_CHARACTER_NAME, LIST_LINE_2, DISTANCE in miles
 * from CURRENT_LAT/CURRENT_LONG), filtered by the SEARCH string (the member locator's: CATEGORY
 * holds category codes joined by "|", SEARCH_STATE a state code or name) and by the directory's
 * JSON params (FNAME, LNAME, NAME contain; SEARCH_ID, CITY, STATE, COUNTRY, ZIP, CATEGORY equal;
 * RADIUS in miles when above 0), sorted by SORT (1 distance, 2 category, else name) and paged by
 * PAGE_NUM (PAGE_SIZE, else 500 rows). APP_GET_MEMBER_MESSAGES: the messages between ID and
 * WITH_ID (an ID or a USERID), oldest first. APP_GET_LICENCE_INFO: a licence server's stand-in,
 * it always refuses (IS_LICENCED 0 for the MODULE asked).
 * APP_SEND_CONNECT_REQUEST: records a pending request from ID to CONNECT_ID (in memory).
 * APP_GET_PENDING_CONNECT_COUNT: PENDING_COUNT, the pending requests sent to ID.
 */
public class MemberProcedures {
    /** The directory's page when the request names none: MemberLocator_LR counts 500 rows a page. */
    static final int PAGE_SIZE = 500;

    static void register(StubService s) {
        s.register("APP_GET_ACTIVE_MEMBERS", MemberProcedures::activeMembers);
        s.register("APP_GET_MEMBER_MESSAGES", MemberProcedures::messages);
        s.register("APP_GET_LICENCE_INFO", MemberProcedures::licence);
        s.register("APP_SEND_CONNECT_REQUEST", MemberProcedures::sendConnectRequest);
        s.register("APP_GET_PENDING_CONNECT_COUNT", MemberProcedures::pendingCount);
    }

    static List<Map<String, String>> licence(Request r) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("MODULE", r.param("MODULE"));
        row.put("IS_LICENCED", "0");
        return Collections.singletonList(row);
    }

    public static List<Map<String, String>> activeMembers(Request r) throws StubError {
        double lat = number(r.param("CURRENT_LAT")), lon = number(r.param("CURRENT_LONG"));
        boolean located = !r.param("CURRENT_LAT").isEmpty() && !r.param("CURRENT_LONG").isEmpty();
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> member : r.service.table("members.tsv")) {
            Map<String, String> row = new LinkedHashMap<>(member);
            boolean company = "1".equals(row.get("IS_COMPANY_RECORD"));
            String first = row.getOrDefault("FIRST_NAME", ""), last = row.getOrDefault("LAST_NAME", "");
            String initials = company || first.isEmpty() || last.isEmpty() ? initial(row.get("FULL_NAME")) : initial(first) + initial(last);
            row.put("INITIAL_CHARACTER_NAME", initials);
            row.put("IS_SHOW_INITIAL_CHARACTER_NAME", !company && row.getOrDefault("cPICTURE", "").isEmpty() ? "1" : "0");
            String place = row.getOrDefault("CITY", "") + (row.getOrDefault("STATE_PROVINCE", "").isEmpty() ? "" : ", " + row.get("STATE_PROVINCE"));
            row.put("LIST_LINE_2", row.getOrDefault("LOCAL_NUMBER", "").isEmpty() ? place : "Local " + row.get("LOCAL_NUMBER") + " · " + place);
            if (located && !row.getOrDefault("LATITUDE", "").isEmpty())
                row.put("DISTANCE", String.valueOf(Math.round(miles(lat, lon, number(row.get("LATITUDE")), number(row.get("LONGITUDE"))))));
            rows.add(row);
        }

        List<String> clauses = new ArrayList<>();
        for (String clause : r.search.split(",")) {
            int eq = clause.indexOf('=');
            String key = eq < 0 ? "" : clause.substring(0, eq).trim(), value = eq < 0 ? "" : clause.substring(eq + 1).trim();
            if (key.equals("CATEGORY")) clauses.add(categoryClause(r.service, value));
            else if (key.equals("SEARCH_STATE")) clauses.add(stateClause(r.service, value));
            else if (!clause.trim().isEmpty()) clauses.add(clause.trim());
        }
        String[][] contains = {{"FNAME", "FIRST_NAME"}, {"LNAME", "LAST_NAME"}, {"NAME", "FULL_NAME"}};
        for (String[] p : contains) if (!r.param(p[0]).isEmpty()) clauses.add(p[1] + "=%" + r.param(p[0]));
        String[][] equal = {{"SEARCH_ID", "ID"}, {"CITY", "CITY"}, {"STATE", "STATE_PROVINCE"}, {"COUNTRY", "COUNTRY"}, {"ZIP", "ZIP"}};
        for (String[] p : equal) if (!r.param(p[0]).isEmpty()) clauses.add(p[1] + "=" + r.param(p[0]));
        if (!r.param("CATEGORY").isEmpty()) clauses.add(categoryClause(r.service, r.param("CATEGORY")));

        double radius = number(r.param("RADIUS"));
        if (radius > 0) rows.removeIf(row -> row.get("DISTANCE") == null || number(row.get("DISTANCE")) > radius);

        // a company record has no last name: it sorts by its full name
        Comparator<Map<String, String>> byName = Comparator.comparing((Map<String, String> row) -> row.getOrDefault("LAST_NAME", "").isEmpty()
                        ? row.getOrDefault("FULL_NAME", "").toLowerCase() : row.get("LAST_NAME").toLowerCase())
                .thenComparing(row -> row.getOrDefault("FIRST_NAME", "").toLowerCase());
        String sort = r.param("SORT");
        if (sort.equals("1")) rows.sort(Comparator.comparingDouble((Map<String, String> row) -> row.get("DISTANCE") == null ? Double.MAX_VALUE : number(row.get("DISTANCE"))).thenComparing(byName));
        else if (sort.equals("2")) rows.sort(Comparator.comparing((Map<String, String> row) -> row.getOrDefault("CATEGORY", "").toLowerCase()).thenComparing(byName));
        else rows.sort(byName);

        String body = "{\"PROCEDURE\":" + json(r.procedure) + ",\"SEARCH\":" + json(String.join(",", clauses))
                + (r.paged ? ",\"PAGE_NUM\":\"" + r.pageNum + "\",\"PAGE_SIZE\":\"" + (r.pageSize > 0 ? r.pageSize : PAGE_SIZE) + "\"" : "") + "}";
        return StubService.filterAndPage(rows, new Request(r.service, body));
    }

    /** Category codes ("ACT|RET") as a clause matching the members' CATEGORY (its description or code). */
    private static String categoryClause(StubService s, String codes) {
        List<String> terms = new ArrayList<>();
        for (String code : codes.split("\\|")) {
            if (code.trim().isEmpty()) continue;
            terms.add("CATEGORY=" + code.trim());
            for (Map<String, String> v : s.table("validation_codes.tsv"))
                if (v.get("TYPE").equals("MEMBER_CATEGORY") && v.get("CODE").equalsIgnoreCase(code.trim()))
                    terms.add("CATEGORY=" + v.get("DESCRIPTION"));
        }
        return String.join("||", terms);
    }

    /** A state code or name ("%IL", "%Ontario") as a clause on STATE_PROVINCE, which holds codes. */
    private static String stateClause(StubService s, String value) {
        String text = value.startsWith("%") ? value.substring(1) : value;
        List<String> terms = new ArrayList<>();
        terms.add("STATE_PROVINCE=" + value);
        for (Map<String, String> v : s.table("validation_codes.tsv"))
            if (v.get("TYPE").equals("FFFM_STATE") && v.get("DESCRIPTION").equalsIgnoreCase(text))
                terms.add("STATE_PROVINCE=" + v.get("CODE"));
        return String.join("||", terms);
    }

    static List<Map<String, String>> messages(Request r) throws StubError {
        String me = memberId(r.service, r.param("ID")), other = memberId(r.service, r.param("WITH_ID"));
        if (me.isEmpty() || other.isEmpty()) throw new StubError("Both members are required.");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> m : r.service.table("member_messages.tsv"))
            if (m.get("SENDERID").equals(me) && m.get("RECEIVERID").equals(other) || m.get("SENDERID").equals(other) && m.get("RECEIVERID").equals(me))
                rows.add(m);
        rows.sort(Comparator.comparing(m -> m.get("SENT_DATE")));
        return rows;
    }

    static List<Map<String, String>> sendConnectRequest(Request r) throws StubError {
        String from = memberId(r.service, r.param("ID")), to = memberId(r.service, r.param("CONNECT_ID"));
        if (from.isEmpty() || to.isEmpty()) throw new StubError("Both members are required.");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("FROM_ID", from);
        row.put("TO_ID", to);
        row.put("STATUS", "PENDING");
        r.service.table("connect_requests.tsv").add(row);
        return Collections.singletonList(row);
    }

    static List<Map<String, String>> pendingCount(Request r) throws StubError {
        String me = memberId(r.service, r.param("ID"));
        if (me.isEmpty()) throw new StubError("Member ID is required.");
        int count = 0;
        for (Map<String, String> c : r.service.table("connect_requests.tsv"))
            if (c.get("TO_ID").equals(me) && c.get("STATUS").equalsIgnoreCase("PENDING")) count++;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("PENDING_COUNT", String.valueOf(count));
        return Collections.singletonList(row);
    }

    /** The ID of the member given by ID or USERID, "" when there is none. */
    private static String memberId(StubService s, String idOrUserId) {
        for (Map<String, String> m : s.table("members.tsv"))
            if (!idOrUserId.isEmpty() && (idOrUserId.equalsIgnoreCase(m.get("ID")) || idOrUserId.equalsIgnoreCase(m.get("USERID"))))
                return m.get("ID");
        return "";
    }

    private static String initial(String s) {
        return s == null || s.trim().isEmpty() ? "" : s.trim().substring(0, 1).toUpperCase();
    }

    private static double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
