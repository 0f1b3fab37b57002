/*
 * Records one row per screen or filter action in the Analytics table, which has twelve text
 * columns. The primary key is empty, so every InsertAnalytics call adds a new row and never
 * replaces a stored one.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;

/**
 * Screen and filter use, kept on the device for the association's reports.
 */
public class AnalyticsDB extends MainDB {
    /**
     * Paired by index with the values array in InsertAnalytics, so the two must stay in the same
     * order.
     */
    private static final String[] COLUMNS = {"MODULE", "SUB_MODULE", "ITEM_ID", "ITEM_TITLE", "ACTION", "ACTION_DETAIL",
            "DATE_GMT", "DURATION", "SOURCE", "SEARCH_TEXT", "SEARCH_FOR", "HEADER"};

    public AnalyticsDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "Analytics";
        ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        PrimaryKey.clear();
    }

    public void InsertAnalytics(String module, String subModule, String itemId, String itemTitle, String action,
                                String actionDetail, String dateGmt, String duration, String source,
                                String searchText, String searchFor, String header) {
        String[] values = {module, subModule, itemId, itemTitle, action, actionDetail, dateGmt, duration, source,
                searchText, searchFor, header};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // A null argument is stored as "", so every row has all twelve columns filled.
            cv.put(COLUMNS[i], values[i] == null ? "" : values[i]);
        }
        // Creates the table, or any column it lacks, the first time it is needed.
        InsertRow(cv);
    }
}
