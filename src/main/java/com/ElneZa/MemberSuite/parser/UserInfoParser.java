package com.ElneZa.MemberSuite.parser;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;

/**
 * The signed-in member's profile, as the service sent it.
 */
public class UserInfoParser extends MainDB {

    public UserInfoParser(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "UserInfo";
        ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        DeleteAllBeforeInsert = true;
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    /**
     * A field of the stored member, "" when none is stored.
     */
    public String getString(String key) {
        Cursor c = Fetch();
        try {
            return c != null && c.moveToFirst() ? getString(c, key) : "";
        } finally {
            cursorDeactivate(c);
        }
    }

    /**
     * The stored member, null when nobody is signed in.
     */
    public UserInfo getUser() {
        Cursor c = Fetch();
        try {
            return c != null && c.moveToFirst() ? cursorToUserInfo(c) : null;
        } finally {
            cursorDeactivate(c);
        }
    }

    /**
     * Fills every public field of UserInfo from the column of the same name.
     */
    public static UserInfo cursorToUserInfo(Cursor c) {
        UserInfo user = new UserInfo();
        for (Field field : UserInfo.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || c.getColumnIndex(field.getName()) < 0) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                String name = field.getName();
                if (type == String.class) {
                    field.set(user, getString(c, name));
                } else if (type == int.class) {
                    field.setInt(user, getInt(c, name));
                } else if (type == double.class) {
                    String value = getString(c, name);
                    field.setDouble(user, value.trim().isEmpty() ? 0 : Double.parseDouble(value.trim()));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(user, getBoolean(c, name));
                } else if (type == Date.class) {
                    field.set(user, getDate(c, name));
                }
            } catch (Exception e) {
                // a value that does not fit its field keeps the default
            }
        }
        return user;
    }
}
