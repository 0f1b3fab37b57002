/*
 * Reads dropdown entries holding CODE, DESCRIPTION and an integer MARKER from the FFFMStates
 * table, keyed by CODE. The two getValidationDropdownList overloads return all rows or only the
 * rows with a given integer marker. GetStates returns the rows for a string marker as an array,
 * and GetStateCount returns how many rows that marker has. Failures give an empty list, an empty
 * array or 0.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFFMStatesDB_IAFF extends MainDB {

	public FFFMStatesDB_IAFF(Context ctx) {
		super(ctx);
	}

	@Override
	public void inisializeMainDB() {
		tblTable = "FFFMStates";

		ExceptionFields = Arrays.asList(new String[] { "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE" });
		// An ObjEndTag that already has a value is kept; ITEM is only the default.
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		PrimaryKey.clear();
		PrimaryKey.add("CODE");

	}

	public List<ValidationDropDown_IAFF> getValidationDropdownList() {

		List<ValidationDropDown_IAFF> result = new ArrayList<ValidationDropDown_IAFF>();
		Cursor crs = null;
		try {
			crs = DBtracker.query(tblTable, null, null, null, null, null, null);
			if (crs != null && crs.getCount() > 0) {
				crs.moveToFirst();
				do {
					ValidationDropDown_IAFF data = new ValidationDropDown_IAFF();
					data.CODE = getString(crs, "CODE");
					data.DESCRIPTION = getString(crs, "DESCRIPTION");
					data.MARKER = getInt(crs, "MARKER");

					result.add(data);

				} while (crs.moveToNext());
			}
			cursorDeactivate(crs);

		} catch (Exception e) {

		}

		return result;
	}

	public List<ValidationDropDown_IAFF> getValidationDropdownList(int MARKER) {

		List<ValidationDropDown_IAFF> result = new ArrayList<ValidationDropDown_IAFF>();
		Cursor crs = null;
		try {
			// The integer goes straight into the clause, so 3 gives the condition "MARKER = 3".
			crs = DBtracker.query(tblTable, null, "MARKER = " + MARKER, null,
					null, null, null);
			if (crs != null && crs.getCount() > 0) {
				crs.moveToFirst();
				do {
					ValidationDropDown_IAFF data = new ValidationDropDown_IAFF();
					data.CODE = getString(crs, "CODE");
					data.DESCRIPTION = getString(crs, "DESCRIPTION");
					data.MARKER = getInt(crs, "MARKER");

					result.add(data);

				} while (crs.moveToNext());
			}
			cursorDeactivate(crs);

		} catch (Exception e) {

		}

		return result;
	}

	public ValidationDropDown_IAFF[] GetStates(String Marker) {
		// An empty array, not null, is returned when nothing matches or the query throws.
		ValidationDropDown_IAFF[] result = new ValidationDropDown_IAFF[0];
		Cursor crs = null;
		try {
			// Unlike the int overload above, the marker is passed as a bound string argument.
			crs = DBtracker.query(tblTable, null,
					"MARKER = ?",
					new String[] { Marker }, null, null, null);
			if (crs != null && crs.getCount() > 0) {
				if (crs != null && crs.getCount() > 0) {
					// The array is sized from the row count, so each row gets one slot; four rows
					// fill indices 0 to 3.
					result = new ValidationDropDown_IAFF[crs.getCount()];
					int i = 0;
					crs.moveToFirst();
					do {
						ValidationDropDown_IAFF obj = new ValidationDropDown_IAFF();
						obj.CODE = getString(crs, "CODE");
						obj.DESCRIPTION = getString(crs, "DESCRIPTION");
						obj.MARKER = getInt(crs, "MARKER");

						result[i] = obj;
						i++;

					} while (crs.moveToNext());
				}
			}
			cursorDeactivate(crs);

		} catch (Exception e) {
		}
		return result;

	}

	public int GetStateCount(String Marker) {
		Cursor crs = null;

		try {

			crs = DBtracker.query(tblTable, null,
					"MARKER = ?",
					new String[] { Marker }, null, null, null);
			// A null cursor counts as zero rows, and the cursor is released before the count is
			// returned.
			int count = crs != null ? crs.getCount() : 0;
			cursorDeactivate(crs);
			return count;

		} catch (Exception e) {
		}

		// This is reached only when the query or count throws.
		return 0;

	}

	@Override
	public void InsertDefaultValues(ContentValues initialValues) {

	}

	@Override
	public void SetRequiredFields() {

	}

	@Override
	public String UpdateGetCountQuery() {

		return null;
	}
}
