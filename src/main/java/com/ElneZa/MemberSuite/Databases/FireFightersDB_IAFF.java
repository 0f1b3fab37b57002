/*
 * Reads fallen firefighter records from the APP_GET_FALLEN_FIRE_FIGHTERS_IAFF table, keyed by ID.
 * GetList returns a raw cursor and GetFighterList returns a list of FireFighters_IAFF, both sorted
 * by last name regardless of case. GetLastRecord picks the row with the highest numeric ROW_NUM.
 * CursorToObj maps one cursor row to the bean for the list and last-record reads.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FireFighters_IAFF;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class FireFightersDB_IAFF extends MainDB {

	public FireFightersDB_IAFF(Context ctx) {
		super(ctx);

	}

	public Cursor GetList(String Searchtext) {
		Cursor crs = null;
		try {
			Searchtext = Searchtext.replaceAll("'", "''");
			// Sorting on LOWER(LASTNAME) ignores case, so "davis", "de Silva" and "Evans" sort in
			// that order. The caller owns the returned cursor and must release it.
			crs = ExecuteRawQuery("select *,LOWER(LASTNAME) AS sortcolumn from " + tblTable
					+ " ORDER BY sortcolumn");
			return crs;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	public ArrayList<FireFighters_IAFF> GetFighterList(String Searchtext) {
		ArrayList<FireFighters_IAFF> fighters = new ArrayList<FireFighters_IAFF>();
		Searchtext = Searchtext.replaceAll("'", "''");

		Cursor crs = ExecuteRawQuery("select *,LOWER(LASTNAME) AS sortcolumn from " + tblTable
				+ " ORDER BY sortcolumn");

		if (crs != null && crs.moveToFirst()) {
			do {
				// Every row becomes an object; CursorToObj never returns null for a non-null
				// cursor.
				fighters.add(CursorToObj(crs));
			} while (crs.moveToNext());

		}
		cursorDeactivate(crs);
		return fighters;
	}

	public FireFighters_IAFF GetLastRecord() {
		FireFighters_IAFF data = null;
		Cursor crs = null;
		try {
			// The CAST makes ROW_NUM sort as a number, so "10" ranks above "9", while text order
			// would put "9" first; DESC LIMIT 1 keeps only the top row.
			crs = ExecuteRawQuery("select * from " + tblTable + " order by CAST (ROW_NUM AS INTEGER) DESC LIMIT 1");
			if (crs != null) {
				if (crs.getCount() > 0) {
					crs.moveToFirst();
					data = CursorToObj(crs);
				}
			}
			// The cursor is released on both the normal and the exception path; data stays null
			// when the table is empty.
			cursorDeactivate(crs);

		} catch (Exception e) {
			cursorDeactivate(crs);

		}
		return data;

	}

	/**
	 * A null cursor yields an empty bean rather than null; otherwise the cursor's current row is
	 * read.
	 */
	public static FireFighters_IAFF CursorToObj(Cursor crs) {
		FireFighters_IAFF data = new FireFighters_IAFF();
		if (crs != null) {
			data.ID = getString(crs, "ID");
			data.ROW_NUM = getString(crs, "ROW_NUM");
			data.TOTAL_COUNT = getString(crs, "TOTAL_COUNT");
			data.SUB_ROW_NUM = getString(crs, "SUB_ROW_NUM");
			data.FIRSTNAME = getString(crs, "FIRSTNAME");
			data.LASTNAME = getString(crs, "LASTNAME");
			data.FULL_NAME = getString(crs, "FULL_NAME");
			data.LOCAL_NUMBER = getString(crs, "LOCAL_NUMBER");
			data.PANEL = getString(crs, "PANEL");
			data.ROW = getInt(crs, "ROW");
			data.COMMENTS = getString(crs, "COMMENTS");
			data.SITECOMMENTS = getString(crs, "SITECOMMENTS");
			data.GENDER = getString(crs, "GENDER");
			data.AGE = getInt(crs, "AGE");
			data.DATEOFDEATH = getDate(crs, "DATEOFDEATH");
			data.YEARONWALL = getString(crs, "YEARONWALL");
			data.CITY = getString(crs, "CITY");
			data.STATE = getString(crs, "STATE");
			data.PICTURE = getString(crs, "PICTURE");
			data.CAUSE_OF_DEATH = getString(crs, "CAUSE_OF_DEATH");
			data.LOCAL_NAME = getString(crs, "LOCAL_NAME");
		}

		return data;
	}

	@Override
	public void inisializeMainDB() {

		tblTable = "APP_GET_FALLEN_FIRE_FIGHTERS_IAFF";
		ExceptionFields = Arrays.asList(new String[] { "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		PrimaryKey.clear();
		PrimaryKey.add("ID");

	}

	@Override
	public void SetRequiredFields() {
		// Rows lacking LAST_NAME or FULL_NAME count as incomplete for this table.
		ReqFilds = new String[] { "LAST_NAME", "FULL_NAME" };

	}

	@Override
	public void InsertDefaultValues(ContentValues initialValues) {

	}

	@Override
	public String UpdateGetCountQuery() {

		return null;
	}

}
