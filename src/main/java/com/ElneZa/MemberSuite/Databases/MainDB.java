/*
 * Maps service XML responses onto SQLite tables whose columns grow to fit the data. The
 * constructor opens the shared database, then calls inisializeMainDB so the subclass can set its
 * table, row element, ignored fields and key, and then SetRequiredFields. StoreResponse parses the
 * XML into rows, adds any missing columns, can empty the table first and writes all rows in one
 * transaction; InsertRow writes a single row without parsing. Both writers lock on the MainDB
 * class, and every instance uses the same SQLiteOpenHelper. The static readers give "", 0, null or
 * false for missing values.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Base of the app's tables. All tables live in one SQLite database; each subclass names its table
 * and how a service response becomes its rows. Every column is TEXT and is created as the data
 * arrives.
 */
public abstract class MainDB {
    private static final String DB_NAME = "MemberSuite.db";
    /**
     * Shared by every instance; rebuilt only when a different application context arrives.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    protected Context context;
    protected SQLiteDatabase DBtracker;
    protected String tblTable;
    protected List<String> ExceptionFields = new ArrayList<String>();
    protected String ObjEndTag;
    protected List<String> PrimaryKey = new ArrayList<String>();
    protected String[] ReqFilds;
    /**
     * When true, StoreResponse empties the table before writing, so it holds only the latest
     * response.
     */
    public boolean DeleteAllBeforeInsert = false;
    /**
     * When true, a keyed row updates only the columns it carries instead of replacing the whole
     * stored row.
     */
    public boolean UpdateByID = false;

    public MainDB(Context ctx) {
        // Only the application context is kept, since it can live as long as the static helper
        // that holds it.
        context = ctx.getApplicationContext();
        DBtracker = openDatabase(context);
        // These overrides run from this constructor, before any field initializers of the subclass
        // itself.
        inisializeMainDB();
        SetRequiredFields();
    }

    private static synchronized SQLiteDatabase openDatabase(Context app) {
        if (helper == null || helperContext != app) {
            helperContext = app;
            // Version 1 with empty callbacks: tables are created and widened later by ensureTable,
            // not here.
            helper = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        // The helper keeps the database it opened, so later calls get the same one back.
        return helper.getWritableDatabase();
    }

    public abstract void inisializeMainDB();

    /**
     * Values every stored row gets besides the response's own; none by default.
     */
    public void InsertDefaultValues(ContentValues initialValues) {
    }

    /**
     * Sets ReqFilds, the columns the table always has; none by default.
     */
    public void SetRequiredFields() {
    }

    /**
     * The query that counts the table's rows; null or "" counts them all.
     */
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Stores a service response: one row per ObjEndTag element, its child elements being the
     * columns. An error response changes nothing and gives false.
     */
    public boolean StoreResponse(String xml) {
        // A plain text search, so any response that holds either tag is rejected before parsing.
        if (!CommonFunctions.HasValue(xml) || xml.contains("<ERROR_CODE>") || xml.contains("<ERROR_MESSAGE>")) {
            return false;
        }
        List<Map<String, String>> rows;
        try {
            rows = parseRows(xml);
        } catch (Exception e) {
            return false;
        }
        synchronized (MainDB.class) {
            DBtracker.beginTransaction();
            try {
                // Starts with the key and required fields, so those columns exist even when no row
                // carries them.
                Set<String> columns = new HashSet<String>(PrimaryKey);
                if (ReqFilds != null) {
                    for (String field : ReqFilds) {
                        columns.add(field);
                    }
                }
                List<ContentValues> values = new ArrayList<ContentValues>();
                for (Map<String, String> row : rows) {
                    ContentValues cv = new ContentValues();
                    for (Map.Entry<String, String> field : row.entrySet()) {
                        cv.put(field.getKey(), field.getValue());
                    }
                    InsertDefaultValues(cv);
                    // Adds this row's fields, defaults included, so the table gains every column
                    // any row uses.
                    columns.addAll(cv.keySet());
                    values.add(cv);
                }
                ensureTable(columns);
                // Inside the transaction, so a failed insert brings the old rows back on rollback;
                // an empty response with this flag leaves the table empty and still returns true.
                if (DeleteAllBeforeInsert) {
                    DBtracker.execSQL("DELETE FROM " + q(tblTable));
                }
                for (ContentValues cv : values) {
                    storeRow(cv);
                }
                // Without this mark endTransaction rolls back; an exception from storeRow skips
                // it, undoes every write and propagates to the caller.
                DBtracker.setTransactionSuccessful();
                return true;
            } finally {
                DBtracker.endTransaction();
            }
        }
    }

    private List<Map<String, String>> parseRows(String xml) throws Exception {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        Map<String, String> row = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Each opening ObjEndTag starts a new row, and the child elements inside it become
                // its fields.
                if (name.equals(ObjEndTag)) {
                    row = new LinkedHashMap<String, String>();
                    rows.add(row);
                } else if (row != null) {
                    // nextText reads an element holding only text and leaves the parser on its end
                    // tag; a nested element throws, which makes StoreResponse return false.
                    String text = parser.nextText();
                    if (!ExceptionFields.contains(name)) {
                        // Fields in ExceptionFields are dropped; a repeated child name keeps its
                        // last value.
                        row.put(name, text);
                    }
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals(ObjEndTag)) {
                // Once the row element closes, further tags are ignored until the next one opens.
                row = null;
            }
            event = parser.next();
        }
        return rows;
    }

