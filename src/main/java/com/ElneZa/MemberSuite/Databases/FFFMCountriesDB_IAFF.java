package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Countries of the wall filter (validation codes FFFM_COUNTRY), one row per CODE. A country's
 * MARKER is the MARKER of its states in FFFMStatesDB_IAFF.
 */
public class FFFMCountriesDB_IAFF extends MainDB {

	public FFFMCountriesDB_IAFF(Context ctx) {
		super(ctx);
	}

	@Override
	public void inisializeMainDB() {
		tblTable = "FFFMCountries";
		ExceptionFields = Arrays.asList(new String[] { "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		ObjEndTag = "ITEM";
		PrimaryKey.clear();
		PrimaryKey.add("CODE");
	}

	/**
	 * Every country in stored order; an empty list when there are none.
	 */
	public List<ValidationDropDown_IAFF> getValidationDropdownList() {
		List<ValidationDropDown_IAFF> result = new ArrayList<ValidationDropDown_IAFF>();
		Cursor crs = null;
		try {
			crs = DBtracker.query(tblTable, null, null, null, null, null, null);
			while (crs != null && crs.moveToNext()) {
				ValidationDropDown_IAFF data = new ValidationDropDown_IAFF();
				data.CODE = getString(crs, "CODE");
				data.DESCRIPTION = getString(crs, "DESCRIPTION");
				data.MARKER = getInt(crs, "MARKER");
				result.add(data);
			}
		} catch (Exception e) {
		}
		cursorDeactivate(crs);
		return result;
	}
}
