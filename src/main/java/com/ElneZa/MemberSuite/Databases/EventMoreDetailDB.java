/*
 * Keeps dashboard items in the EventMoreDetail table, keyed by ID, and reads them back as beans.
 * getItems lists them in rowid order, so the list follows the order in which the rows were stored.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventMoreDetail;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The dashboard items of the event fetched last, in the service's order.
 */
public class EventMoreDetailDB extends MainDB {

    public EventMoreDetailDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "EventMoreDetail";
        ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        PrimaryKey.clear();
        // A stored item with the same ID is deleted and the new one inserted; the new row gets a
        // fresh rowid and therefore a later place in getItems.
        PrimaryKey.add("ID");
    }

    public ArrayList<EventMoreDetail> getItems() {
        ArrayList<EventMoreDetail> items = new ArrayList<EventMoreDetail>();
        Cursor c = null;
        try {
            // With no filter, every stored item is read, ordered by rowid.
            c = DBtracker.query(tblTable, null, null, null, null, null, "rowid");
            if (c != null && c.moveToFirst()) {
                do {
                    EventMoreDetail item = new EventMoreDetail();
                    item.ID = getString(c, "ID");
                    item.Type = getString(c, "TYPE");
                    item.Title = getString(c, "TITLE");
                    items.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // nothing fetched yet: the table does not exist
        }
        // Runs after the try, so a failed read still releases any cursor it opened; a null cursor
        // is ignored.
        cursorDeactivate(c);
        return items;
    }

    @Override
    public void SetRequiredFields() {
        // These columns are created even when a response lacks them, so the reads in getItems find
        // them.
        ReqFilds = new String[]{"ID", "TYPE", "TITLE"};
    }
}
