package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory's members (MemberLocator_LR), one row per member ID; the pages the directory
 * downloads are merged into it.
 */
public class MemberLocatorLRDB extends MainDB {
    private static final String NAME_ORDER = "IFNULL(NULLIF(LAST_NAME, ''), FULL_NAME) COLLATE NOCASE, FIRST_NAME COLLATE NOCASE";
    private static final String WHERE_NAME = " WHERE (IFNULL(FULL_NAME, '') LIKE ? OR FIRST_NAME LIKE ? OR LAST_NAME LIKE ?)";

    public MemberLocatorLRDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "MEMBER_LOCATOR_LR";
        ObjEndTag = "ITEM";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    /**
     * The members whose name contains search ("" for all), ordered by category, by distance or,
     * for any other orderBy, by name.
     */
    public ArrayList<UserInfo> GetList(String search, String orderBy) {
        String order = "CATEGORY".equals(orderBy) ? "CATEGORY COLLATE NOCASE, " + NAME_ORDER
                : "DISTANCE".equals(orderBy) ? "CAST(DISTANCE AS REAL), " + NAME_ORDER : NAME_ORDER;
        return toList(ExecuteRawQuery("SELECT * FROM " + tblTable + WHERE_NAME + " ORDER BY " + order, likeArgs(search)));
    }

    /**
     * One page of the members whose name contains search, by name.
     */
    public List<UserInfo> GetListObj(String search, int limit, int offset) {
        String[] like = likeArgs(search);
        return toList(ExecuteRawQuery("SELECT * FROM " + tblTable + WHERE_NAME + " ORDER BY " + NAME_ORDER + " LIMIT ? OFFSET ?",
                new String[]{like[0], like[1], like[2], String.valueOf(limit), String.valueOf(offset)}));
    }

    /**
     * Null when the directory holds no member with this ID.
     */
    public UserInfo getFromID(String memberId) {
        List<UserInfo> members = toList(ExecuteRawQuery("SELECT * FROM " + tblTable + " WHERE ID = ?", new String[]{memberId}));
        return members.isEmpty() ? null : members.get(0);
    }

    public void deleteAllRecords() {
        DeleteAll();
    }

    private static String[] likeArgs(String search) {
        String like = "%" + (search == null ? "" : search.trim()) + "%";
        return new String[]{like, like, like};
    }

    private ArrayList<UserInfo> toList(Cursor c) {
        ArrayList<UserInfo> members = new ArrayList<UserInfo>();
        while (c != null && c.moveToNext()) {
            members.add(UserInfoParser.cursorToUserInfo(c));
        }
        cursorDeactivate(c);
        return members;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "FULL_NAME", "FIRST_NAME", "LAST_NAME", "CATEGORY", "DISTANCE"};
    }
}
