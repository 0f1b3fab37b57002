package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The sessions of the event fetched last. BEGIN_DATE_TIME is kept as the service sends it
 * (yyyy-MM-dd'T'HH:mm:ss), so its first ten characters are the day and text order is time order.
 */
public class EventSessionDB extends MainDB {

    /** Mode of cursorToSession for list rows. */
    public static final int ReadForList = 1;

    private Cursor cursor;

    private static final String VIRTUAL = "(IS_VIRTUAL IN ('1', 'Y') OR LOWER(IS_VIRTUAL) = 'true')";

    public EventSessionDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "EventSessions";
        ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
    }

    /**
     * The days that have virtual sessions, earliest first; empty when there are none.
     */
    public List<Date> FetchAllDatesForLiveStream() {
        List<Date> dates = new ArrayList<Date>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Cursor c = null;
        try {
            c = DBtracker.rawQuery("SELECT DISTINCT SUBSTR(BEGIN_DATE_TIME, 1, 10) AS DAY FROM " + tblTable
                    + " WHERE " + VIRTUAL + " AND BEGIN_DATE_TIME <> '' ORDER BY DAY", null);
            if (c != null && c.moveToFirst()) {
                do {
                    dates.add(format.parse(getString(c, "DAY")));
                } while (c.moveToNext());
            }
        } catch (ParseException e) {
            dates.clear();
        } catch (Exception e) {
            // nothing fetched yet: the table does not exist
        }
        cursorDeactivate(c);
        return dates;
    }

    /**
     * The virtual sessions whose title contains the search text, on any day; without a search,
     * those of the given day (yyyy-MM-dd), or of every day when it is "". Ordered by start time.
     * Null when no sessions were fetched yet.
     */
    public Cursor getLiveStreamSession(String search, String date) {
        List<String> args = new ArrayList<String>();
        String where = VIRTUAL;
        if (CommonFunctions.HasValue(search)) {
            where += " AND TITLE LIKE ?";
            args.add("%" + search.trim() + "%");
        } else if (CommonFunctions.HasValue(date)) {
            where += " AND SUBSTR(BEGIN_DATE_TIME, 1, 10) = ?";
            args.add(date);
        }
        return query(where, args.toArray(new String[0]));
    }

    /**
     * Every session of the event, ordered by start time. Null when no sessions were fetched yet.
     */
    public Cursor getSessions() {
        return query(null, null);
    }

    private Cursor query(String where, String[] args) {
        try {
            cursor = DBtracker.query(tblTable, null, where, args, null, null, "BEGIN_DATE_TIME, TITLE");
        } catch (Exception e) {
            cursor = null;
        }
        return cursor;
    }

    /**
     * Also closes the last cursor handed out: the lists read it before they close this table.
     */
    @Override
    public void close() {
        cursorDeactivate(cursor);
        super.close();
    }

    public static EventSessions cursorToSession(Cursor c, int mode) {
        EventSessions session = new EventSessions();
        session.SESSION = getString(c, "SESSION");
        session.TITLE = getString(c, "TITLE");
        session.LOCATION = getString(c, "LOCATION");
        session.BEGIN_DATE_TIME = getDate(c, "BEGIN_DATE_TIME");
        session.END_DATE_TIME = getDate(c, "END_DATE_TIME");
        session.IS_VIRTUAL = getBoolean(c, "IS_VIRTUAL");
        session.VIRTUAL_URL = getString(c, "VIRTUAL_URL");
        session.VIRTUAL_URL_SOURCE = getString(c, "VIRTUAL_URL_SOURCE");
        return session;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"SESSION", "TITLE", "LOCATION", "BEGIN_DATE_TIME", "END_DATE_TIME", "IS_VIRTUAL",
                "VIRTUAL_URL", "VIRTUAL_URL_SOURCE"};
    }
}
