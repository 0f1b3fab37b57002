// Replaces: the event procedures of the association's web service (small working stand-in).
package stubs;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An event (JSON param MEETING_CODE), its dashboard items and its sessions. Session rows hold a
 * DAY_OFFSET from today and START/END times; the reply carries BEGIN_DATE_TIME/END_DATE_TIME of
 * that day, so the sessions are around today whenever the service runs.
 */
class EventProcedures {

    static void register(StubService s) {
        s.register("APP_GET_EVENT_INFO", EventProcedures::event);
        s.registerTable("APP_GET_EVENT_DASHBOARD_ITEMS", "event_dashboard.tsv");
        s.register("APP_GET_EVENT_SESSIONS", EventProcedures::sessions);
    }

    private static List<Map<String, String>> event(Request r) throws StubError {
        if (r.param("MEETING_CODE").isEmpty()) throw new StubError("Meeting code is required.");
        List<Map<String, String>> rows = StubService.filterAndPage(r.service.table("events.tsv"), r);
        if (rows.isEmpty()) throw new StubError("No event with code " + r.param("MEETING_CODE") + ".");
        return rows;
    }

    private static List<Map<String, String>> sessions(Request r) throws StubError {
        if (r.param("MEETING_CODE").isEmpty()) throw new StubError("Meeting code is required.");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : StubService.filterAndPage(r.service.table("event_sessions.tsv"), r)) {
            Map<String, String> session = new LinkedHashMap<>(row);
            String day = LocalDate.now().plusDays(Integer.parseInt(session.remove("DAY_OFFSET"))).toString();
            session.put("BEGIN_DATE_TIME", day + "T" + session.remove("START") + ":00");
            session.put("END_DATE_TIME", day + "T" + session.remove("END") + ":00");
            out.add(session);
        }
        return out;
    }
}
