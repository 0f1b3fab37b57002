package com.ElneZa.MemberSuite.parser;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.NewEventInfo;

import java.util.Arrays;

/**
 * The stored events, one row per meeting code (a newer copy of an event replaces the older).
 */
public class NewEventInfoParser extends MainDB {

    public NewEventInfoParser(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "EventInfo";
        ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        PrimaryKey.clear();
        PrimaryKey.add("MEETING_CODE");
    }

    /**
     * The event stored under this code (compared case-insensitively), or null when there is none.
     */
    public NewEventInfo getEventFromMeetingCode(String meetingCode) {
        NewEventInfo info = null;
        Cursor c = null;
        try {
            c = DBtracker.query(tblTable, null, "UPPER(MEETING_CODE) = UPPER(?)", new String[]{meetingCode}, null, null, null);
            if (c != null && c.moveToFirst()) {
                info = new NewEventInfo();
                info.MEETING_CODE = getString(c, "MEETING_CODE");
                info.TITLE = getString(c, "TITLE");
                info.EVALUATION_URL = getString(c, "EVALUATION_URL");
                info.MY_SESSION_LOGIN = getBoolean(c, "MY_SESSION_LOGIN");
                info.IS_REG = getBoolean(c, "IS_REG");
            }
        } catch (Exception e) {
            // no event stored yet: the table does not exist
        }
        cursorDeactivate(c);
        return info;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"MEETING_CODE", "TITLE"};
    }
}
