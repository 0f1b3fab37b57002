package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries and their states offered by the member filter: the service's validation codes of
 * the two types below. A state's MARKER is the MARKER of its country.
 */
public class StatesDB extends MainDB {
    public static final String COUNTRY = "FFFM_COUNTRY", STATE = "FFFM_STATE";

    public StatesDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "MEMBER_FILTER_STATES";
        ObjEndTag = "ITEM";
        PrimaryKey.clear();
        PrimaryKey.add("TYPE");
        PrimaryKey.add("CODE");
    }

    /**
     * The code of the state with this name; the name itself when no state has it.
     */
    public String GetStateCode(String stateName) {
        List<String> codes = column("SELECT CODE FROM " + tblTable + " WHERE TYPE = ? AND DESCRIPTION = ? COLLATE NOCASE",
                new String[]{STATE, stateName});
        return codes.isEmpty() ? stateName : codes.get(0);
    }

    public String[] getCountries() {
        return column("SELECT DESCRIPTION FROM " + tblTable + " WHERE TYPE = ? ORDER BY DESCRIPTION COLLATE NOCASE",
                new String[]{COUNTRY}).toArray(new String[0]);
    }

    /**
     * The state names of the country given by its name or its code.
     */
    public String[] getStates(String country) {
        return column("SELECT s.DESCRIPTION FROM " + tblTable + " s JOIN " + tblTable + " c ON c.TYPE = ? AND c.MARKER = s.MARKER"
                        + " WHERE s.TYPE = ? AND (c.DESCRIPTION = ? COLLATE NOCASE OR c.CODE = ? COLLATE NOCASE) ORDER BY s.DESCRIPTION COLLATE NOCASE",
                new String[]{COUNTRY, STATE, country, country}).toArray(new String[0]);
    }

    private List<String> column(String sql, String[] args) {
        List<String> values = new ArrayList<String>();
        Cursor c = null;
        try {
            c = DBtracker.rawQuery(sql, args);
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        } catch (Exception e) {
            // no table yet: nothing stored
        } finally {
            cursorDeactivate(c);
        }
        return values;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"TYPE", "CODE", "DESCRIPTION", "MARKER"};
    }
}
