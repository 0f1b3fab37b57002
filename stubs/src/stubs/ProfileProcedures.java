// Replaces: the association's web service's profile update (small working stand-in).
package stubs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * APP_UPDATE_MEMBER_PROFILE: PARAMS is an XML fragment of fields (&lt;ID&gt;…&lt;/ID&gt;&lt;EMAIL&gt;…).
 * The fields a member may edit are written into the member's row of members.tsv (in memory);
 * BIRTH_DATE (MM/dd/yyyy) also sets DISPLAY_BIRTH_DATE, GENDER (a GENDER code) also GENDER_DESC.
 * The answer is the updated row. Every request's fields are recorded (sent(service)).
 */
public class ProfileProcedures {
    static final List<String> EDITABLE = Arrays.asList("EMAIL", "WORK_PHONE", "HOME_PHONE", "MOBILE_PHONE",
            "CDO_NOT_DISTURB", "GENDER", "BIRTH_DATE");
    private static final Map<StubService, List<Map<String, String>>> SENT = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(StubService s) {
        s.register("APP_UPDATE_MEMBER_PROFILE", ProfileProcedures::update);
    }

    /** The fields of each profile update this service received, in order. */
    public static List<Map<String, String>> sent(StubService s) {
        return SENT.computeIfAbsent(s, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    static List<Map<String, String>> update(Request r) throws StubError {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL).matcher(r.paramsText);
        while (m.find()) fields.put(m.group(1), unescape(m.group(2)));
        sent(r.service).add(fields);

        String id = fields.getOrDefault("ID", "");
        if (id.isEmpty()) throw new StubError("Member ID is required.");
        Map<String, String> member = null;
        for (Map<String, String> row : r.service.table("members.tsv"))
            if (id.equalsIgnoreCase(row.get("ID"))) member = row;
        if (member == null) throw new StubError("No member with ID " + id + ".");

        Map<String, String> changes = new LinkedHashMap<>();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            String key = f.getKey(), value = f.getValue().trim();
            if (!EDITABLE.contains(key)) continue;
            if (key.equals("BIRTH_DATE")) {
                value = serviceDate(value);
                changes.put("DISPLAY_BIRTH_DATE", value);
            } else if (key.equals("GENDER")) {
                changes.put("GENDER_DESC", genderDesc(r.service, value));
            }
            changes.put(key, value);
        }
        member.putAll(changes);
        return Collections.singletonList(new LinkedHashMap<>(member));
    }

    /** MM/dd/yyyy (the app's date format) as the service's date; "" stays "". */
    private static String serviceDate(String value) throws StubError {
        if (value.isEmpty()) return "";
        SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(in.parse(value));
        } catch (ParseException e) {
            throw new StubError("Birth date must be MM/dd/yyyy: " + value);
        }
    }

    private static String genderDesc(StubService s, String code) throws StubError {
        if (code.isEmpty()) return "";
        for (Map<String, String> row : s.table("validation_codes.tsv"))
            if ("GENDER".equalsIgnoreCase(row.get("TYPE")) && code.equalsIgnoreCase(row.get("CODE"))) return row.get("DESCRIPTION");
        throw new StubError("Unknown gender code: " + code);
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
