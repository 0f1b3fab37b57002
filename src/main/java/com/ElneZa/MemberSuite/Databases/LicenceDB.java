package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

/**
 * The service's last licence answer: per MODULE, whether the association's licence grants it
 * (IS_LICENCED). Only the service's answer is stored here.
 */
public class LicenceDB extends MainDB {

    public LicenceDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "LICENCE";
        ObjEndTag = "ITEM";
        PrimaryKey.clear();
        PrimaryKey.add("MODULE");
    }

    /**
     * False while no answer for the module is stored.
     */
    public boolean isLicenced(String module) {
        Cursor c = ExecuteRawQuery("SELECT * FROM " + tblTable + " WHERE MODULE = ?", new String[]{module});
        boolean licenced = c != null && c.moveToFirst() && getBoolean(c, "IS_LICENCED");
        cursorDeactivate(c);
        return licenced;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"MODULE", "IS_LICENCED"};
    }
}
