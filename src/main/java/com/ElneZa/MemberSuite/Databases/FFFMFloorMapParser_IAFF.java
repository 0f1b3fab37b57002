/*
 * Reads image-map entries from the Map_FFFM table, keyed by IMAGE_MAP_ID. GetList builds one
 * FloorMapListItem per row and GetImageList collects only the IMAGE_PATH values; both take their
 * rows from Fetch. Both release the cursor afterward and return an empty list when nothing is
 * found or an exception occurs.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FloorMapListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFFMFloorMapParser_IAFF extends MainDB {

	public FFFMFloorMapParser_IAFF(Context ctx) {
		super(ctx);
	}

	@Override
	public void inisializeMainDB() {

		ExceptionFields = Arrays
				.asList(new String[] {
						"ArrayOfDIS_APP_GET_IMAGE_MAP_DETAILS_SP_IAFFResult",
						"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		ObjEndTag = "ITEM";
		tblTable = "Map_FFFM";
		PrimaryKey.clear();
		PrimaryKey.add("IMAGE_MAP_ID");
	}

	public List<FloorMapListItem> GetList() {

		List<FloorMapListItem> list = new ArrayList<FloorMapListItem>();

		Cursor crs = null;
		try {
			crs = Fetch();
			// moveToFirst returns false on an empty cursor, so the loop never runs and the list
			// stays empty.
			if (crs != null && crs.moveToFirst()) {
				do {
					FloorMapListItem data = new FloorMapListItem();
					data.IMAGE_MAP_ID = getString(crs, "IMAGE_MAP_ID");
					data.ITEM_TYPE = getString(crs, "ITEM_TYPE");
					data.ITEM_CODE = getString(crs, "ITEM_CODE");
					data.MAP_TITLE = getString(crs, "MAP_TITLE");
					data.DESCRIPTION = getString(crs, "DESCRIPTION");
					data.IMAGE_PATH = getString(crs, "IMAGE_PATH");
					list.add(data);
				} while (crs.moveToNext());
			}

		} catch (Exception e) {

		}
		// This call sits outside the try, so the cursor is released even after an exception; crs
		// may still be null at this point.
		cursorDeactivate(crs);
		return list;

	}

	public List<String> GetImageList() {

		List<String> list = new ArrayList<String>();

		Cursor crs = null;
		try {
			crs = Fetch();
			if (crs != null && crs.moveToFirst()) {
				do {
					// Paths keep the row order of Fetch, and duplicate paths are kept.
					list.add(getString(crs, "IMAGE_PATH"));
				} while (crs.moveToNext());
			}

		} catch (Exception e) {

		}
		cursorDeactivate(crs);
		return list;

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
