package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.ArrayList;

/**
 * The members of the member locator's list (the company roster is the same list for one company),
 * in the order the service sent them: one row per member and local.
 */
public class MemberLocatorProxyDB extends MainDB {

    public MemberLocatorProxyDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "MEMBER_LOCATOR";
        ObjEndTag = "ITEM";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
        PrimaryKey.add("LOCAL_NUMBER");
    }

    /**
     * The members whose name contains search ("" for all), in the order the service sent them.
     */
    public ArrayList<UserInfo> GetList(String search) {
        String like = "%" + (search == null ? "" : search.trim()) + "%";
        Cursor c = ExecuteRawQuery("SELECT * FROM " + tblTable + " WHERE IFNULL(FULL_NAME, '') LIKE ? ORDER BY rowid", new String[]{like});
        ArrayList<UserInfo> members = new ArrayList<UserInfo>();
        while (c != null && c.moveToNext()) {
            members.add(UserInfoParser.cursorToUserInfo(c));
        }
        cursorDeactivate(c);
        return members;
    }

    /**
     * The member with this ID; a member of several locals has a row for each, and without a local
     * number the first one is taken. Null when the list holds no such member.
     */
    public UserInfo getFromID(String memberId, String localNumber) {
        String local = localNumber == null ? "" : localNumber;
        Cursor c = ExecuteRawQuery("SELECT * FROM " + tblTable + " WHERE ID = ? AND (? = '' OR IFNULL(LOCAL_NUMBER, '') = ?) ORDER BY rowid LIMIT 1",
                new String[]{memberId, local, local});
        UserInfo member = c != null && c.moveToFirst() ? UserInfoParser.cursorToUserInfo(c) : null;
        cursorDeactivate(c);
        return member;
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"ID", "LOCAL_NUMBER", "FULL_NAME"};
    }
}
