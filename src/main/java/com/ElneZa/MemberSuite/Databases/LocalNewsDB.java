package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

/**
 * The news of the member's local, as last fetched (newest first, as the service sends them).
 */
public class LocalNewsDB extends MainDB {

    public LocalNewsDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "LocalNews";
        ObjEndTag = "ITEM";
        DeleteAllBeforeInsert = true;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"LOCAL_NUMBER", "TITLE", "NEWS_DATE", "DESCRIPTION"};
    }

    /**
     * The stored news of one local; null before any news was stored.
     */
    public Cursor getNews(String localNumber) {
        return ExecuteRawQuery("SELECT * FROM LocalNews WHERE LOCAL_NUMBER = ?", new String[]{localNumber});
    }
}