    private void ensureTable(Set<String> columns) {
        Set<String> existing = new HashSet<String>();
        // table_info gives no rows for a table that does not exist, which is how absence is
        // detected.
        Cursor c = DBtracker.rawQuery("PRAGMA table_info(" + q(tblTable) + ")", null);
        while (c.moveToNext()) {
            existing.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + q(tblTable) + " (");
            String separator = "";
            for (String column : columns) {
                sql.append(separator).append(q(column)).append(" TEXT");
                separator = ", ";
            }
            if (columns.isEmpty()) {
                // SQLite needs at least one column, so an empty set gets this one.
                sql.append("_ID TEXT");
            }
            DBtracker.execSQL(sql.append(")").toString());
        } else {
            for (String column : columns) {
                if (!existing.contains(column)) {
                    // Only missing columns are added; stored rows are kept, with NULL in the new
                    // column.
                    DBtracker.execSQL("ALTER TABLE " + q(tblTable) + " ADD COLUMN " + q(column) + " TEXT");
                }
            }
        }
    }

    /**
     * A row with the same key replaces the stored one, or with UpdateByID is merged into it.
     */
    private void storeRow(ContentValues cv) {
        List<String> keyValues = new ArrayList<String>();
        StringBuilder where = new StringBuilder();
        for (String key : PrimaryKey) {
            // If any key column is absent from the row, the row is inserted without touching
            // stored ones.
            if (cv.getAsString(key) == null) {
                keyValues = null;
                break;
            }
            where.append(where.length() > 0 ? " AND " : "").append(q(key)).append(" = ?");
            keyValues.add(cv.getAsString(key));
        }
        // An empty PrimaryKey also means a plain insert, so a table without a key only grows.
        boolean keyed = keyValues != null && !keyValues.isEmpty();
        if (keyed && UpdateByID) {
            List<String> args = new ArrayList<String>();
            StringBuilder set = new StringBuilder();
            for (String column : cv.keySet()) {
                set.append(set.length() > 0 ? ", " : "").append(q(column)).append(" = ?");
                args.add(cv.getAsString(column));
            }
            args.addAll(keyValues);
            DBtracker.execSQL("UPDATE " + q(tblTable) + " SET " + set + " WHERE " + where, args.toArray());
            // changes() counts the rows the last UPDATE touched on this connection; with none, the
            // row is new and goes on to the insert.
            Cursor c = DBtracker.rawQuery("SELECT changes()", null);
            boolean updated = c.moveToFirst() && c.getInt(0) > 0;
            c.close();
            if (updated) {
                return;
            }
        } else if (keyed) {
            // Example: with key SESSION and a row whose SESSION is 7, this deletes the rows WHERE
            // "SESSION" = 7, then the insert below adds the new one.
            DBtracker.execSQL("DELETE FROM " + q(tblTable) + " WHERE " + where, keyValues.toArray());
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (String column : cv.keySet()) {
            names.append(names.length() > 0 ? ", " : "").append(q(column));
            marks.append(marks.length() > 0 ? ", " : "").append("?");
            args.add(cv.getAsString(column));
        }
        // A row without fields would give an INSERT with no columns, which SQLite rejects.
        if (args.isEmpty()) {
            return;
        }
        DBtracker.execSQL("INSERT INTO " + q(tblTable) + " (" + names + ") VALUES (" + marks + ")", args.toArray());
    }

    private static String q(String identifier) {
        // Doubles any embedded quote and wraps the name in quotes, so a"b becomes "a""b".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * Inserts one row of named values, creating the table or its columns as needed.
     */
    protected void InsertRow(ContentValues cv) {
        // Same lock as StoreResponse, so a single insert cannot fall in the middle of a stored
        // response; no transaction is opened here.
        synchronized (MainDB.class) {
            ensureTable(cv.keySet());
            storeRow(cv);
        }
    }

    public Cursor Fetch() {
        return ExecuteRawQuery("SELECT * FROM " + q(tblTable));
    }

    /**
     * Null when the query fails, e.g. before the table exists.
     */
    public Cursor ExecuteRawQuery(String sql) {
        return ExecuteRawQuery(sql, null);
    }

    public Cursor ExecuteRawQuery(String sql, String[] args) {
        try {
            return DBtracker.rawQuery(sql, args);
        } catch (Exception e) {
            return null;
        }
    }

    public void cursorDeactivate(Cursor crs) {
        if (crs != null && !crs.isClosed()) {
            crs.close();
        }
    }

    /**
     * The first column of the first row of the count query, or 0 when the query fails or returns
     * nothing.
     */
    public int GetCount() {
        String query = UpdateGetCountQuery();
        if (!CommonFunctions.HasValue(query)) {
            query = "SELECT COUNT(*) FROM " + q(tblTable);
        }
        Cursor c = ExecuteRawQuery(query);
        try {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            cursorDeactivate(c);
        }
    }

    public void DeleteAll() {
        try {
            DBtracker.execSQL("DELETE FROM " + q(tblTable));
        } catch (Exception e) {
            // no table yet: nothing to delete
        }
    }

    /**
     * The database stays open for the whole app; each table object only lets go of it.
     */
    public void close() {
    }

    public static String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A column the cursor lacks and a NULL value both read as "".
        if (index < 0 || c.isNull(index)) {
            return "";
        }
        return c.getString(index);
    }

    public static int getInt(Cursor c, String column) {
        // Example: "12" gives 12; "12.7" fails the integer parse, parses as a double and truncates
        // to 12; "" or other text gives 0.
        String value = getString(c, column).trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * Tried in this order, and the first that parses wins.
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy"};

    /**
     * Reads the service's date format; null when the column is empty or not a date.
     */
    public static Date getDate(Cursor c, String column) {
        return parseDate(getString(c, column));
    }

    public static Date parseDate(String value) {
        if (!CommonFunctions.HasValue(value)) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            try {
                // A new formatter for each attempt, because SimpleDateFormat is not safe to share
                // between threads; times are read in the device's time zone.
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                // Strict mode rejects out-of-range parts such as month 13 instead of rolling them
                // into the next year.
                parser.setLenient(false);
                return parser.parse(value.trim());
            } catch (Exception e) {
                // try the next format
            }
        }
        return null;
    }

    public static boolean getBoolean(Cursor c, String column) {
        String value = getString(c, column).trim();
        // Accepts 1, true, Y or yes, the words in any case; anything else, "" included, is false.
        return value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("yes");
    }

    public static String getMessage(Context context, String key) {
        // Hands the lookup of the message text for the key to CommonActivity.
        return CommonActivity.getMessage(context, key);
    }
}
